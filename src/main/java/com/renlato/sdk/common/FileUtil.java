/*
 * Helpers for files on external storage. They append UTF-8 text to a .txt file, build a file name
 * from the current time, check that storage is mounted, and return a fixed config folder under the
 * external storage root, creating it on first use. GetFileName's result fits Write's fileName and
 * getResourceFolderPath's result fits its logPath, because Write joins them with no separator of
 * its own.
 */
package com.renlato.sdk.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 介绍: 文件操作
 **/
public class FileUtil {

    /**
     * 追加写入文本文件
     *
     * @param res      内容
     * @param fileName 文件名(不含扩展名)
     * @param logPath  文件所在目录
     * @return 文件完整路径, 失败时为空字符串
     */
    public static String Write(String res, String fileName, String logPath) {
        FileOutputStream outStream = null;
        try {
            // The file is opened in append mode, so repeated calls add to it; logPath must end
            // with a separator, as Path does, since "/x/" + "log" gives "/x/log.txt".
            outStream = new FileOutputStream(logPath + fileName + ".txt", true);
            OutputStreamWriter outStreamWriter = new OutputStreamWriter(outStream, "UTF-8"); // 此处设置编码
            outStreamWriter.write(res);
            outStreamWriter.flush();
            // Closing the writer also closes outStream, so the second close has no further effect.
            outStreamWriter.close();
            outStream.close();

            return logPath + fileName + ".txt";
        } catch (Exception ex) {
            // On failure the stream is closed if it was opened, and an empty string tells the
            // caller no file was written.
            Log.e("Write", "" + ex.toString());
            try {
                if (outStream != null)
                    outStream.close();
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * 按当前时间生成文件名
     *
     * @return 文件名, 失败时为空字符串
     */
    public static String GetFileName() {
        try {

            Date date = new Date();
            // Names change once per second, so calls within the same second return the same name,
            // and Write would append them to one file.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
            return simpleDateFormat.format(date);
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * 判断SD卡是否存在
     */
    public static boolean isExistSDCard() {

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }
    /**
     * 文件资源工作目录
     */
    private static final String Path = Environment.getExternalStorageDirectory() + File.separator
            + "RenlaTo_Config" + File.separator;
    /**
     * 获取资源存放路径
     */
    public static String getResourceFolderPath() {
        // mkdir creates only the last folder, so this needs the external storage root to exist;
        // Path is returned whether or not mkdir succeeds.
        File dic = new File(Path);
        if (!dic.exists())
            dic.mkdir();
        return Path;
    }


}
