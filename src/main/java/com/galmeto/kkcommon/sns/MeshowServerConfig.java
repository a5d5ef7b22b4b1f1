/*
 * Maps each named endpoint to up to four URLs, for debug, release, grey and beta setups, and
 * returns the one that fits the current build flags. getUrl reads ReleaseConfig's isRelease,
 * isSandbox and isBeta on each call. It picks the grey or beta URL only when the constant was
 * given one, and otherwise falls back to the release or debug URL. Every chosen URL then goes
 * through withServerSetting, which GameServerConfig also calls, so one meshow.server system
 * property redirects the hosts of both enums.
 */
package com.galmeto.kkcommon.sns;

import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.ReleaseConfig;

/**
 * Each constant uses one of three constructors, chosen by argument count. Two arguments give the
 * debug and release URLs, three add a beta URL, and four give debug, release, grey and beta.
 */
public enum MeshowServerConfig
{
	/**
	 * uni服务地址
	 */
	HTTP_UNI3GNET_URL("http://203.0.113.1:86/videoalliance","http://203.0.113.2:8090/video"),

	HTTP_UNI3GNET_SEND_FLOWER_URL("http://203.0.113.1:86/videoif/sendFlowers.do?","http://203.0.113.2:8092/videoif/sendFlowers.do?"),


	/**
	 * The four arguments are debug, release, grey (used by sandbox release builds) and beta (used
	 * by beta debug builds).
	 */
	HTTP_SERVER("http://api1.bravo.example:9090/meShow/entrance?parameter=",
			"https://api.echo.example/meShow/entrance?parameter=",
			"http://sandgame.alpha.example:8081/meShow/entrance?parameter=",
			"http://betaapi.delta.example:9090/meShow/entrance?parameter="),
	
	/**
	 * This URL has no path, so under the override it becomes exactly the meshow.server value,
	 * minus one trailing slash.
	 */
	HTTP_SERVER_NEW("http://zapitest.delta.example"
			, "https://zapi.echo.example"
			, "http://zapi.echo.example"
			, "http://zapibeta.delta.example"),

	HTTP_SERVER_WEB("http://10.4.1.133",
					"https://www.echo.example",
					"http://greyweb.delta.example",
					"http://beta.delta.example:88"),

	HTTP_CHARGE_API("http://api8.bravo.example:9191/api8/s0?params=",
			"https://api8.echo.example/api8/s0?params=",
			"http://api8grey.alpha.example:8080/api8/s0?params=",
			"http://betaapi8.delta.example:9191/api8/s0?params="),

	HTTP_CHARGE_API_OLD("http://203.0.113.3:91/api8/entrance?parameter=",
			"https://api8.echo.example/api8/entrance?parameter=",
			"http://api8grey.alpha.example:8080/api8/entrance?parameter=",
			"http://betaapi8.delta.example:9191/api8/entrance?parameter="),

	/**
	 * The beta URL uses the same host as the debug URL but a different path segment, so beta
	 * builds differ from debug builds only in path.
	 */
	HTTP_CHARGE_API_JIFEN("http://203.0.113.3:91/api8/entrance?parameter=",
			"https://sapi8.echo.example/api8/entrance?parameter=",
			"http://api8grey.alpha.example:8080/api8/entrance?parameter=",
			"http://203.0.113.3:91/api8b/entrance?parameter="),

	HTTP_CHARGE_API_JIFEN_ORDER("http://203.0.113.3:91/api8/s0?params=",
			"https://sapi8.echo.example/api8/s0?params=",
			"http://api8grey.alpha.example:8080/api8/s0?params=",
			"http://203.0.113.3:91/api8b/s0?params="),

	/**
	 * With only two identical arguments and no grey or beta URL, every build, including sandbox
	 * and beta, gets this same page.
	 */
	KK_MOBILE_JIFEN_FAQ("http://m.echo.example/question?noticeId=67","http://m.echo.example/question?noticeId=67"),

