/*
 * Checks, per beacon type, that ArrayBase's index lookups and value lookups agree, by turning a
 * value into its step index and back.
 */
package com.renlato.sdk;

import static org.junit.Assert.assertEquals;

import com.renlato.sdk.base.ArrayBase;
import com.renlato.sdk.base.Beacon.BeaconType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings put on the steps each beacon type offers. */
@RunWith(RobolectricTestRunner.class)
public class ArrayBaseTest {

    @Test
    public void valuesGoToTheirStepAndBack() {
        assertEquals(500, ArrayBase.GetInterval(BeaconType.BC01, ArrayBase.GetIntervalIndex(BeaconType.BC01, 400)));
        assertEquals(3000, ArrayBase.GetInterval(BeaconType.BC01, ArrayBase.GetIntervalIndex(BeaconType.BC01, 2500)));
        assertEquals(-12, ArrayBase.GetTransmitPower(BeaconType.BC01, ArrayBase.GetTransmitPowerIndex(BeaconType.BC01, -10)));
        assertEquals(1000, ArrayBase.GetInterval(BeaconType.BC02, ArrayBase.GetIntervalIndex(BeaconType.BC02, 700)));
        assertEquals(-6, ArrayBase.GetTransmitPower(BeaconType.BC02, ArrayBase.GetTransmitPowerIndex(BeaconType.BC02, -1)));
    }

    @Test
    public void valuesOffTheTablesFallBack() {
        // Values outside the tables still get an index: a BC02 interval of 2000 gives 0, and a
        // power of -30 gives 6 for both types.
        assertEquals(0, ArrayBase.GetIntervalIndex(BeaconType.BC02, 2000));
        assertEquals(6, ArrayBase.GetTransmitPowerIndex(BeaconType.BC01, -30));
        assertEquals(6, ArrayBase.GetTransmitPowerIndex(BeaconType.BC02, -30));
        // Index 6 on BC02 is -20 dBm, so a BC02 power of -30 ends at -20.
        assertEquals(-20, ArrayBase.GetTransmitPower(BeaconType.BC02, 6));
        assertEquals(500, ArrayBase.GetInterval(BeaconType.BC02, 4));
    }
}
