package com.galmeto.meshow.account;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmeto.kkcommon.KKCommonApplication;

/** Keeps the record of the logins on this device: account, token, platform and login type. */
public class UserLoginDBHelper extends SQLiteOpenHelper {

	private static UserLoginDBHelper instance;

	private final KKCommonApplication app;

	private UserLoginDBHelper(KKCommonApplication app) {
		super(app, "user_login.db", null, 1);
		this.app = app;
	}

	/** The helper of the running application (a new one when the application was made anew). */
	public static synchronized UserLoginDBHelper getInstance() {
		if (instance == null || instance.app != KKCommonApplication.getInstance()) {
			instance = new UserLoginDBHelper(KKCommonApplication.getInstance());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE login_record (account TEXT, token TEXT PRIMARY KEY, platform INTEGER,"
				+ " login_type INTEGER, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Saves a login; a login with the same token replaces the earlier record. */
	public void saveRecord(String account, String token, int platform, int loginType) {
		ContentValues values = new ContentValues();
		values.put("account", account);
		values.put("token", token);
		values.put("platform", platform);
		values.put("login_type", loginType);
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().insertWithOnConflict("login_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