	/**
	 * The grey and release URLs are identical, so sandbox release builds reach the same room host
	 * as ordinary release builds.
	 */
	ROOM_HTTP_SERVER("http://testinto.delta.example:81/?roomId=",
			"https://into1.echo.example:4430/?roomId=",
			"https://into1.echo.example:4430/?roomId=",
			"http://betainto.delta.example:81/?roomId="),

	HTTP_PAY_ORDER_QUERY("http://api8.bravo.example:9191/api8/s3?params=",
			"https://api8.echo.example/api8/s3?params=",
			"http://api8grey.alpha.example:8080/api8/s3?params=",
		    "http://betaapi8.delta.example:9191/api8/s3?params="),

	HTTP_3GCHARGE_API("http://api8.echo.example:8080/api8/s3?params=",
			"http://api8.echo.example:8080/api8/s3?params="),

	HTTP_FILE_UPLOAD_URL("http://api1.bravo.example:9090/meShow/entrance",
			 "https://api.echo.example/meShow/entrance"
			,"http://sandgame.alpha.example:8081/meShow/entrance"
			,"http://betaapi.delta.example:9090/meShow/entrance"),

	/**
	 * 分享下载页面地址
	 */
	HTTP_SERVER_WEB_SHARE("http://apk.echo.example", "http://apk.echo.example"),


	/**
	 * 账号授权服务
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
	KK_SHOP_VIP_URL("http://10.4.1.133:1222/APP/shop/?type=vip",
			"http://m.echo.example/APP/shop?type=vip",
			"http://m.echo.example/APP/shop?type=vip",
			"http://10.4.2.223:1222/APP/shop?type=vip"),

	/**
	 * 商城守护(Guard Referral)
	 */
	KK_SHOP_GUARD_URL("http://10.4.1.133:1222/appshop/guardReferral",
			"http://m.echo.example/appshop/guardReferral",
			"http://m.echo.example/appshop/guardReferral",
			"http://10.4.2.223:1222/appshop/guardReferral"),

	/**
	 * 商城座驾
	 */
	KK_SHOP_CAR_URL("http://10.4.1.133:1222/APP/shop/?type=car",
			"http://m.echo.example/APP/shop?type=car",
			"http://m.echo.example/APP/shop?type=car",
			"http://10.4.2.223:1222/APP/shop?type=car"),

	/**
	 * 商城靓号直充
	 */
	KK_SHOP_PRETTY_URL("http://10.4.1.133:1222/appshop/ticket",
			"http://m.echo.example/appshop/ticket",
			"http://m.echo.example/appshop/ticket",
			"http://10.4.2.223:1222/appshop/ticket"),

	/**
	 * 购买座驾
	 */
	KK_SHOP_BUY_CAR("http://10.4.1.133:1222/car/buy?propId=",
			"http://m.echo.example/car/buy?propId=",
			"http://m.echo.example/car/buy?propId=",
			"http://10.4.2.223:1222/car/buy?propId="),

	KK_SHOP_BUY_VIP("http://10.4.1.133:1222/appshop/openVip?propId=",
			"http://m.echo.example/appshop/openVip?propId=",
			"http://m.echo.example/appshop/openVip?propId=",
			"http://10.4.2.223:1222/appshop/openVip?propId="),

	/**
	 * 购买钻石
	 */
	KK_SHOP_BUY_DIAMOND("http://10.4.1.133:1222/diamond/buymedal",
			"http://m.echo.example/diamond/buymedal",
			"http://10.4.1.133:1223/diamond/buymedal",
			"http://10.4.2.223:1222/diamond/buymedal"),

	KK_SHOP_DIAMOND_EXCHANGE("http://10.4.1.133:1222/diamond/shop",
			"http://m.echo.example/diamond/shop",
			"http://10.4.1.133:1223/diamond/shop",
			"http://10.4.2.223:1222/diamond/shop"),

