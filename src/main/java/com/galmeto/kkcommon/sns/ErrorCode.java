package com.galmeto.kkcommon.sns;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;

/** Error codes of the HTTP API that the app tells the user about, and the app's own ones. */
public class ErrorCode {

	/** The server could not be reached or did not answer. */
	public static final long NO_REPLY = -1;
	/** The server answered with something that is not a reply of the API. */
	public static final long BAD_REPLY = -2;
	/** The phone number of the login is on the blacklist. */
	public static final long LOGIN_BLACKLISTED = 1130110;
	/** No such user (the login's phone number has none). */
	public static final long LOGIN_NO_USER = 1130101;
	public static final long LOGIN_WRONG_PASSWORD = 1130102;
	/** Too few of the good ordered are left. */
	public static final long ORDER_SOLD_OUT = 30015004;
	/** The application to go live is refused: the user is an actor already. */
	public static final long APPLY_ALREADY_ACTOR = 1130401;

	public static String getErrorMessage(long errorCode) {
		KKCommonApplication app = KKCommonApplication.getInstance();
		if (errorCode == NO_REPLY || errorCode == BAD_REPLY) {
			return app.getString(R.string.kk_error_http_default);
		}
		if (errorCode == LOGIN_BLACKLISTED) {
			return app.getString(R.string.kk_error_login_blacklisted);
		}
		if (errorCode == LOGIN_NO_USER) {
			return app.getString(R.string.kk_error_login_no_user);
		}
		if (errorCode == LOGIN_WRONG_PASSWORD) {
			return app.getString(R.string.kk_error_login_wrong_password);
		}
		if (errorCode == ORDER_SOLD_OUT) {
			return app.getString(R.string.kk_bring_goods_sold_out);
		}
		if (errorCode == APPLY_ALREADY_ACTOR) {
			return app.getString(R.string.kk_error_already_actor);
		}
		return app.getString(R.string.kk_error_code, errorCode);
	}
}
