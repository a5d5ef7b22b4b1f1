package com.galmeto.kkbasiclib;

/** Names shared by the app's modules. */
public class KKDefine {

	/** Keys of ConfigMapDatabase. */
	public static class ConfigKey {
		/** The guest user this device got from the server, as JSON {"userId":..,"guestKey":..}. */
		public static final String GUEST_USER = "guest_user";
	}
}
