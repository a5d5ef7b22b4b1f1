/*
 * Holds default download locations for gift resources as public, mutable strings kept in pairs:
 * each prefix ends in a directory slash and its matching suffix is a file extension. There is one
 * pair per asset kind: normal, small and transparent icons, APNG, GIF, two zip packages, web SVGA,
 * MP4, SVGA and MP3. The class only stores these values and builds no URL itself. It is
 * serializable, and @Keep stops shrinking from removing it.
 */
package com.galmeto.kkcommon.room.gift;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class AllGiftListResourceURL implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 4l;

	public String androidIcon_preURL = "http://cdn.example/media/icon/android/gift/icon/";
	public String androidIcon_sufURL = ".png";

	public String androidSmallIcon_preURL = "http://cdn.example/media/icon/android/gift/smallIcon/";
	public String androidSmallIcon_sufURL = ".png";

	public String androidTransparentIcon_preURL = "http://cdn.example/media/icon/android/gift/png_40/";
	public String androidTransparentIcon_sufURL = ".png";

	public String android_apng_preURL = "http://cdn.example/media/icon/android/gift/apng/";
	public String android_apng_sufURL = ".png";

	public String androidGif_preURL = "http://cdn.example/media/icon/android/gift/gif/";
	public String androidGif_sufURL = ".gif";

	public String androidZip_preURL = "http://cdn.example/media/icon/iphone/gift/zip/";
	public String androidZip_sufURL = ".zip";

	public String androidZip2PreURL = "http://cdn.example/media/icon/iphone/gift/zip2/";
	public String androidZip2SufURL = ".zip";

	public String webSvg_preURL = "http://cdn.example/media/icon/web/gift/svg/";
	public String webSvg_sufURL = ".svga";

	//使用svg mp4
	public String androidMp4PreURL = "http://cdn.example/media/android/gift/svga2/";
	/**
	 * The MP4 pair and the SVGA pair below share one directory and differ only in extension.
	 */
	public String androidMp4SufURL = ".mp4";

	//使用svg svga
	public String androidSvga2PreURL ="http://cdn.example/media/android/gift/svga2/";
	public String androidSvga2SufURL = ".svga";

	public String androidSvga2Mp3PreURL = "http://cdn.example/media/icon/android/gift/svga2mp3/";
	public String androidSvga2Mp3SufURL = ".mp3";

}
