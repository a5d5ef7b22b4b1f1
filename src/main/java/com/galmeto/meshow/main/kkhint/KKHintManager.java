/*
 * Maps typed text to developer actions: a lazily built singleton holds an ordered list of KKHint
 * entries, and dispatch walks that list and runs the first entry whose key matches the input. Most
 * actions toggle or set values in ConfigMapDatabase, ReleaseConfig, CommonSetting or PushSetting
 * and report the result with a toast. Several others read the clipboard and act on its text.
 * Prefix hints receive the full input string so they can parse a value after '='; exact-match
 * hints receive an empty argument array.
 */
package com.galmeto.meshow.main.kkhint;

import android.Manifest;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RoomAllGiftLocalSaveParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.KKScript;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.push.PushEnginParamType;
import com.galmeto.magic.Magic;
import com.galmeto.statistics.StatService;

import java.util.ArrayList;
import java.util.List;

public class KKHintManager {
    /**
     * Created by init on the first getInstance call and null until then.
     */
    static KKHintManager instance;

    /**
     * The first call builds the instance and registers every hint; later calls return the same
     * object.
     */
    public static KKHintManager getInstance() {
        if(instance == null){
            init();
        }
        return instance;
    }

    /**
     * dispatch checks these in insertion order, so the order of addHint calls in init decides
     * which hint wins when more than one could match.
     */
    List<KKHint> hints = new ArrayList<>();

