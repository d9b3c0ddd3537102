package com.galrorix.citates;

import android.app.Activity;

/**
 * Applies a theme number to an activity: number N is the style AppThemeN.
 */
public class Utils {

	/**
	 * The number is stored before this is called, so the recreated activity reads it in onCreate.
	 */
	public static void changeToTheme(Activity activity, int numTheme) {
		activity.recreate();
	}

	/**
	 * Must run before setContentView.
	 */
	public static void onActivityCreateSetTheme(Activity activity, int numTheme) {
		activity.setTheme(activity.getResources().getIdentifier("AppTheme" + numTheme, "style", activity.getPackageName()));
	}

	public static void onActivityCreateSetTheme(Activity activity, String numTheme) {
		onActivityCreateSetTheme(activity, Integer.parseInt(numTheme));
	}
}
