/*
 * Maps each named endpoint to two fixed URLs, one for debug builds and one for release builds, and
 * returns whichever matches the current build. getUrl reads the global ReleaseConfig.isRelease
 * flag on every call, so the choice follows the flag's value at call time rather than at class
 * load. The chosen URL then passes through MeshowServerConfig.withServerSetting, which may replace
 * its scheme, host and port with the meshow.server override.
 */
package com.galmeto.kkcommon.sns;

import com.galmeto.kkcommon.cfg.ReleaseConfig;

public enum GameServerConfig
{

    /**
     * uni服务地址
     */
	HTTP_UNI3GNET_URL("http://203.0.113.1:86/videoalliance","http://203.0.113.2:8090/video"),

	HTTP_UNI3GNET_SEND_FLOWER_URL("http://203.0.113.1:86/videoif/sendFlowers.do?",
			"http://203.0.113.2:8092/videoif/sendFlowers.do?"),

	BANG_H5_URL("http://10.0.3.225/", "http://rank.charlie.example/"),

	HTTP_SERVER("http://10.0.0.105:9191/kkgame/entrance?parameter=",
			"http://apigame.alpha.example:8080/kkgame/entrance?parameter="),

	HTTP_SERVER_WEB("http://10.0.0.2:100", "http://www.echo.example"),

	HTTP_CHARGE_API("http://api8.bravo.example:9191/api8/s0?params=", "http://api8.echo.example:8080/api8/s0?params="),

	HTTP_CHARGE_API_OLD("http://api8.bravo.example:9191/api8/entrance?parameter=",
			"http://api8.echo.example:8080/api8/entrance?parameter="),

	ROOM_HTTP_SERVER("http://10.0.0.23:81/?roomId=", "http://igame.charlie.example/?roomId="),

	BUY_TICKET_URL("http://10.0.0.2:100/Extra/ticket", "http://www.echo.example/extra/ticket"),

	HTTP_PAY_ORDER_QUERY("http://10.0.0.105:9292/api8/s3?params=",
			"http://api8.echo.example:8080/api8/s3?params="),

	HTTP_FILE_UPLOAD_URL("http://api1.bravo.example:9090/meShow/entrance",
			"http://apigame.alpha.example:8080/kkgame/entrance"),

	/**
	 * 分享下载页面地址
	 */
	HTTP_SERVER_WEB_SHARE("http://apk.echo.example", "http://apk.echo.example"),

	/**
	 * OAUTH Server
	 */
	AUTHORIZE_URL("http://10.0.0.2:9595/OpenServer/oauth2/authorize",
			"http://open.delta.example/OpenServer/oauth2/authorize"),

	/**
	 * 动态分享网页
	 */
	SHARE_DYNAMIC_URL("http://cc.alpha.example:100/extra/share_state?newsId=",
			"http://www.echo.example/extra/share_state?newsId="),

	/**
	 * 商城VIP membership
	 */
	KK_SHOP_VIP_URL("http://10.0.0.82:1338/APP/shop/?type=vip", "http://m.echo.example/APP/shop?type=vip"),

	/**
	 * 商城守护(Guard Referral)
	 */
	KK_SHOP_GUARD_URL("http://10.0.0.82:1338/appshop/guardReferral", "http://m.echo.example/appshop/guardReferral"),

	/**
	 * 商城座驾
	 */
	KK_SHOP_CAR_URL("http://10.0.0.82:1338/APP/shop/?type=car", "http://m.echo.example/APP/shop?type=car"),

	/**
	 * 商城靓号直充
	 */
	KK_SHOP_PRETTY_URL("http://10.0.0.82:1338/appshop/ticket", "http://m.echo.example/appshop/ticket"),

	/**
	 * 统计服务
	 */
	KK_STATISTICS_IS_UPLOAD_URL("http://10.0.0.2/LS", "http://u.delta.example/md/LS"),

	KK_STATISTICS_UPLOAD_DATA_URL("http://10.0.0.2/A/", "http://u.delta.example/md/ANDROID/"),

	BANG_HOT_AUTH_H5("http://10.0.0.82:1346/hot/", "http://rank.charlie.example/hot/"),

	BANG_H5_SHARE_URL("http://10.0.0.82/", "http://rank.charlie.example/"),

	BANG_H5_HELP_URL("http://10.0.0.82:1346/", "http://rank.charlie.example/");

	/**
	 * Both URL fields are public and not final, so code that reassigns one changes what getUrl
	 * returns from then on.
	 */
	public String releaseUrl;
	public String debugUrl;

	/**
	 * Arguments come in debug-then-release order, which is the reverse of the field declarations.
	 * Every constant above lists its debug URL first, so swapping the parameters would send
	 * release builds to the debug hosts.
	 */
	GameServerConfig(String debugUrl, String releaseUrl) {
		this.releaseUrl = releaseUrl;
		this.debugUrl = debugUrl;
	}

	/**
	 * Only two outcomes exist before the override is applied, because this enum has no beta or
	 * grey variants.
	 */
	public String getUrl() {
		if (ReleaseConfig.isRelease) {
			return MeshowServerConfig.withServerSetting(releaseUrl);
		} else {
			return MeshowServerConfig.withServerSetting(debugUrl);
		}
	}
	
}
