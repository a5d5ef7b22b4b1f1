package com.galmeto.meshow.main;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;

/**
 * The main screen. Opened by Loading with the extras "from" (the screen that opened it) and, for a
 * push notification, "mesObject" (a NotifyInfo), "networkTip" and "enterFrom".
 */
public class MainActivity extends BaseActivity {

	/** True while a main screen exists, so that a new launch does not start over. */
	public static boolean isLaunched;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLaunched = true;
		setContentView(R.layout.kk_main_activity);
		MeshowSetting setting = MeshowSetting.getInstance();
		TextView title = findViewById(R.id.main_title);
		title.setText(getString(R.string.kk_main_welcome, setting.getNickName() == null ? "" : setting.getNickName()));
		findViewById(R.id.main_tab_home).setOnClickListener(v -> showTab(false));
		findViewById(R.id.main_tab_me).setOnClickListener(v -> showTab(true));
		if (savedInstanceState == null) {
			showTab(false);
		}
	}

	/** Shows the Me tab (me true) or the home tab. */
	public void showTab(boolean me) {
		findViewById(R.id.main_tab_home).setSelected(!me);
		findViewById(R.id.main_tab_me).setSelected(me);
		getFragmentManager().beginTransaction()
				.replace(R.id.main_content, me ? new com.galmeto.meshow.main.me.MeFragment()
						: new com.galmeto.meshow.main.homeFrag.v.HomeFragment())
				.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isLaunched = false;
	}
}