	KK_SHOP_NOBILITY("http://10.4.1.133:1222/appshop/nobility2",
			"http://m.echo.example/appshop/nobility2",
			"http://10.4.1.133:1223/appshop/nobility2",
			"http://10.4.2.223:1222/appshop/nobility2"),


	/**
	 * 购买贵族FAQ
	 * **/
	KK_SHOP_NOBILITY_FAQ("http://m.echo.example/question?noticeId=1310",
			"http://m.echo.example/question?noticeId=1310"),

	/**
	 * 贵族积分商城
	 */
	KK_SHOP_NOBILITY_POINTS("http://10.4.1.133:1222/point/shop",
			"https://m.echo.example/point/shop",
			"http://10.4.1.133:1223/point/shop",
			"http://10.4.2.223:1222/point/shop"),

	/**
	 * 统计服务
	 */
	KK_STATISTICS_IS_UPLOAD_URL("http://10.0.0.2/LS", "http://y.delta.example/md/LS"),

	/**
	 * 统计数据上传地址
	 */
	KK_STATISTICS_UPLOAD_DATA_URL("http://10.0.16.79:80/md/android",
			"http://y.delta.example/md/ANDROID/"),


	KK_DYNAMIC_SHARE_URL("http://10.0.0.2:100/extra/share_state?newsId=",
			"http://www.echo.example/extra/share_state?newsId="),

	KK_AUDIO_DYNAMIC_SHARE_URL("http://10.4.1.133:1202/news/", "https://m.charlie.example/news/","http://10.4.1.133/news/","http://10.4.2.223:1202/news/"),

	KK_H5_SHARE_URL("http://10.4.1.133:1202/", "https://m.charlie.example/", "http://10.4.1.133/", "http://10.4.2.223:1204/"),

	/**
	 * APP 埋点上报地址
	 */
	KK_ANALYTICS_URL("http://10.0.3.29:6161/apm-store-web/messagePosted",
			"http://u.delta.example/apm-store-web/messagePosted"),

	/**
	 * 客服中心h5
	 */
	KK_USER_SERVICE_URL("https://m.echo.example/question?noticeId=54",
			"https://m.echo.example/question?noticeId=54"),

	/**
	 * 申请运营家族地址
	 */
	KK_APPLY_ANCHOR_CHANGE_FAMILY_URL("http://www.echo.example/help/content?noticeId=927",
			"http://www.echo.example/help/content?noticeId=927"),

	/**
	 * 申请主播协议地址
	 */
	KK_APPLY_ANCHOR_URL("http://www.echo.example/help/content?noticeId=926",
			"http://www.echo.example/help/content?noticeId=926"),

	/**
	 * 申请主播独家协议地址
	 */
	KK_APPLY_ANCHOR_EXCLUSIVE_URL("http://www.echo.example/help/content?noticeId=925",
			"http://www.echo.example/help/content?noticeId=925"),

	/**
	 * 申请主播入驻协议地址
	 */
	KK_APPLY_ANCHOR_ENTER_URL("https://m.echo.example/question?noticeId=61",
			"https://m.echo.example/question?noticeId=61"),

	/**
	 * 申请主播授权协议地址
	 */
	KK_APPLY_ANCHOR_AGREEMENT_URL("https://m.echo.example/question?noticeId=60",
			"https://m.echo.example/question?noticeId=60"),

	/**
	 * 新手引导,帮助中心链接
	 */
	HELP_CENTER_URL("http://10.4.1.133:1222/novice","http://m.echo.example/novice","http://10.4.1.133:1223/novice"),

	/**
	 * 联系我们
	 */
	CONTACT_US_URL("http://10.4.1.133:1223/connect_us","https://m.echo.example/connect_us","http://10.4.1.133:1223/connect_us"),

	/**
	 * 帮助中心，一对一帮助
	 */
	ONE_TO_ONE_HELP("http://10.0.3.24:82/help/assistant","http://www.echo.example/help/assistant"),

