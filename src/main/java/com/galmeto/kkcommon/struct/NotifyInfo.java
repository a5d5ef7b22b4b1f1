package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/** A push notification the app was opened from; Loading hands it on to MainActivity ("mesObject"). */
public class NotifyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
