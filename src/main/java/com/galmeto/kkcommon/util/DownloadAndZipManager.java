package com.galmeto.kkcommon.util;

import android.os.Handler;
import android.os.Looper;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.filetrans.NewDownloadManager;
import com.galmeto.kkcommon.sns.filetrans.NewDownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Where downloaded gift animations and the date rooms' emojis are kept on the device; it fetches the emojis. */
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
     * the emoji's frames in name order (the first its picture, the others its results). Empty when
     * none was downloaded.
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
            emoji.count = frames.length - 1;
            emojis.add(emoji);
        }
        return emojis;
    }

    /**
     * Downloads the date rooms' emojis, one zip of their folders kept beside the zip gifts (the gift
     * list's play host), each time the gift list is read, and unpacks it under dateEmoji/.
     */
    public void downloadEmojiData() {
        GiftDataManager gifts = GiftDataManager.getInstance();
        String url = gifts.getPlayHost() + "dateEmoji" + gifts.getPlaySuffix();
        File dir = new File(KKCommonApplication.getAppContext().getFilesDir(), "dateEmoji");
        // the download manager is made on a thread with a looper
        new Handler(Looper.getMainLooper()).post(() -> NewDownloadManager.getInstance().startDownload(
                new NewDownloadTask(url, dir.getPath() + ".zip", new NewDownloadTask.Callback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String file) {
                        unzip(new File(file), dir);
                    }

                    @Override
                    public void onError(long result) {
                        Log.warn("DownloadAndZipManager", "emojis not downloaded: " + result);
                    }
                })));
    }

    private static void unzip(File file, File dir) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File unpacked = new File(dir, entry.getName());
                if (!unpacked.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (!entry.isDirectory()) {
                    unpacked.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(unpacked)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = zip.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.warn("DownloadAndZipManager", "emojis not unpacked: " + e);
        }
    }

    /** The folder of APNG animations, ending in a separator. */
    public String getApngDir() {
        return KKCommonApplication.getAppContext().getFilesDir().getPath() + File.separator + "apng" + File.separator;
    }
}
