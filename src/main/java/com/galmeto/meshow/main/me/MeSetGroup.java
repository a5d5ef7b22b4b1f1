/*
 * Connects the help, settings and activity-list rows of the Me screen's settings section to their
 * screens. The constructor finds the three views, hides the help and activity rows, and sets this
 * object as the click listener on all three. onClick opens ZhichiWebView with the help-center URL
 * and a title, SettingActivity, or ActivityListActivity, and sends a click event for each.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.ZhichiWebView;
import com.galmeto.meshow.main.more.ActivityListActivity;
import com.galmeto.meshow.main.more.SettingActivity;

/**
 * 设置的布局
 */
class MeSetGroup implements View.OnClickListener,TeenagerManager.TeenagerState{

    private Context context;
    private View rootView;
    private View activityPanel;
    private View helpPanel;

    MeSetGroup(Context context, View rootView) {
        this.context=context;
        this.rootView=rootView;
        initViews();
    }

    /**
     * setPanel stays a local, while the help and activity rows are kept in fields so the hide
     * methods can reach them. The hidden rows still get listeners, so they respond as soon as they
     * are made visible.
     */
    private void initViews() {
        helpPanel=this.rootView.findViewById(R.id.me_help_panel);//帮助
        View setPanel=this.rootView.findViewById(R.id.me_set_panel);//设置
        activityPanel=this.rootView.findViewById(R.id.rl_activity);
        activityPanel.setVisibility(View.GONE);
        helpPanel.setVisibility(View.GONE);
        helpPanel.setOnClickListener(this);
        setPanel.setOnClickListener(this);
        activityPanel.setOnClickListener(this);
    }

    public void hideActivityPanels() {
        activityPanel.setVisibility(View.GONE);
        helpPanel.setVisibility(View.GONE);
    }
    public void hideHelpAndActivity() {
        activityPanel.setVisibility(View.GONE);
        helpPanel.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.me_help_panel:
                intent=new Intent(context, ZhichiWebView.class);
                // The URL is read from MeshowServerConfig at click time, and the title is a string
                // resource resolved on the stored context.
                intent.putExtra("ActionWebview.url", MeshowServerConfig.HELP_CENTER_URL.getUrl());
                intent.putExtra("ActionWebview.title",context.getString(R.string.kk_help_center_tile));
                context.startActivity(intent);
                MeshowUtilActionEvent.sendClickEvent("217","21711");
                break;

            case R.id.me_set_panel:
                intent=new Intent(context, SettingActivity.class);
                context.startActivity(intent);
                MeshowUtilActionEvent.sendClickEvent("217","21712");
                break;
            case R.id.rl_activity:
                MeshowUtilActionEvent.sendClickEvent("217","21716");
                intent=new Intent(context,ActivityListActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }



}
