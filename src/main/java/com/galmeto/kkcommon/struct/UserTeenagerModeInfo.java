package com.galmeto.kkcommon.struct;

/** Whether the user has turned teenager mode on. */
public class UserTeenagerModeInfo {
	public boolean isEnable;
}