	/**
	 * 一对一房间服务地址
	 */
	ONE_TO_ONE_ROOM__SERVER("http://nodeinto.bravo.example:83/?userId="
			, "http://room54.delta.example:80/?userId="
			, "http://room54.delta.example:80/?userId="
			, "http://10.0.13.26:83/?userId="),

	/**
	 * 奖金规则链接
	 */
	BONUS_RULE("http://10.4.1.133:1222/bounty/rule","https://m.echo.example/bounty/rule","http://10.4.1.133:1223/bounty/rule","http://10.4.2.223:1222/bounty/rule"),

	/**
	 * 好友奖励链接
	 */
	BONUS_FRIEND_REWARD("http://10.4.1.133:1222/bounty/invite","https://m.echo.example/bounty/invite","http://10.4.1.133:1223/bounty/invite","http://10.4.2.223:1222/bounty/invite"),

	/**
	 * 奖金攻略链接
	 */
	BONUS_STRATEGY("http://10.4.1.133:1222/bounty/strategy","https://m.echo.example/bounty/strategy","http://10.4.1.133:1223/bounty/strategy","http://10.4.2.223:1222/bounty/strategy"),
	/**
	 * 答题攻略
	 */
	ANSWER_STRATEGY("http://10.4.1.133:1200/answer/gonglue","http://h5-game.charlie.example/answer/gonglue","http://10.4.1.133:1200/answer/gonglue", "http://10.4.1.133:1200/answer/gonglue"),

	/**
	 * 答题邀请好友分享地址（需拼接邀请者ID）
	 */
	ANSWER_SHARE_INVITE("http://10.4.1.133:1200/extra/share?cid=70997&inviterId=","http://h5-game.charlie.example/extra/share?cid=70997&inviterId=","http://10.4.1.133:1200/extra/share?cid=70997&inviterId=","http://10.4.1.133:1200/extra/share?cid=70997&inviterId="),

	/**
	 * 答题规则
	 */
	ANSWER_RULE("http://10.4.1.133:1200/answer/rule","http://h5-game.charlie.example/answer/rule","http://10.4.1.133:1200/answer/rule","http://10.4.1.133:1200/answer/rule"),

	/**
	 * 分享红包页面
	 */
	KK_BONUS_SHARE_URL("http://10.4.1.133:1202/red_envelope?sharerId=","https://m.charlie.example/red_envelope?sharerId=","http://10.4.1.133/red_envelope?sharerId=","http://10.4.2.223:1204/red_envelope?sharerId="),

	/**
	 * 分享红包答题页面
	 */
	KK_BONUS_SHARE_QUESTION_URL("http://10.4.1.133:1202/red_envelope/test?sharerId=","https://m.charlie.example/red_envelope/test?sharerId=","http://10.4.1.133/red_envelope/test?sharerId=","http://10.4.2.223:1204/red_envelope/test?sharerId="),

	/**
	 * 玩娃娃帮助链接
	 */
	DOLL_HELP("http://m.echo.example/novice/zww","http://m.echo.example/novice/zww","http://m.echo.example/novice/zww","http://m.echo.example/novice/zww"),

	/**
	 * This constant has only two URLs, so sandbox release builds use the release URL and beta
	 * debug builds use the debug URL.
	 */
	REPRESENT_RULE("http://10.0.3.24:82/static/represent_rule.html","http://www.echo.example/static/represent_rule.html"),

	/**
	 * The release URL is https while the others are http. Under the override the scheme is
	 * replaced too, so the setting alone decides it.
	 */
	GOLD_TASK_LOTTER("http://10.0.3.24:82/activity_/gold_draw","https://www.echo.example/activity_/gold_draw","http://10.0.3.92/activity_/gold_draw","http://10.4.2.223/activity_/gold_draw"),

	GOLD_TASK_SHOP("http://10.0.3.24:82/activity_/gold_mall","https://www.echo.example/activity_/gold_mall","http://10.0.3.92/activity_/gold_mall","http://10.4.2.223/activity_/gold_mall"),

