package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.KKCommonApplication;

import java.io.File;

/** Where downloaded gift animations are kept on the device. */
public class DownloadAndZipManager {

    private static DownloadAndZipManager instance;

    public static synchronized DownloadAndZipManager getInstance() {
        if (instance == null) {
            instance = new DownloadAndZipManager();
        }
        return instance;
    }

    /** The folder of APNG animations, ending in a separator. */
    public String getApngDir() {
        return KKCommonApplication.getAppContext().getFilesDir().getPath() + File.separator + "apng" + File.separator;
    }
}
