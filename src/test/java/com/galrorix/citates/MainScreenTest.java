package com.galrorix.citates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Harness {

	private static int toolbarColor(MainActivity main) {
		return ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor();
	}

	@Test
	public void startShowsQuotesInDefaultThemeAndTwoPageHelpOnce() {
		MainActivity main = startApp();
		assertEquals(app.getResources().getColor(R.color.actionBarColor1), toolbarColor(main));
		assertEquals("Цитаты", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
		RecyclerView list = (RecyclerView) main.findViewById(R.id.section_list);
		waitFor(() -> list.getChildCount() > 0);
		assertEquals(22, list.getAdapter().getItemCount());
		assertTrue(texts(list.getChildAt(0)).contains("Краткость — сестра таланта."));

		Dialog help = latestDialog();
		assertTrue(help.isShowing());
		click(help.findViewById(R.id.button));
		assertEquals(app.getString(R.string.help_1_2), ((TextView) help.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Закрыть", ((TextView) help.findViewById(R.id.button)).getText().toString());
		click(help.findViewById(R.id.button));
		assertFalse(help.isShowing());

		startApp();
		assertTrue(latestDialog() == help);
	}

	@Test
	public void chosenThemeIsStoredAndTheRecreatedScreenUsesIt() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		drawer(c.get(), R.id.all_7);
		MainActivity before = c.get();
		Dialog themes = latestDialog();
		click(themes.findViewById(R.id.imageButton5));
		assertEquals("5", Themes.getNumTheme());
		MainActivity recreated = c.get();
		assertTrue(recreated != before);
		assertEquals(app.getResources().getColor(R.color.actionBarColor5), toolbarColor(recreated));
	}
}
