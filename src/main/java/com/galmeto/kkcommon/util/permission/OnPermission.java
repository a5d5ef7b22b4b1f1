package com.galmeto.kkcommon.util.permission;

import java.util.List;

/** The answer to a KKPermissions request. */
public interface OnPermission {

	/** Some were granted; all tells whether every one asked for was. */
	void hasPermission(List<String> granted, boolean all);

	/** Some were denied. */
	void noPermission(List<String> denied);
}
