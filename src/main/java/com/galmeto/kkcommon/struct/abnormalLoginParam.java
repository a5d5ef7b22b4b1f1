package com.galmeto.kkcommon.struct;

/** Sent with a login refused as unusual (code 402101): where and how the account logged in last. */
public class abnormalLoginParam {
	/** The account's phone number, partly hidden. */
	public String phone;
	/** The city of the last login. */
	public String city;
}
