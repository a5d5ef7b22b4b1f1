package com.galmeto.meshow.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.PhoneLoginReq;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.room.sns.req.GetUserFamilyInfoReq;
import com.galmeto.meshow.room.struct.UserFamilyInfo;
import com.galmeto.statistics.StatService;

/**
 * The login screen: a phone number and password. A new guest may skip it (unless EXTRA_ALLOW_SKIP
 * is false) and go on to the main screen as a guest. Started for a result, it answers RESULT_OK
 * after a login; otherwise it goes on to the main screen.
 */
public class UserLogin extends BaseActivity {

	/** The screen that opened the login. */
	public static final String EXTRA_FROM = "from";
	public static final String EXTRA_ALLOW_SKIP = "allowSkip";

	public static void start(Context context, Callback1<Intent> extras) {
		Intent intent = new Intent(context, UserLogin.class);
		if (extras != null) {
			extras.invoke(intent);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_user_login);
		EditText phone = findViewById(R.id.login_phone);
		EditText password = findViewById(R.id.login_password);
		View skip = findViewById(R.id.login_skip);
		skip.setVisibility(getIntent().getBooleanExtra(EXTRA_ALLOW_SKIP, true) ? View.VISIBLE : View.GONE);
		skip.setOnClickListener(v -> goOn());
		findViewById(R.id.login_btn).setOnClickListener(v -> HttpTaskManager.getInstance().addTask(
				new PhoneLoginReq(this, phone.getText().toString().trim(), password.getText().toString(), parser -> {
					if (parser.isSuccess()) {
						onLoggedIn();
						setResult(RESULT_OK);
						goOn();
					} else {
						Util.showToast(this, ErrorCode.getErrorMessage(parser.getErrorCode()));
					}
				})));
	}

	/**
	 * What the user's pages read beyond the login's reply: the statistics are his, his conversations are
	 * loaded, and his application to go live and his family are asked for as Loading asks.
	 */
	private void onLoggedIn() {
		StatService.getInstance().setUserId(MeshowSetting.getInstance().getUserId());
		IMMessageCounter.init();
		ApplyLiveHelper.getInstance().refresh();
		HttpTaskManager.getInstance().addTask(new GetUserFamilyInfoReq(familyParser -> {
			UserFamilyInfo familyInfo = familyParser.getValue();
			if (familyParser.isSuccess() && familyInfo != null) {
				MeshowSetting.getInstance().setFamilyMemberState(familyInfo.memberState);
				if (familyInfo.memberState == 3) {
					MeshowSetting.getInstance().setFamilyMemberGrade(familyInfo.memberGrade);
				}
				MeshowSetting.getInstance().setFamilyId(familyInfo.familyId);
				MeshowSetting.getInstance().setFamilyName(familyInfo.familyName);
			}
		}));
	}

	private void goOn() {
		if (getCallingActivity() == null) {
			startActivity(new Intent(this, MainActivity.class).putExtra("from", UserLogin.class.getSimpleName()));
		}
		finish();
	}
}
