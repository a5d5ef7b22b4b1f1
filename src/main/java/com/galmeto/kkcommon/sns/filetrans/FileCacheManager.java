package com.galmeto.kkcommon.sns.filetrans;

import com.galmeto.kkcommon.util.FileUtils;

import java.io.File;

/** Where downloaded files are kept: one file per url in the app's cache, named after the url's hash. */
public class FileCacheManager {

	/** The cached file of the url, or null when it is not downloaded. */
	public String getCachePath(String url) {
		if (url == null) {
			return null;
		}
		File file = new File(FileUtils.getMeShowCacheDir() + "files/" + Integer.toHexString(url.hashCode()));
		return file.exists() ? file.getPath() : null;
	}
}
