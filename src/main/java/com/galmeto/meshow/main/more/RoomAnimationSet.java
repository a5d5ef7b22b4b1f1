/*
 * Shows the room display settings screen, where the user can toggle gift, emoticon and flow
 * animations, gold task auto-up, and gift and system message filters, and where actors can edit
 * their live room title. onCreate loads each switch from MeshowSetting, CommonSetting or AppConfig
 * and attaches listeners that write changes straight back to those settings. The filter switches
 * share the three boolean fields and a saved timestamp, so stored filter choices apply only for a
 * configured number of days after the last change. The title is edited in a dialog that checks the
 * input locally, sends a ChangeRoomThemeReq through HttpTaskManager, and updates the profile and
 * on-screen title when the request succeeds.
 */
package com.galmeto.meshow.main.more;

import alex.zhrenjie04.wordfilter.WordFilterUtil;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.push.sns.http.req.ChangeRoomThemeReq;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 房间设置动画
 */
public class RoomAnimationSet extends BaseActivity {
    private SwitchButton giftSwitch;
    private SwitchButton emoSwitch;
    private SwitchButton flowSwitch;
    private SwitchButton goldTaskSwitch;
    /**
     * Hold the current filter switch states, so each listener can tell a real change from a repeat
     * of the value it already has.
     */
    private boolean giftFilterEnabled;
    private boolean systemFilterEnabled;
    private boolean systemHalfFilterEnabled;
    /**
     * Built by buildSensitiveWordPattern in onCreate, before the title dialog can be opened, and
     * read by the save handler.
     */
    private Pattern sensitiveWordPattern;
    /**
     * Replaced on each showThemeEditDialog call, and set to null once dismissed after a save or an
     * unchanged title.
     */
    private Dialog themeEditDialog;
    /**
     * Created lazily and reused, then set to null by the request callback, so the next save builds
     * a new one.
     */
    private ProgressDialog progressDialog;
    private View bigEventView;
    private RelativeLayout liveTitleLayout;
    private TextView liveTitleView;

    /**
     * Builds one alternation pattern from a fixed comma-separated key list, so a single find()
     * tells whether any key appears anywhere in the title.
     */
    private void buildSensitiveWordPattern() {
        StringBuilder tmpBuilder = new StringBuilder();
        tmpBuilder.append("(");

        // Each key is added as a raw regex alternative without escaping, so any regex
        // metacharacter in a key would act as syntax.
        String tmpKeys = "KK\u935e\u535e\u6437,\u7039\u6a3b\u67df,\u6769\u612f\u60c0,\u6d60\uff47\u608a,\u7039\u3221\u6e47,\u7eeb\u5d07\ue745,\u704f\u5fd5\u80cc,\u5bb8\uff04\ue178,\u7ee0\uff04\u608a,kktv,kktv1,kktv2,kktv3,kktv4,kktv5,kktv6,kktv7,kktv8,kktv9,kk\u935e\u535e\u6437";
        String[] tmpKeysArray = tmpKeys.split(",");
        for (String tmpKeysItem : tmpKeysArray) {
            tmpBuilder.append(tmpKeysItem + "|");
        }
        // Swaps the trailing "|" for ")", so keys "a,b" give "(a|" then "(a|b|" and finally
        // "(a|b)".
        tmpBuilder.replace(tmpBuilder.length() - 1, tmpBuilder.length(), ")");

        this.sensitiveWordPattern = Pattern.compile(tmpBuilder.toString());
    }

