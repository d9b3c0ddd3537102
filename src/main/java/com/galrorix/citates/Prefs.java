package com.galrorix.citates;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Settings: the font size "sFontSize" (a string, default "20") and the prev/next buttons
 * "sShow_buttons" of the quote screens, in the default preferences.
 */
public class Prefs extends SingleFragmentActivity {

	@Override
	protected void addFragment() {
		getFragmentManager().beginTransaction()
				.add(R.id.container, new PrefsFragment())
				.commit();
	}

	public static class PrefsFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.prefs);
		}
	}
}
