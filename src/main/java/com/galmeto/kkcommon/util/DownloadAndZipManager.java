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

    /**
     * The date rooms' emojis unpacked on the device: one folder each under dateEmoji/, its images
     * the emoji's frames in name order. Empty when none was downloaded.
     */
    public java.util.List<com.galmeto.kkcommon.struct.DateEmoji> getEmojiData() {
        java.util.List<com.galmeto.kkcommon.struct.DateEmoji> emojis = new java.util.ArrayList<>();
        File[] folders = new File(KKCommonApplication.getAppContext().getFilesDir(), "dateEmoji").listFiles(File::isDirectory);
        if (folders == null) {
            return emojis;
        }
        java.util.Arrays.sort(folders);
        for (File folder : folders) {
            File[] frames = folder.listFiles(File::isFile);
            if (frames == null || frames.length == 0) {
                continue;
            }
            java.util.Arrays.sort(frames);
            com.galmeto.kkcommon.struct.DateEmoji emoji = new com.galmeto.kkcommon.struct.DateEmoji();
            emoji.frameUrls = new java.util.ArrayList<>();
            for (File frame : frames) {
                emoji.frameUrls.add(android.net.Uri.fromFile(frame).toString());
            }
            emoji.count = frames.length;
            emojis.add(emoji);
        }
        return emojis;
    }

    /** The folder of APNG animations, ending in a separator. */
    public String getApngDir() {
        return KKCommonApplication.getAppContext().getFilesDir().getPath() + File.separator + "apng" + File.separator;
    }
}