	/**
	 * PK排行榜积分榜规则
	 */
	PK_RANK_INTEGRAL_RULE("http://10.4.1.133:1222/novice/tt","http://m.echo.example/novice/tt","http://10.4.1.133:1223/novice/tt","http://10.4.2.223:1222/novice/tt"),

	/**
	 * PK排行榜剑榜规则
	 */
	PK_RANK_SWORD_RULE("http://10.4.1.133:1222/novice/dbj","http://m.echo.example/novice/dbj","http://10.4.1.133:1223/novice/dbj","http://10.4.2.223:1222/novice/dbj"),

	/**
	 * 兑换钻石
	 */
	EXCHANGE_DIAMOND("http://10.4.1.133:1200/diamond","http://h5-game.charlie.example/diamond","http://10.4.1.133:1201/diamond","http://10.4.2.223:1200/diamond"),

	/**
	 * 阿里云地址
	 */
	ALI_YUN_SERVER("http://203.0.113.4:9091/meShow-quiz/entrance?parameter="
			,"https://quizapi.foxtrot.example:9090/meShow-quiz/entrance?parameter="
			,"http://203.0.113.4:9091/meShow-quiz/entrance?parameter="
			,"http://203.0.113.4:9091/meShow-quiz/entrance?parameter="),

	/**
	 * All four URLs are the same, so the build flags do not change this result; only the override
	 * can.
	 */
	TRAIN_INSTRUCTION("https://www.echo.example/activity_/yzyxgl","https://www.echo.example/activity_/yzyxgl","https://www.echo.example/activity_/yzyxgl","https://www.echo.example/activity_/yzyxgl"),

	/**
	 * 陪玩申请帮助问题
	 */
	IAM_ACTOR_HELP("http://10.4.1.133:1222/novice/cash","http://m.echo.example/novice/cash","http://10.4.1.133:1223/novice/cash"),

	/**
	 * 陪玩服务协议
	 */
	SERVICE_AGREEMENT("http://m.echo.example/question?noticeId=65","http://m.echo.example/question?noticeId=65","http://m.echo.example/question?noticeId=65"),

	/**
	 * 陪玩签约代练协议
	 */
	SIGN_AGREEMENT("http://10.4.1.133:1222/novice/signAgreement","http://m.echo.example/novice/signAgreement","http://10.4.1.133:1223/novice/signAgreement"),

	/**
	 * 陪玩陪玩订单帮助(买手端)
	 */
	ORDER_HELP_BUYER("http://m.echo.example/question?noticeId=1464","http://m.echo.example/question?noticeId=1464","http://m.echo.example/question?noticeId=1464","http://m.echo.example/question?noticeId=1464"),


	/**
	 * 陪玩订单帮助(卖手)
	 */
	ORDER_HELP_SELLER("http://m.echo.example/question?noticeId=63","http://m.echo.example/question?noticeId=63","http://m.echo.example/question?noticeId=63","http://m.echo.example/question?noticeId=63"),

	/**
	 * 幸运宝箱活动说明
	 */
	LUCKY_BOX_HELP("http://m.echo.example/question?noticeId=1523","http://m.echo.example/question?noticeId=1523","http://m.echo.example/question?noticeId=1523","http://m.echo.example/question?noticeId=1523"),

	/**
	 * 正能量H5界面
	 */
	POSITIVE_ENERGY("http://10.4.1.133:1222/energy","https://m.echo.example/energy","https://m.echo.example/energy", "http://10.4.2.223:1222/energy"),

	/**
	 * 狂欢提现界面帮助
	 */
	FESTIVAL_WITHDRAW_HELP("http://m.echo.example/question?noticeId=76","http://m.echo.example/question?noticeId=76","http://m.echo.example/question?noticeId=76","http://m.echo.example/question?noticeId=76"),

	/**
	 * 富豪等级升级庆祝说明
	 */
	RICH_LEVEL_UPDATE_CELEBRATE_DESC("http://m.echo.example/question?noticeId=28","http://m.echo.example/question?noticeId=28"),

