/*
 * Asks the system media scanner to index one file so it shows up in gallery apps, by broadcasting
 * a scan-file intent whose data is a file Uri built from the path.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AlbumNotifyHelper {

    public final static String logTag = "AlbumNotifyHelper";

    public static void broadcastMediaScan(Context mCtx, String path) {
        // A missing path is logged by fileExists and ends the call without sending any broadcast.
        if(!fileExists(path)){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        mCtx.sendBroadcast(intent);
    }

    /**
     * 文件是否存在
     */
    private static boolean fileExists(String filePath){
        boolean isFileExists = Util.isFileExist(filePath);
        if(!isFileExists){
            Log.error(logTag, "文件不存在 path = " + filePath);
        }
        return isFileExists;
    }

}
