/*
 * Holds the one permission name string the application defines, as a constant.
 */
package com.dormenix.android;

public final class Manifest {
	/**  Permissions the application defines */
	public static final class permission {
		public static final String C2D_MESSAGE="com.dormenix.android.permission.C2D_MESSAGE";
	}
}