	/**
	 * PK排行榜问题说明
	 */
	PK_RANK_QUESTION_URL("http://m.echo.example/question?noticeId=33","http://m.echo.example/question?noticeId=33"),

	/**
	 * 新客服系统入口
	 */
	KK_NEW_CUSTOMER_SYSTEM("https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2"
			,"https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2"),

	/**
	 * 猜拳游戏小分享图片
	 */
	KEY_MATCH_GAME_SMALL_SHARE_URL("http://testimg.echo.example/app/matchgame/roshambo/image/shareSmall.png"
			, "http://img.echo.example/app/matchgame/roshambo/image/shareSmall.png"),

	/**
	 * 猜拳游戏大分享图片
	 */
	KEY_MATCH_GAME_LARGE_SHARE_URL("http://testimg.echo.example/app/matchgame/roshambo/image/shareLarge.png"
			, "http://img.echo.example/app/matchgame/roshambo/image/shareLarge.png"),

	/**
	 * 商家邀请二维码链接
	 */
	KK_SELLER_INVITE_QRC_URL("http://10.4.1.133:1202/businessocc?id=","http://m.charlie.example/businessocc?id="
			,"http://10.4.1.133/businessocc?id=", "http://10.4.2.223:1204/businessocc?id="),

	/**
	 * 商家入驻规则界面加载地址
	 */
	KK_SELLER_SETTLED_LICENSE("http://m.echo.example/question?noticeId=53","http://m.echo.example/question?noticeId=53"),
	/**
	 * 猜拳游戏分享界面地址
	 */
	MATCH_GAME_SHARE_URL("http://10.4.1.133:1202/bonus?shareId=","https://m.charlie.example/bonus?shareId=", "https://m.charlie.example/bonus?shareId="
			,"http://10.4.1.133:1202/bonus?shareId="),

	/**
	 * 猜拳游戏帮助
	 */
	MATCH_GAME_HELP("https://m.echo.example/question?noticeId=74","https://m.echo.example/question?noticeId=74"),

	/**
	 * 打怪兽游戏地址
	 */
	STAR_MONSTER_GAME_URL("http://10.4.1.133:1122/game/dgs?"
			, "https://h5game.echo.example/game/dgs?"
			, "http://greyh5game.echo.example:90/game/dgs?"
			,"http://10.4.2.223:1122/game/dgs?"),

	/**
	 *  打怪兽玩法介绍
	 */
	STAR_MONSTER_PLAY_INTRODUCTION("http://www.echo.example/activity_/play_monster_m","http://www.echo.example/activity_/play_monster_m" ),

	/**
	 * This points at a data file rather than a page. withServerSetting still rewrites its host
	 * when the override is set, because it acts on any URL that contains a scheme separator.
	 */
	PUSH_TRACK_DATA_URL("http://203.0.113.5/share/mobile/config/track_data.dat"
			,"http://rescnd.echo.example/media/agora_track_data.dat"),


	/**
	 *注册登陆说明地址
	 */
	REGISTERED_DESCRIPTION_URL("https://m.echo.example/question?noticeId=53",
			"https://m.echo.example/question?noticeId=53"),

	/**
	 * 福利抽奖玩法介绍
	 */
	WELFARE_LOTTERY_PLAY_INTRODUCTION("https://www.echo.example/activity_/intro_luck_draw"
			, "https://www.echo.example/activity_/intro_luck_draw"
			, "https://www.echo.example/activity_/intro_luck_draw"
			, "https://www.echo.example/activity_/intro_luck_draw"),

	/**
	 * 混合礼物
	 */
	MIX_GIFT_URL("https://www.echo.example/activity_/play_gift_fuse_m", "https://www.echo.example/activity_/play_gift_fuse_m"),

	/**
	 * 总榜排序规则
	 */
	RANK_DESCRIPTION_URL("http://10.4.1.133:82/activity_/rank_sort_rules_m","https://www.echo.example/activity_/rank_sort_rules_m"),

