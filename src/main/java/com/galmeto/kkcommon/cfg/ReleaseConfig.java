package com.galmeto.kkcommon.cfg;

/**
 * The build's switches. The debug, beta and sandbox switches choose among the server URLs of
 * MeshowServerConfig / GameServerConfig (see their getUrl); update() recomputes what follows from
 * them after a switch is toggled.
 */
public class ReleaseConfig {

	/** The most pictures a dynamic may have. */
	public static int maxDynamicImages = 9;

	public static boolean isDebug = false;
	public static boolean isBeta = false;
	public static boolean isSandbox = false;
	/** Release server URLs are used; false while debugging. */
	public static boolean isRelease = true;
	public static boolean disableCdn = false;
	public static boolean showLog = false;
	public static boolean remoteSwitchOn = false;

	public static void update() {
		isRelease = !isDebug;
	}
}
