/*
 * Holds the app's remotely delivered settings, read from a JSON object with mostly "yl_"-prefixed
 * keys, and serves them through getters. The Context constructor loads the cached copy
 * meshow_config.txt from the cache directory into parseConfig, or applies resetDefaults when no
 * copy exists; parseConfig can be called again later with fresh JSON. Each parse first restores
 * resource-based defaults, then overlays the values present in the JSON, decoding many on/off
 * flags from the single yl_switch bit field. Parsing also writes outside the object:
 * ReleaseConfig.remoteSwitchOn, the static gift fields, GiftDataManager's catalog list,
 * FixAndroidBugUtil's model list and height, and version and shown flags in CommonSetting.
 */
package com.galmeto.kkcommon.cfg;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.AppLimitList;
import com.galmeto.kkcommon.struct.BalloonWayConfig;
import com.galmeto.kkcommon.util.KKScript;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeshowAppConfig {
    public static class SwitchIndex {
    }
    private String shareAppWeixinDownloadUrl;
    private boolean showAddComment;
    /**
     * Created only by parseConfig, the first time the JSON has a yl_splash_url_new object, and
     * reused after that; it stays null otherwise, which is why the splash getters check it.
     */
    SplashManager splashManager;
    private int addCommentMode = 1;
    private String roomUserInMsg;
    private String shareRoomTitle;
    private int supportCoinTask = 0;
    /** 1 when the rooms show the gold tasks. */
    private int goldTaskSwitch;
    private boolean splashEnabled = true;
    private boolean shareEnabled;
    private int postDynamicEntrance = 1;
    /**
     * Raw yl_switch value. Each bit is one on/off flag read with isSwitchOn, and parseConfig
     * copies most of them into the boolean fields.
     */
    private long switchBits;
    private int daysShowBind;
    private long fourYearBeginTime;
    private long fourYearEndTime;
    private String fourYearUrl;
    private String fourYearTitle;
    private String fourYearImgUrl;
    private long newUserActivityStart;
    private long newUserActivityEnd;
    private String newUserActivityH5Url;
    private String newUserActivityTitle;
    private String newUserActivityImgUrl;
    private int defaultTabDay = 7;
    private int defaultTabChannel = -1;
    private int defaultTabCityPosition = 5;
    private long tencentBeginTime;
    private long tencentEndTime;
    private String tencentImgUrl;
    private String shortVideoConfig = "";
    private boolean pickEnabled = false;
    private boolean lightweightMode = true;
    public boolean festivalEnabled = false;
    private int festivalSkinVersion;
    /**
     * msgFilterInterval, msgCountPerInterval and msgFilterValidDay are set together from the three
     * parts of yl_msg_config at the end of parseConfig.
     */
    private int msgFilterInterval = 1;
    private int msgCountPerInterval = 5;
    private int msgFilterValidDay = 1;
    private int msgConfigDefault = 0;
    private int dreamShopGiftCatalogId = -1;
    private int dreamShopMode;
    private boolean dreamShopShowPop = true;
    private boolean dreamShopShowTips = false;
    private boolean tencentEnabled;
    private boolean skipSplashEnabled;
    private String webUrl;

    public SplashManager getSplashManager() {
        return splashManager;
    }

    public SplashManager.SplashNode getSplashStartNode() {
        return splashManager != null ? splashManager.getCurrentSplash() : null;
    }

    public SplashManager.SplashNode getSplashEndNode() {
        return splashManager != null ? splashManager.getFallbackSplash() : null;
    }

    /** How the video guide is offered to a new user: 0 off, 1 and 2 its two forms. */
    private int videoGuideMode;
    /** 1: a login reports the daily login task as done (FinishTaskReq). */
    private int finishTaskFlag;

    public int getVideoGuideMode() {
        return videoGuideMode;
    }

    public int getFinishTaskFlag() {
        return finishTaskFlag;
    }

    public int getSupportCoinTask() {
        return supportCoinTask;
    }

    public int getGoldTaskSwitch() {
        return goldTaskSwitch;
    }

    public long getTencentBeginTime() {
        return tencentBeginTime;
    }

    public long getTencentEndTime() {
        return tencentEndTime;
    }

    public String getTencentImgUrl() {
        return tencentImgUrl;
    }

    /**
     * Shifts the wanted bit down and masks it. With switchBits 48 (binary 110000), indices 4 and 5
     * give true and index 0 gives false. Java uses only the low six bits of a long's shift count,
     * so indices should stay within 0 to 63.
     */
    public boolean isSwitchOn(int switchIndex) {
        return (this.switchBits >> switchIndex & 1) == 1;
    }

    private PaymentConfigs paymentConfigs;
    /**
     * Filled only when yl_unsupported_roomsource is a non-empty array. resetDefaults leaves it
     * alone, so a later config without the key keeps the earlier ids, and it is null until the
     * first fill.
     */
    public int[] unsupportedRoomSourceIds;
    private String unsupportedRoomSources;
    private String recommendAutoInRoomChannel = "";
    public String preResUrl;
    private BalloonWayConfig balloonWayConfig;

    public void setPaymentConfigs(PaymentConfigs configs) {
        paymentConfigs = configs;
    }

    /**
     * Reads a static field, so it reflects the last config parsed by any instance.
     */
    public static boolean isGiftEnabled() {
        return giftEnabled;
    }

    public PaymentConfigs getPaymentConfigs() {
        return paymentConfigs;
    }

    /**
     * Returns null rather than an empty array when no channels are configured. "a,b" gives
     * {"a","b"}, and String.split drops trailing empty parts, so "a,b," gives the same.
     */
    public String[] getRecommendAutoInRoomChannels() {
        if (TextUtils.isEmpty(recommendAutoInRoomChannel)) {
            return null;
        }
        return recommendAutoInRoomChannel.split(",");
    }

    public String[] getUnsupportedRoomSources() {
        if (TextUtils.isEmpty(unsupportedRoomSources)) {
            return null;
        }
        return unsupportedRoomSources.split(",");
    }

    /**
     * The window is inclusive at both ends and compared with System.currentTimeMillis, so start
     * and end are epoch milliseconds. When the keys are missing both are 0 and the message is
     * never active.
     */
    public String getActiveRedPacketMsg() {
        long now = System.currentTimeMillis();
        if (redPacketStart <= now && now <= redPacketEnd) {
            return redPacketMsg;
        } else {
            return "";
        }
    }

    private long redPacketStart;
    private long redPacketEnd;
    private String redPacketMsg;
    /**
     * Static, so it is shared by all instances and overwritten by each parse; giftCataIdList is
     * also pushed into GiftDataManager.
     */
    private static String giftCataIdList;
    private static boolean giftEnabled;



    public String getRoomUserInMsg() {
        return roomUserInMsg;
    }

    public String getShareRoomTitle() {
        return shareRoomTitle;
    }

    public boolean isShowAddComment() {
        return showAddComment;
    }


    /**
     * Restores the defaults that parseConfig then overlays, so a key dropped from a later config
     * falls back instead of keeping its old value. Several strings come from resources, which is
     * why a Context is needed.
     */
    private void resetDefaults(Context context) {
        showAddComment = false;
        splashEnabled = true;
        roomUserInMsg = context.getString(R.string.kk_room_user_in_msg_payment);
        context.getString(R.string.kk_share_room_zone_circle_meshow);
        context.getString(R.string.kk_share_room_zone_circle_meshow);
        shareRoomTitle = context.getString(R.string.kk_share_room_title);
        shareAppWeixinDownloadUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.galmeto.meshow&g_f=991663";
        daysShowBind = 7;
        fourYearBeginTime = 0L;
        fourYearEndTime = 0L;
        fourYearUrl = null;
        fourYearTitle = null;
        fourYearImgUrl = null;
        newUserActivityStart = 0L;
        newUserActivityEnd = 0L;
        newUserActivityTitle = null;
        newUserActivityH5Url = null;
        newUserActivityImgUrl = null;
        defaultTabChannel = 0;
        defaultTabCityPosition = 5;
        defaultTabDay = 7;
        tencentBeginTime = 0L;
        tencentEndTime = 0L;
        tencentImgUrl = null;
        unsupportedRoomSources = "";
        recommendAutoInRoomChannel = "";
        testChannels = null;
        supportCoinTask = 0;
        goldTaskSwitch = 0;
        pickEnabled = false;
        lightweightMode = true;
        festivalEnabled = false;
        webUrl = null;
        preResUrl = "http://img.resources.example/res";
        festivalSkinVersion = 0;
        msgFilterInterval = 1;
        msgCountPerInterval = 5;
        msgFilterValidDay = 1;
        msgConfigDefault = 0;
        dreamShopGiftCatalogId = -1;//盲盒礼物目录id
        dreamShopMode = 0;//盲盒开关
        dreamShopShowPop = true;//盲盒 是否显示弹窗提示语
        dreamShopShowTips = false;//盲盒 是否显示提示
        dreamShopPopText = context.getString(R.string.kk_dream_shop_remind_pop_default_txt);//盲盒弹窗提示语
    }



    public AppLimitList getAppLimitList() {
        return appLimitList;
    }

    private AppLimitList appLimitList;

    public void setAppLimitList(AppLimitList appLimitList) {
        this.appLimitList = appLimitList;
    }

    private boolean guideEnabled;
    public BalloonWayConfig getBalloonWayConfig() {
        return balloonWayConfig;
    }



    /**
     * An entry for "kk-qa" in ConfigMapDatabase turns QA mode on regardless of the server.
     * Otherwise the yl_shortvideo_config expression is compiled and evaluated on each call, and an
     * empty expression means off.
     */
    public boolean isQaMode(){
        if(ConfigMapDatabase.getInstance().getValue("kk-qa")!=null){
            return true;
        }
        if(TextUtils.isEmpty(shortVideoConfig)){
            return false;
        }else{
            KKScript script = KKScript.compile(shortVideoConfig);
            return script.evaluate();
        }
    }

    public boolean isLightweightMode() {
        return lightweightMode;
    }


    public int getAddCommentMode() {
        return addCommentMode;
    }

    /** 是否需要启动广告页 */
    public boolean isSplashEnabled() {
        return splashEnabled;
    }

    /** 是否需要分享功能 */
    public boolean isShareEnabled() {
        return shareEnabled;
    }


    public int getPostDynamicEntrance() {
        return postDynamicEntrance;
    }

    public int getDaysShowBind() {
        return daysShowBind;
    }

    public long getFourYearBeginTime() {
        return fourYearBeginTime;
    }

    public long getFourYearEndTime() {
        return fourYearEndTime;
    }

    public String getFourYearUrl() {
        return fourYearUrl;
    }

    public String getFourYearTitle() {
        return fourYearTitle;
    }

    public String getFourYearImgUrl() {
        return fourYearImgUrl;
    }

    public long getNewUserActivityStart() {
        return newUserActivityStart;
    }

    public long getNewUserActivityEnd() {
        return newUserActivityEnd;
    }

    public String getNewUserActivityH5Url() {
        return newUserActivityH5Url;
    }

    public String getNewUserActivityTitle() {
        return newUserActivityTitle;
    }

    public String getNewUserActivityImgUrl() {
        return newUserActivityImgUrl;
    }

    public int getDefaultTabDay() {
        return defaultTabDay;
    }

    public int getDefaultTabChannel() {
        return defaultTabChannel;
    }

    public int getDefaultTabCityPosition() {
        return defaultTabCityPosition;
    }

    public String[] getTestChannels() {
        return testChannels;
    }

    public boolean isPickEnabled() {
        return pickEnabled;
    }

    public boolean isFestivalEnabled() {
        return festivalEnabled;
    }

    public int getFestivalSkinVersion() {
        return festivalSkinVersion;
    }

    public int getMsgFilterInterval() {
        return msgFilterInterval;
    }

    public int getMsgCountPerInterval() {
        return msgCountPerInterval;
    }

    public int getMsgFilterValidDay() {
        return msgFilterValidDay;
    }

    public int getMsgConfigDefault() {
        return msgConfigDefault;
    }

    /**
     * 盲盒礼物目录ID
     */
    public int getDreamShopGiftCatalogId() {
        return dreamShopGiftCatalogId;
    }

    /**
     * 盲盒的状态是否正常（0 为正常）
     */
    public boolean isDreamShopNormal(){
        // dreamShopMode comes from yl_dreamshop_mode; only 0 counts as normal, and any other value
        // as not.
        return dreamShopMode==0;
    }

    /**
     * 是否显示弹窗提示语
     */
    public boolean isDreamShopShowPop() {
        return dreamShopShowPop;
    }

    /**
     * 是否显示提示
     */
    public boolean isDreamShopShowTips() {
        return dreamShopShowTips;
    }

    private String dreamShopPopText;

    /**
     * 返回弹窗提示语
     */
    public String getDreamShopPopText() {
        return dreamShopPopText;
    }

    /**
     * 腾讯SDK使用开关
     */
    public boolean isTencentEnabled() {
        return tencentEnabled;
    }

    /**
     * 是否不播放闪屏动画 false播放，反之不播放
     */
    public boolean isSkipSplashEnabled() {
        return skipSplashEnabled;
    }


	public boolean isGuideEnabled() {
        return guideEnabled;
    }

    public void setGuideEnabled(boolean guideEnabled) {
        this.guideEnabled = guideEnabled;
    }

    public void setBalloonWayConfig(BalloonWayConfig balloonWayConfig) {
        this.balloonWayConfig = balloonWayConfig;
    }

    /**
     * 将服务端下发的 URL 按逗号分隔，存在第二段时回调该段
     */
    public void requestWebUrlPart(Callback1<String> callback1) {
        // With webUrl "a,b,c" the callback gets "b"; a value without a comma produces no call.
        KKNullCheck.ifPresent(webUrl, url -> {
            String[] urlParts = url.split(",");
            if (urlParts.length > 1) callback1.invoke(urlParts[1]);
        });
    }

    /**
     * Keeps the field initializers and reads no resources; parseConfig must be called to load
     * values.
     */
    public MeshowAppConfig() {
    }

    /**
     * When the cache directory is unavailable, the object keeps only its field initializers. A
     * cached file goes through parseConfig, which resets the defaults itself; without one, the
     * resource defaults are applied and no JSON is read.
     */
    public MeshowAppConfig(Context context) {
        if (context.getCacheDir() == null || context.getCacheDir().getPath() == null)
            return;
        String path = context.getCacheDir().getPath() + "/meshow_config.txt";
        File settingFile = new File(path);
        if (settingFile.exists()) {
            String configJson = MeshowAppConfigLoader.load(settingFile);
            parseConfig(context, configJson);
        } else {
            resetDefaults(context);
        }
    }

    public void parseConfig(Context context, String configJson) {
        try {
            // A leading byte-order mark would make the JSON parser reject the text, so it is
            // stripped first.
            if (configJson != null && configJson.startsWith("\uFEFF")) {
                configJson = configJson.substring(1);
            }
            // Defaults are restored before the null check, so parseConfig(context, null) leaves a
            // fully reset object.
            resetDefaults(context);
            if (configJson == null)
                return;

            // Malformed JSON throws here and is caught by the outer handler, leaving the defaults
            // just restored.
            JSONObject config = new JSONObject(configJson);
            // Kept in its own try, so a missing or malformed yl_splash_url_new only skips the
            // splash list and not the rest of the parse.
            try {
                JSONObject yl_splash_url_newJsonObject = config.getJSONObject("yl_splash_url_new");
                if (splashManager == null) {
                    // The adapter keeps the current splash URL in CommonSetting, so it outlives
                    // this object.
                    splashManager = new SplashManager(new SplashManager.SplashUrlSpImpl() {
                        @Override
                        public String getSplashUrl() {
                            return CommonSetting.getInstance().getSplashUrl();
                        }

                        @Override
                        public void setSplashUrl(String url) {
                            CommonSetting.getInstance().setSplashUrl(url);
                        }
                    });
                }
                splashManager.setSplashList(yl_splash_url_newJsonObject.optString("splashList"));
            } catch (Exception e) {
            }

            shareAppWeixinDownloadUrl = optStringValue(config, "yl_share_app_weixin_dowload", shareAppWeixinDownloadUrl);
            // A missing yl_switch reads as 0, which turns every flag below off, including
            // splashEnabled whose default is true. Bits used here: 0 showAddComment, 1
            // ReleaseConfig.remoteSwitchOn, 3 skipSplashEnabled, 4 splashEnabled, 5 shareEnabled,
            // 6 pickEnabled, 7 lightweightMode, 8 giftEnabled, 9 tencentEnabled, 11
            // festivalEnabled; bits 2 and 10 are not read.
            switchBits = config.optLong("yl_switch");
            showAddComment = isSwitchOn(0);
            ReleaseConfig.remoteSwitchOn = this.isSwitchOn(1);

            skipSplashEnabled = isSwitchOn(3);

            splashEnabled = this.isSwitchOn(4);
            shareEnabled = isSwitchOn(5);
            pickEnabled = isSwitchOn(6);
            lightweightMode = isSwitchOn(7);
            giftEnabled = isSwitchOn(8);
            tencentEnabled = isSwitchOn(9);
            festivalEnabled = isSwitchOn(11);// 节日皮肤开关属性

            setGuideEnabled(optBooleanValue(config, "yl_support_show", true));
            addCommentMode = optIntValue(config, "yl_addcomment", 0);
            postDynamicEntrance = optIntValue(config, "yl_show_postdynamic_entrance", 0);
            // The fallbacks passed here apply only when a key is absent. A present key that isn't
            // a number gives 0 through optIntValue or optLongValue, so yl_days_show_bind "abc"
            // yields 0, not 7.
            daysShowBind = optIntValue(config, "yl_days_show_bind", 7);
            fourYearBeginTime = optLongValue(config, "yl_four_year_begin_time", 0L);
            fourYearEndTime = optLongValue(config, "yl_four_year_end_time", 0L);
            fourYearUrl = optStringValue(config, "yl_four_year_url", fourYearUrl);
            fourYearTitle = optStringValue(config, "yl_four_year_title", fourYearTitle);
            fourYearImgUrl = optStringValue(config, "yl_four_year_img_url", fourYearImgUrl);
            int fourYearVersion = optIntValue(config, "yl_four_year_version", 0);
            newUserActivityStart = optLongValue(config, "yl_home_newUser_activity_start", 0L);
            newUserActivityEnd = optLongValue(config, "yl_home_newUser_activity_end", 0L);
            newUserActivityH5Url = optStringValue(config, "yl_home_newUser_activity_h5URL", newUserActivityH5Url);
            newUserActivityTitle = optStringValue(config, "yl_home_newUser_activity_title", newUserActivityTitle);
            newUserActivityImgUrl = optStringValue(config, "yl_home_newUser_activity_img_url", newUserActivityImgUrl);
            // These three pass the current field as the fallback, which is the value resetDefaults
            // just set.
            defaultTabChannel = optIntValue(config, "yl_default_tab_channel", defaultTabChannel);
            defaultTabDay = optIntValue(config, "yl_default_tab_day", defaultTabDay);
            defaultTabCityPosition = optIntValue(config, "yl_default_tab_city_position", defaultTabCityPosition);

            // If the server version is higher than the stored one, it is saved and the four-year
            // item is marked as not yet shown. An equal or lower version changes nothing.
            if (CommonSetting.getInstance().getFourYearVersion() < fourYearVersion) {
                CommonSetting.getInstance().setFourYearVersion(fourYearVersion);
                CommonSetting.getInstance().setHasShowFourYear(false);
            }


            tencentBeginTime = optLongValue(config, "yl_tencent_begin_time", 0L);
            tencentEndTime = optLongValue(config, "yl_tencent_end_time", 0L);
            tencentImgUrl = optStringValue(config, "yl_tencent_img_url", tencentImgUrl);
            int tencentVersion = optIntValue(config, "yl_tencent_version", 0);
            optStringValue(config, "yl_game_H5", "");
                // Same version check as above, applied to the tencent fields and their shown flag.
                if(CommonSetting.getInstance().getTencentVersion() < tencentVersion) {
                    CommonSetting.getInstance().setTencentVersion(tencentVersion);
                    CommonSetting.getInstance().setHasShowTencent(false);
                }
            preResUrl = optStringValue(config, "pre_res_url", "http://img.resources.example/res");

            optStringValue(config, "gdt_access_token", "");

            festivalSkinVersion = optIntValue(config, "yl_festival_skin_version", 0);

            recommendAutoInRoomChannel = optStringValue(config, "yl_recommend_auto_in_room_channel", "");
            supportCoinTask = optIntValue(config, "yl_support_cointask", 0);
            goldTaskSwitch = optIntValue(config, "yl_gold_task_switch", 0);
            videoGuideMode = optIntValue(config, "yl_video_guide_mode", 0);
            finishTaskFlag = optIntValue(config, "yl_finish_task_flag", 0);
            optStringValue(config, "yl_answer_program_no", "");

            // Both checks must pass: the value must read as non-empty text and also be a JSON
            // array. Each element is unboxed as an Integer, so the array must hold JSON integers
            // within int range.
            if (!TextUtils.isEmpty(optStringValue(config, "yl_unsupported_roomsource", ""))
                    && config.optJSONArray("yl_unsupported_roomsource") != null) {
                JSONArray roomSources = config.optJSONArray("yl_unsupported_roomsource");
                unsupportedRoomSourceIds = new int[roomSources.length()];
                for (int i = 0; i < roomSources.length(); ++i)
                    unsupportedRoomSourceIds[i] = (int) roomSources.get(i);
            }

            // Release builds take the list from yl_gift_cata_id_list, with a fixed fallback. Debug
            // builds ignore the server and use a fixed list, one for beta and one otherwise. The
            // value is JSON array text.
            if (!ReleaseConfig.isDebug) {
                giftCataIdList = optStringValue(config, "yl_gift_cata_id_list", "[-1,0,11,6,9,10,12,13]");
            } else if (ReleaseConfig.isBeta) {
                giftCataIdList = "[-1,0,160,6,320,10,280,242]";
            } else {
                giftCataIdList = "[-1,0,82,6,105,10,81,80]";
            }

            // Pushed on every parse that gets this far, so the gift catalogs follow the latest
            // config.
            GiftDataManager.getInstance().setCatalogIdList(giftCataIdList);

            webUrl = optStringValue(config, "yl_web_url", null);

            // The model list is replaced only by a non-empty array; a missing or empty one keeps
            // the previous list. Elements are cast to String, so they must be JSON strings.
            JSONArray allowPayModel = config.optJSONArray("yl_vivo_bug_phone");
            if (allowPayModel != null && allowPayModel.length() != 0) {
                FixAndroidBugUtil.vivoBugPhones.clear();
                for (int i = 0; i < allowPayModel.length(); ++i) {
                    FixAndroidBugUtil.vivoBugPhones.add((String) allowPayModel.get(i));
                }
            }

            // When the key is absent, the current value is kept.
            FixAndroidBugUtil.vivoBugHeight = config.optString("yl_vivo_bug_height", FixAndroidBugUtil.vivoBugHeight);

            // resetDefaults set testChannels to null, so it stays null unless yl_test_channel is
            // an array of strings.
            JSONArray channelArray = config.optJSONArray("yl_test_channel");
            if (channelArray != null) {
                testChannels = new String[channelArray.length()];
                for (int i = 0; i < testChannels.length; i++) {
                    testChannels[i] = (String) channelArray.get(i);
                }
            }

            // skipLoading is neither reset by resetDefaults nor touched when the key is empty, so
            // it keeps its previous result, which is false at first.
            String skipKs = config.optString("yl_skip_loading");
            if (!TextUtils.isEmpty(skipKs)) {
                KKScript script = KKScript.compile(skipKs);
                skipLoading = script.evaluate();
            }
            Log.print("devtag", "skip loading " + skipLoading);
            // optLong gives 0 for absent keys, and getActiveRedPacketMsg then returns an empty
            // string.
            redPacketStart = config.optLong("yl_redpacket_start");
            redPacketEnd = config.optLong("yl_redpacket_end");
            redPacketMsg = config.optString("yl_redpacket_msg");
            // Stored as the expression that isQaMode later evaluates.
            shortVideoConfig = config.optString("yl_shortvideo_config");

            msgConfigDefault=  config.optInt("yl_msg_config_default",0);

            // The blind-box values use optInt, optBoolean and optString directly, so a key with an
            // unusable value falls back to these defaults rather than to 0.
            dreamShopGiftCatalogId=config.optInt("yl_dreamshop_gift_catalog_id",-1);
            dreamShopMode=config.optInt("yl_dreamshop_mode",0);
            dreamShopShowPop =config.optBoolean("yl_dreamshop_showpop",true);
            dreamShopShowTips =config.optBoolean("yl_dreamshop_showtips",false);
            dreamShopPopText = config.optString("yl_dreamshop_pop_text",context.getString(R.string.kk_dream_shop_remind_pop_default_txt));

                // Expected as exactly three comma-separated integers: "2,10,3" sets interval 2,
                // count 10 and valid day 3. Any other shape returns early, keeping the defaults 1,
                // 5 and 1 and skipping the log; as this is the last step, nothing else is skipped.
                String msgConfigString = config.optString("yl_msg_config");
                if (TextUtils.isEmpty(msgConfigString))
                    return;
                String[] msgConfig = msgConfigString.split(",");

                if (msgConfig == null)
                    return;
                if (msgConfig.length != 3)
                    return;

                // Parsing stops at the first bad part: "2,x,3" sets the interval to 2 and leaves
                // count and valid day at 5 and 1.
                try {
                    msgFilterInterval = Integer.parseInt(msgConfig[0]);
                    msgCountPerInterval = Integer.parseInt(msgConfig[1]);
                    msgFilterValidDay = Integer.parseInt(msgConfig[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.info("msgconfig", "chatview msgFilterInterval=" + msgFilterInterval + "，msgCountPerInterval=" + msgCountPerInterval + "，msgFilterValidDay=" + msgFilterValidDay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A present key whose value can't be read as a boolean keeps the caller's default.
     */
    private boolean optBooleanValue(JSONObject json, String key, boolean defaultValue) {
        if (json.has(key)) {
            try {
                defaultValue = json.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Only an absent key or a failed read returns the default; a present value, even an empty one,
     * is returned as is.
     */
    private String optStringValue(JSONObject json, String key, String defaultValue) {
        String value = null;
        if (json.has(key)) {
            try {
                value = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value == null ? defaultValue : value;
    }

    /**
     * A present key that can't be read as a number yields 0, not the caller's default.
     */
    private long optLongValue(JSONObject json, String key, long defaultValue) {
        if (json.has(key)) {
            try {
                defaultValue = json.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
                defaultValue = 0L;
            }
        }
        return defaultValue;
    }

    /**
     * Same rule as optLongValue: an absent key gives the default and an unreadable value gives 0.
     */
    private int optIntValue(JSONObject json, String key, int defaultValue) {
        if (json.has(key)) {
            try {
                defaultValue = json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
                defaultValue = 0;
            }
        }
        return defaultValue;
    }

    private String[] testChannels;
    /**
     * Set only by parseConfig from the yl_skip_loading expression; it is public, so callers read
     * it directly.
     */
    public boolean skipLoading = false;
}