    private static void init(){
        instance = new KKHintManager();
        // Each addHint returns the manager, which lets the whole table be built as one chain.
        instance
                .addHint(new KKHint("kk-camera-back", ss -> {
                    // The key's presence means back camera and its value is not read here, so the
                    // toggle works by adding and removing the key.
                    if(ConfigMapDatabase.getInstance().getValue("camera-back") == null){
                        ConfigMapDatabase.getInstance().put("camera-back","1");
                        Util.showToast("默认使用后置摄像头（Back）");
                    }else {
                        ConfigMapDatabase.getInstance().remove("camera-back");
                        Util.showToast("默认使用前置摄像头（Front）");
                    }
                }))
                .addHint(new KKHint("kk-call", ss -> KKNullCheck.ifPresent(Util.getClipboardText(), s -> {
                    // Placeholders are substituted before sending: a clipboard text ending in
                    // ?uid=$UserId ends in ?uid= followed by the current user id, and $Token is
                    // replaced by the saved token.
                    String r0 = s.replace("$UserId", CommonSetting.getInstance().getUserId() + "").
                            replace("$Token", CommonSetting.getInstance().getToken());
                    // The task returns null from getParser, 0 as its request type and true from
                    // isFullUrl, with the substituted text as its URL.
                    HttpTaskManager.getInstance().addTask(new HttpTask<Parser>() {
                        @Override
                        public String getUrl() {
                            return r0;
                        }

                        @Override
                        public Parser getParser() {
                            return null;
                        }

                        @Override
                        public int getRequestType() {
                            return 0;
                        }

                        @Override
                        public boolean isFullUrl(){
                            return true;
                        }
                    });
                })))
                .addHint(new KKHint("kk-script", ss -> KKNullCheck.ifPresent(Util.getClipboardText(), s -> {
                    // The clipboard text is compiled as a KKScript expression, and the toast shows
                    // the text with its boolean result.
                    if(KKScript.compile(s).evaluate())
                        Util.showToast(String.format("%s = true", s));
                    else
                        Util.showToast(String.format("%s = false", s));
                })))
                .addHint(new KKHint("kk-beta", ss -> {
                    // The flag is flipped in memory, then saved through CommonSetting, and only
                    // then is ReleaseConfig.update called, so update runs with the new value
                    // already set.
                    ReleaseConfig.isBeta = !ReleaseConfig.isBeta;
                    CommonSetting.getInstance().saveBetaStatus(ReleaseConfig.isBeta);
                    ReleaseConfig.update();
                    Util.showToast("Beta Mode = " + ReleaseConfig.isBeta);
                }))
                .addHint(new KKHint("kk-test", ss -> UrlChecker.INSTANCE.checkWithCallbacks("KKComp://app/test?info=angel", null, null, null)))
                .addHint(new KKHint("kk-roomurl", ss -> {
                    KKCommonApplication.getInstance().putParam("listen-roomurl", "1");
                    Util.showToast("toast room video url");
                }))
                .addHint(new KKHint("kk-sandbox", ss -> {
                    // Same flip, save and update order as kk-beta, applied to the sandbox flag.
                    ReleaseConfig.isSandbox = !ReleaseConfig.isSandbox;
                    CommonSetting.getInstance().saveSandBoxStatus(ReleaseConfig.isSandbox);
                    ReleaseConfig.update();
                    Util.showToast("SandBox Mode = " + ReleaseConfig.isSandbox);
                }))
                .addHint(new KKHint("kk-debug", ss -> {
                    // Same flip, save and update order as kk-beta, applied to the debug flag.
                    ReleaseConfig.isDebug = !ReleaseConfig.isDebug;
                    CommonSetting.getInstance().saveDebugStatus(ReleaseConfig.isDebug);
                    ReleaseConfig.update();
                    Util.showToast("Debug Mode = " + ReleaseConfig.isDebug);
                }))
                .addHint(new KKHint("kk-cdn", ss -> {
                    // Unlike kk-beta, this flag and showLog below are flipped in memory only and
                    // nothing is saved; the toast reports CDN as on when disableCdn is false.
                    ReleaseConfig.disableCdn = !ReleaseConfig.disableCdn;
                    Util.showToast("CDN Mode = " + !ReleaseConfig.disableCdn);
                }))
                .addHint(new KKHint("kk-showlog", ss -> {
                    ReleaseConfig.showLog = !ReleaseConfig.showLog;
                    Util.showToast("Show log = " + ReleaseConfig.showLog);
                }))
                .addHint(new KKHint("kk-qa",ss -> {
                    // Same add-or-remove toggle as kk-camera-back, on the kk-qa key; the toast
                    // after the if/else is shown in both branches.
                    if(ConfigMapDatabase.getInstance().getValue("kk-qa") == null) {
                        ConfigMapDatabase.getInstance().put("kk-qa", "1");
                        Util.showToast("kk-qa ok");
                    }else {
                        ConfigMapDatabase.getInstance().remove("kk-qa");
                        Util.showToast("kk-qa cancel");
                    }
                    Util.showToast("video guide & can cancel follow");
                }))
                .addHint(new KKHint("kk-magic",ss -> KKNullCheck.ifPresent(Util.getClipboardText(), s -> {
                    // The toast shows whatever Magic.firing returns for the clipboard text.
                    Util.showToast(Magic.firing(s));
                })))
                .addHint(new KKHint("kk-magic2",ss -> KKNullCheck.ifPresent(Util.getClipboardText(), s -> {
                    Util.showToast(Magic.em5(s,""));
                })))
                .addHint(new KKHint("kk-ui",ss -> {
                    if(ConfigMapDatabase.getInstance().getValue("kk-ui") == null) {
                        ConfigMapDatabase.getInstance().put("kk-ui", "1");
                        Util.showToast("kk-ui ok");
                    }else {
                        ConfigMapDatabase.getInstance().remove("kk-ui");
                        Util.showToast("kk-ui cancel");
                    }
                }))
                .addHint(new KKHint("kk-qa1", ss -> {
                    // Writes a fixed value under QA_PARAM on every call, with no toggle and no
                    // toast.
                    ConfigMapDatabase.getInstance().put(KKType.AppParamType.QA_PARAM, "9999");
                }))
                .addHint(new KKHint("kk-oaid", ss -> {
                    Util.showToast("oaid="+ DeviceInfo.getInstance().oaid + ",imei="+DeviceInfo.getInstance().imei);
                }))
                .addHint(new KKHint("kk-480p", ss -> {
                    // Only the static PushSetting value changes; nothing is persisted.
                    PushSetting.pushResolution = PushEnginParamType.P480.getValue();
                    Util.showToast("480p");
                }))
                .addHint(new KKHint("kk-540p", ss -> {
                    PushSetting.pushResolution = PushEnginParamType.P540.getValue();
                    Util.showToast("540p");
                }))
                .addHint(new KKHint("-model",ss -> {
                    // Like the other non-prefix keys this is matched exactly, ignoring case, so
                    // the input must be -model itself.
                    Util.showLongToast(Util.getSystemProperty("ro.product.model"));
                }))
                .addHint(new KKHint("kk-url",ss -> KKNullCheck.ifPresent(Util.getClipboardText(), s -> {
                    // Hands the clipboard text to UrlChecker.check, whereas kk-test above passes a
                    // fixed URL and null callbacks to checkWithCallbacks.
                    UrlChecker.INSTANCE.check(s);
                })))
                .addHint(new KKHint("kk-web",ss -> KKNullCheck.ifPresent(Util.getClipboardText(), s -> {
                    // The web page is opened with the current top activity as context and the
                    // clipboard text as its URL.
                    KKCommonApplication.getInstance().withTopActivity(activity -> new WebViewBuilder()
                        .setContext(activity)
                        .setUrl(s).open());
                })))
                .addHint(new KKHint("kk-gift", ss -> {
                    // This is a prefix hint, so ss holds one element, the full input: kk-gift=123
                    // splits into kk-gift and 123 and looks up gift 123, while kk-gift alone gives
                    // one part and does nothing.
                    if(ss != null) {
                        String[] ss1 = ss[0].split("=");
                        if(ss1.length > 1) {
                            long giftId;
                            try {
                                giftId = Long.parseLong(ss1[1].trim());
                            } catch (NumberFormatException e) {
                                // A non-numeric id such as kk-gift=abc ends here with a toast and
                                // no lookup.
                                Util.showLongToast("gift id invalid");
                                return;
                            }
                            Gift gift = GiftDataManager.getInstance().fetchGift(giftId);
                            // The toast shows the gift name, or false when fetchGift returns null,
                            // plus the saved gift data version.
                            Util.showLongToast("gift got =" + (gift != null ? gift.getName() : "false")
                                + ",version=" + Util.readSavedValue(Global.LOCAL_GIFT_DIR, RoomAllGiftLocalSaveParser.VERSION_KEY));
                        }
                    }
                },true))
                .addHint(new KKHint("kk-channel",ss -> {
                    if(ss != null) {
                        // kk-channel=abc stores abc, and kk-channel alone gives one part and
                        // clears the stored channel. With kk-channel=a=b the split has three parts
                        // and only a is stored.
                        String[] ss1 = ss[0].split("=");
                        if(ss1.length > 1){
                            ConfigMapDatabase.getInstance().put("kk-channel",ss1[1]);
                            Util.showLongToast("channel=" + ss1[1]);
                        }else {
                            ConfigMapDatabase.getInstance().remove("kk-channel");
                            Util.showLongToast("channel set cancel");
                        }
                    }
                },true))
                .addHint(new KKHint("kk-statistic", ss -> KKCommonApplication.getInstance().withTopActivity(activity -> {
                    // Without a top activity nothing is requested.
                    if(activity != null)
                        KKPermissions.with(activity).setOptions(true, false).permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                                .request(new OnPermission() {
                                    @Override
                                    public void hasPermission(List<String> granted, boolean isAll) {
                                        StatService.getInstance().enableDialog(true);
                                    }

                                    @Override
                                    public void noPermission(List<String> denied) {

                                    }
                                });
                })))
                .addHint(new KKHint("kk-beauty", ss -> {
                    // Reads the setting, negates it and saves it, then reads it back for the
                    // toast.
                    CommonSetting.getInstance().savePushBeauty(!CommonSetting.getInstance().getPushBeauty());
                    Util.showToast("Beauty engine = " + CommonSetting.getInstance().getPushBeauty());
                }));
    }

    private KKHintManager addHint(KKHint hint){
        this.hints.add(hint);
        return this;
    }

    /**
     * Returns true as soon as one hint has run and false if none matched. Prefix keys are compared
     * case-sensitively and exact keys ignoring case. s must be non-null once a prefix hint is
     * reached, since startsWith is called on it.
     */
    public boolean dispatch(String s) {
        // The first match ends the loop, so a later hint never sees input an earlier one accepted.
        for(int i = 0;i<hints.size();i++){
            KKHint hint = hints.get(i);
            // prefix hints get the whole input (key=value), the others get no arguments
            if(hint.prefixMatch) {
                if(s.startsWith(hint.key)){
                    hint.action.run(s);
                    return true;
                }
            }else {
                if(hint.key.equalsIgnoreCase(s)){
                    hint.action.run();
                    return true;
                }
            }
        }
        return false;
    }
}
