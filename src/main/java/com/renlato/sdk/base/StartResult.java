/*
 * Outcome of a start operation, with None before any result.
 */
package com.renlato.sdk.base;

public enum StartResult {
    None,
    Success,
    Failed
}
