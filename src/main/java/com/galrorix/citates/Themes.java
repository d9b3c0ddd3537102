package com.galrorix.citates;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The chosen theme number ("1" to "40"), kept in the default preferences. The preferences are
 * held statically, so every screen reads the number without a Context once an instance exists.
 */
public class Themes {

	private static SharedPreferences prefs;

	public Themes(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static String getNumTheme() {
		return prefs.getString("numTheme", "1");
	}

	public void setNumTheme(String numTheme) {
		prefs.edit().putString("numTheme", numTheme).apply();
	}
}