    private void showProgressDialog() {
        // Does nothing once the activity is finishing, so no dialog is shown over a window that is
        // being torn down.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.kk_modifying_theme));
                progressDialog.setCanceledOnTouchOutside(false);
                // Back can cancel the dialog, but a touch outside it cannot.
                progressDialog.setCancelable(true);
            }
            progressDialog.show();
        }
    }
    /* 显示房间主题修改对话框 */
    public void showThemeEditDialog() {
        // Users who must bind a phone get only a toast, and no dialog opens.
        if (Util.needBindPhone()) {
            Util.showToast(this, R.string.kk_chat_check_phone_profile);
        } else {
            themeEditDialog = new Dialog(this, com.galmeto.kkpush.R.style.Theme_KKDialog);
            themeEditDialog.setCanceledOnTouchOutside(true);
            LayoutInflater inflater = LayoutInflater.from(this);

            View view = inflater.inflate(R.layout.kk_meshow_name_card_dialog,
                    null);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.kk_theme_modify_title);
            EditInputLayout inputLayout = (EditInputLayout) view.findViewById(R.id.name_card_old);
            final EditText edit_input = (EditText) inputLayout.findViewById(com.galmeto.bangim.R.id.edt_input);
            edit_input.setSelectAllOnFocus(true);
            edit_input.setHint(R.string.kk_edit_theme_hint);
            edit_input.setSingleLine(true);
            edit_input.setLines(1);
            edit_input.setTextSize(2, 16.0F);
            // Together with the 3-character minimum checked on save, this keeps titles between 3
            // and 15 characters. The minimum counts trimmed text and this cap counts raw input.
            inputLayout.setMaxLength(15);

            TextView positive_button = (TextView) view.findViewById(com.galmeto.bangim.R.id.positive_button);
            positive_button.setText(com.galmeto.bangim.R.string.kk_save);
            // Checks run in a set order: empty, too short, sensitive words, number series,
            // unchanged, and only then the request. Every rejection sends value "0" to event
            // 705/70501 and keeps the dialog open.
            positive_button.setOnClickListener(v -> {
                String text = edit_input.getText().toString();
                Log.info(TAG, "change to ->" + text);
                if (text == null || "".equals(text.trim())) {
                    Util.showToast(R.string.kk_theme_cant_null);
                    MeshowUtilActionEvent.sendValueEvent("705", "70501", new String[]{"0"});
                    return;
                } else if (text.trim().length() < 3) {
                    Util.showToast(ResourceUtil.getString(com.galmeto.bangim.R.string.kk_nick_name_length_min_tip, 3));
                    MeshowUtilActionEvent.sendValueEvent("705", "70501", new String[]{"0"});
                    return;
                }
                // Loads the word dictionary from assets the first time it is needed. An
                // IOException only prints its stack trace, and filtering carries on.
                if (!WordFilterUtil.isInitialized()) {
                    try {
                        WordFilterUtil.init(getAssets().open("kktv/words.dict"));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                String backText = WordFilterUtil.filterText(text, '*').getBadWords();
                Matcher matcher = sensitiveWordPattern.matcher(text);

                // Rejects the title if the local pattern matches or the dictionary filter reports
                // any bad words.
                if (matcher.find() || (backText != null && backText.length() > 0)) {
                    Util.showToast(com.galmeto.bangim.R.string.kk_user_register_account_has_sensitive_sre);
                    MeshowUtilActionEvent.sendValueEvent("705", "70501", new String[]{"0"});
                    return;
                }

                if (Util.isSeriesNumber(text)) {
                    Util.showToast(getString(com.galmeto.bangim.R.string.kk_name_series_number));
                    MeshowUtilActionEvent.sendValueEvent("705", "70501", new String[]{"0"});
                    return;
                } else if (text.trim().equals(MeshowSetting.getInstance().getUserProfile().getRoomTheme())) {//新名字和旧名字相等
                    if (themeEditDialog != null && themeEditDialog.isShowing()) {
                        themeEditDialog.dismiss();
                        themeEditDialog = null;
                    }
                    MeshowUtilActionEvent.sendValueEvent("705", "70501", new String[]{"1"});
                    return;
                } else {
                    showProgressDialog();
                    // Captured as final so the callback can write the exact text that was sent.
                    final String newTheme = edit_input.getText().toString();
                    // The callback first dismisses both dialogs whatever the outcome. It then
                    // updates the stored theme and the title view only on success.
                    HttpTaskManager.getInstance().addTask(new ChangeRoomThemeReq(parser -> {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog = null;
                        if (themeEditDialog != null && themeEditDialog.isShowing()) {
                            themeEditDialog.dismiss();
                            themeEditDialog = null;
                        }

                            if (parser.isSuccess()) {
                                CommonSetting.getInstance().getUserProfile().setRoomTheme(newTheme);
                                liveTitleView.setText(newTheme);
                                MeshowUtilActionEvent.sendValueEvent("705", "70501", new String[]{"1"});
                            } else if (parser.getErrorCode() == 30001147L) {
                                Util.showToast(R.string.kk_theme_modify_check);
                                MeshowUtilActionEvent.sendValueEvent("705", "70501", new String[]{"0"});
                            } else if (parser.getErrorCode() == 5550003L) {
                                Util.showToast(com.galmeto.bangim.R.string.kk_user_register_account_has_sensitive_sre);
                                MeshowUtilActionEvent.sendValueEvent("705", "70501", new String[]{"0"});
                            }

                    }, newTheme));
                }

            });
            themeEditDialog.setContentView(view);
            themeEditDialog.show();
            // Puts focus in the input once the dialog is showing.
            edit_input.requestFocus();
        }

    }

    @Override
    public void onBackPressed() {
        // Sends a click event for leaving by the back key, alongside the separate event for the
        // title bar's back button.
        super.onBackPressed(); 
        MeshowUtilActionEvent.sendClickEvent("163", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_setting_room_anim);
        // Must run before the title row becomes clickable, because the save handler calls matcher
        // on this pattern.
        buildSensitiveWordPattern();

        ((TextView) findViewById(com.galmeto.kkpush.R.id.kk_title_text)).setText(com.galmeto.bangim.R.string.more_room_anim);

        ((ImageView) findViewById(com.galmeto.bangim.R.id.left_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MeshowUtilActionEvent.sendClickEvent("163", "98");
            }
        });

        // Keeps the right title-bar button's space in the layout but hides it.
        findViewById(com.galmeto.kkpush.R.id.right_bt).setVisibility(View.INVISIBLE);

        bigEventView = findViewById(R.id.big_event_setting);
        bigEventView.setOnClickListener(v -> {
            Intent intent = new Intent(RoomAnimationSet.this, RoomBigEventSet.class);
            startActivity(intent);
            MeshowUtilActionEvent.sendClickEvent("160", "16014");
        });

        // Visitors never see the big event settings entry.
        if (CommonSetting.getInstance().isVisitor()) {
            bigEventView.setVisibility(View.GONE);
        } else {
            bigEventView.setVisibility(View.VISIBLE);
        }

        goldTaskSwitch = (SwitchButton) findViewById(R.id.gold_task_choice);

        if (CommonSetting.getInstance().isGoldTaskAutoUp()) {
            goldTaskSwitch.setChecked(true);
        } else {
            goldTaskSwitch.setChecked(false);
        }

        goldTaskSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonSetting.getInstance().setGoldTaskAutoUp(isChecked);

            }
        });

        liveTitleLayout = (RelativeLayout) findViewById(R.id.rl_live_title);
        liveTitleView = (TextView) findViewById(R.id.tv_live_title);
        /*直播房间名称优先取房间roomtheme,然后取昵称*/
        if (CommonSetting.getInstance().isActor()) {
            if (TextUtils.isEmpty(CommonSetting.getInstance().getUserProfile().getRoomTheme())) {
                liveTitleView.setText(ResourceUtil.getString(R.string.kk_room_theme, CommonSetting.getInstance().getNickName()));
            } else {
                liveTitleView.setText(CommonSetting.getInstance().getUserProfile().getRoomTheme());
            }
            liveTitleLayout.setVisibility(View.VISIBLE);
        } else {
            liveTitleLayout.setVisibility(View.GONE);
        }
        liveTitleLayout.setOnClickListener(v -> {
            showThemeEditDialog();
            MeshowUtilActionEvent.sendClickEvent("704", "70401");
        });

        giftSwitch = (SwitchButton) findViewById(R.id.gift_set);
        emoSwitch = (SwitchButton) findViewById(R.id.emo_set);
        flowSwitch = (SwitchButton) findViewById(R.id.flow_set);
        ((TextView) findViewById(R.id.half_filter_tip))
                .setText(getString(R.string.kk_room_msg_filter_system_ht,
                        AppConfig.getInstance().getConfig().getMsgCountPerInterval(), AppConfig.getInstance().getConfig().getMsgFilterInterval()));
        ((TextView) findViewById(R.id.filter_tip))
                .setText(getString(R.string.kk_room_msg_filter_system_t, AppConfig.getInstance().getConfig().getMsgFilterValidDay()));

        boolean giftSet = MeshowSetting.getInstance().getRoomGiftAnim();
        boolean emoSet = MeshowSetting.getInstance().isEmoAnimOn();
        boolean flowSet = MeshowSetting.getInstance().isFlowAnimOn();
        giftSwitch.setChecked(giftSet);
        emoSwitch.setChecked(emoSet);
        flowSwitch.setChecked(flowSet);

        // Stored choices stay valid for validDay days after the last filter change. For example, 1
        // day adds 1*24*60*60*1000 = 86,400,000 ms to the saved time.
        if (System.currentTimeMillis() < MeshowSetting.getInstance().getMsgFilterTime()
                + (AppConfig.getInstance().getConfig().getMsgFilterValidDay() * 24 * 60 * 60 * 1000)) {
            // 没过期
            giftFilterEnabled = MeshowSetting.getInstance().isGiftFilterOn();
            // Filter level 0 means no system filter, 1 means the system filter only, and 2 means
            // the system filter plus the half filter.
            systemFilterEnabled = MeshowSetting.getInstance().getMsgFilterLevel() != 0;
            systemHalfFilterEnabled = MeshowSetting.getInstance().getMsgFilterLevel() == 2;
        } else {
            // 过期之后用接口配置
            giftFilterEnabled = false;
            systemFilterEnabled = AppConfig.getInstance().getConfig().getMsgConfigDefault() != 0;
            systemHalfFilterEnabled = AppConfig.getInstance().getConfig().getMsgConfigDefault() == 2;
        }

        final View systemHalfFilterLy = findViewById(R.id.system_half_filter_ly);
        // The half-filter row is shown only while the system filter is on.
        systemHalfFilterLy.setVisibility(systemFilterEnabled ? View.VISIBLE : View.GONE);
        SwitchButton sysFilterSB = (SwitchButton) findViewById(R.id.system_half_filter);
        sysFilterSB.setChecked(systemHalfFilterEnabled);
        sysFilterSB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each real change saves level 2 or 1 and restarts the validity period.
            if (isChecked != systemHalfFilterEnabled) {
                systemHalfFilterEnabled = isChecked;
                MeshowSetting.getInstance().setMsgFilterLevel(systemHalfFilterEnabled ? 2 : 1);
                MeshowSetting.getInstance().setMsgFilterTime(System.currentTimeMillis());
            }
        });

        /*系统屏蔽*/
        SwitchButton filterSetSB = (SwitchButton) findViewById(R.id.system_filter);
        filterSetSB.setChecked(systemFilterEnabled);
        filterSetSB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked != systemFilterEnabled) {
                systemFilterEnabled = isChecked;
                systemHalfFilterLy.setVisibility(systemFilterEnabled ? View.VISIBLE : View.GONE);
                // Clearing the flag before setChecked means the half-filter listener sees no
                // change, so it does not save level 1 over the 0 saved below.
                if (!systemFilterEnabled) {
                    systemHalfFilterEnabled = false;
                    sysFilterSB.setChecked(systemHalfFilterEnabled);
                }
                // Turning the system filter on saves level 1, because the half filter is always
                // off at that point.
                MeshowSetting.getInstance().setMsgFilterLevel(systemFilterEnabled ? 1 : 0);
                MeshowSetting.getInstance().setMsgFilterTime(System.currentTimeMillis());
            }
        });

        /*屏蔽礼物*/
        SwitchButton filterSB = (SwitchButton) findViewById(R.id.gift_filter);
        filterSB.setChecked(giftFilterEnabled);
        filterSB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked != giftFilterEnabled) {
                giftFilterEnabled = isChecked;
                // The gift filter is stored apart from the level, but it shares the same timestamp
                // and validity period.
                MeshowSetting.getInstance().setGiftFilterOn(giftFilterEnabled);
                MeshowSetting.getInstance().setMsgFilterTime(System.currentTimeMillis());
            }
        });

        // 礼物
        giftSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                MeshowSetting.getInstance().setRoomGiftAnim(isChecked);
                // Sends a different event code for switching on and for switching off.
                MeshowUtilActionEvent.sendClickEvent("163", isChecked ? "16302" : "16303");
            }
        });

        // 表情
        emoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                MeshowSetting.getInstance().setEmoAnimOn(isChecked);
                MeshowUtilActionEvent.sendClickEvent("163", isChecked ? "16306" : "16307");
            }
        });

        // 花绘
        flowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                // Unlike the gift and emoticon switches, this one only saves the value and sends
                // no event.
                MeshowSetting.getInstance().setFlowAnimOn(isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends this event each time the screen returns to the foreground, not only when it is
        // first created.
        MeshowUtilActionEvent.sendClickEvent("163", "99");
    }
}
