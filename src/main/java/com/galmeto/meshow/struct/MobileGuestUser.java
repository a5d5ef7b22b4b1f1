package com.galmeto.meshow.struct;

/** The guest user the server gave this device: it logs in with userId and guestKey. */
public class MobileGuestUser {
	public long userId;
	public String guestKey;
	public int area;
	public int city;
}