	/**
	 * 支付协议
	 */
	PAY_PROTOCOL("https://m.echo.example/question?noticeId=62",
			"https://m.echo.example/question?noticeId=62");

	/**
	 * Fallback URLs, used whenever the matching grey or beta URL is absent.
	 */
	public String releaseUrl;
	public String debugUrl;

	/**
	 * These stay null for constants built with fewer arguments: betaUrl is set by the three- and
	 * four-argument constructors, greyUrl only by the four-argument one. getUrl treats null and
	 * empty alike through TextUtils.isEmpty.
	 */
	public String betaUrl;
	public String greyUrl;

	/**
	 * The two-argument form leaves betaUrl and greyUrl null, so getUrl falls back to releaseUrl or
	 * debugUrl for these constants.
	 */
	MeshowServerConfig(String debugUrl, String releaseUrl) {
		this.releaseUrl = releaseUrl;
		this.debugUrl = debugUrl;
	}

	/**
	 * This shortcut still goes through getUrl, so each call honors the current build flags and the
	 * meshow.server override.
	 */
	public static String getHttpServerUrl() {
		return HTTP_SERVER.getUrl();
	}

	/**
	 * Like getHttpServerUrl, this resolves on every call instead of caching a URL.
	 */
	public static String getRoomHttpServerUrl() {
		return ROOM_HTTP_SERVER.getUrl();
	}


	/**
	 * Release plus sandbox with a grey URL gives grey, and any other release case gives release.
	 * Non-release plus beta with a beta URL gives beta, and any other non-release case gives
	 * debug. isSandbox is ignored in debug builds and isBeta in release builds. For example, with
	 * isRelease false and isBeta true, HELP_CENTER_URL returns its third argument, while
	 * REPRESENT_RULE, which has no beta URL, returns its debug URL.
	 */
	public String getUrl() {
		if (ReleaseConfig.isRelease) {
			if (ReleaseConfig.isSandbox && !TextUtils.isEmpty(greyUrl))
				return withServerSetting(greyUrl);
			return withServerSetting(releaseUrl);
		} else {
			if (ReleaseConfig.isBeta && !TextUtils.isEmpty(betaUrl))
				return withServerSetting(betaUrl);
			return withServerSetting(debugUrl);
		}
	}

	/**
	 * When the system property meshow.server is set (e.g. http://127.0.0.1:41234), it replaces the
	 * scheme, host and port of url, so that a run reaches that server instead of the fixed hosts.
	 */
	static String withServerSetting(String url) {
		// The property is read on every call, so setting or clearing it affects all later lookups.
		// TextUtils.isEmpty treats an unset property, which comes back as null, like an empty one.
		String server = System.getProperty("meshow.server");
		int hostStart = url.indexOf("://");
		// A URL without "://" is returned unchanged because there is no host part to locate, and
		// an unset override leaves every URL as configured.
		if (TextUtils.isEmpty(server) || hostStart < 0)
			return url;
		int pathStart = hostStart + 3;
		while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0)
			pathStart++;
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);
		return server + url.substring(pathStart);
	}

	/**
	 * In the three-argument form the third value is the beta URL. greyUrl stays null, so sandbox
	 * release builds use releaseUrl.
	 */
	MeshowServerConfig(String debugUrl, String releaseUrl,String betaUrl){
		this.releaseUrl = releaseUrl;
		this.debugUrl = debugUrl;
		this.betaUrl = betaUrl;
	}

	/**
	 * The parameter order is debug, release, grey, beta, which differs from the field order. Each
	 * four-argument constant above must list its grey URL third and its beta URL fourth.
	 */
	MeshowServerConfig(String debugUrl, String releaseUrl,String greyUrl, String betaUrl){
		this.releaseUrl = releaseUrl;
		this.debugUrl = debugUrl;
		this.betaUrl = betaUrl;
		this.greyUrl = greyUrl;
	}

}
