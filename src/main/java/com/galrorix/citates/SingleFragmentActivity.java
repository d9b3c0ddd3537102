package com.galrorix.citates;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * A screen of one fragment under a Toolbar, in the stored theme.
 */
public abstract class SingleFragmentActivity extends AppCompatActivity {

	/**
	 * Puts the screen's fragment into R.id.container. Called on a fresh start only, since a
	 * recreated activity gets its fragment back from the manager.
	 */
	protected abstract void addFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView.
		Utils.onActivityCreateSetTheme(this, Themes.getNumTheme());
		setContentView(R.layout.activity_fragment);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setSubtitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (savedInstanceState == null) {
			addFragment();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.act_slide_right_in, R.anim.act_slide_right_out);
	}
}
