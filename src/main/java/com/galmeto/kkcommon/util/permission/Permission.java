/*
 * Groups of Android permission names passed together to KKPermissions.permission: storage reading
 * and writing, and audio recording.
 */
package com.galmeto.kkcommon.util.permission;

import android.Manifest;

/** Permissions asked for together. */
public class Permission {

	public static class Group {
		public static final String[] STORAGE = {
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
	}
}
