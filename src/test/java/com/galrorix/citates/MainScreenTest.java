/*
 * Drives the main screen through Robolectric and checks what a user sees: the first start, theme
 * choice, the review prompt and the store and info links. Each test starts the app through the
 * shared harness and then reads views, dialogs, stored preferences and the intents each click
 * fired. The review test relies on a stored open count that each counted start raises, so it seeds
 * the count before starting. The theme test checks that a stored choice survives the screen being
 * rebuilt, and the last test repeats its checks with the pro flag set.
 */
package com.galrorix.citates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Harness {

	/**
	 * Reads the toolbar colour from its background, which must be a ColorDrawable or the cast
	 * throws.
	 */
	private static int toolbarColor(MainActivity main) {
		return ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor();
	}

	@Test
	public void startShowsQuotesInDefaultThemeAndTwoPageHelpOnce() {
		MainActivity main = startApp();
		assertEquals(app.getResources().getColor(R.color.actionBarColor1), toolbarColor(main));
		assertEquals("Цитаты", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
		RecyclerView list = (RecyclerView) main.findViewById(R.id.section_list);
		// Rows are bound after layout, so without this wait child 0 could still be missing.
		waitFor(() -> list.getChildCount() > 0);
		assertEquals(22, list.getAdapter().getItemCount());
		assertTrue(texts(list.getChildAt(0)).contains("Краткость — сестра таланта."));

		Dialog help = latestDialog();
		assertTrue(help.isShowing());
		// The first click on this button turns to the second help page rather than closing; only
		// the second click, once the button reads "Закрыть", dismisses the dialog.
		click(help.findViewById(R.id.button));
		assertEquals(app.getString(R.string.help_1_2), ((TextView) help.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Закрыть", ((TextView) help.findViewById(R.id.button)).getText().toString());
		click(help.findViewById(R.id.button));
		assertFalse(help.isShowing());

		// A second start opens no new dialog, so the latest one is still the old help object: help
		// is shown once only.
		startApp();
		assertTrue(latestDialog() == help);
	}

	@Test
	public void chosenDarkThemeIsStoredAndTheRecreatedScreenUsesIt() {
		MainActivity before = startApp();
		// The all_7 drawer item opens the theme dialog, in which imageButton1 carries the tick as
		// the default theme.
		drawer(before, R.id.all_7);
		Dialog themes = latestDialog();
		assertEquals(R.drawable.ic_done_white, drawableRes(themes.findViewById(R.id.imageButton1)));
		click(themes.findViewById(R.id.imageButton25));
		// The choice is stored as the string "25", and the activity is rebuilt, so the harness now
		// returns a different instance.
		assertEquals("25", Themes.getNumTheme());
		MainActivity recreated = mainScreen.get();
		assertTrue(recreated != before);
		assertEquals(app.getResources().getColor(R.color.actionBarColor5), toolbarColor(recreated));
		assertEquals(R.drawable.header_5, shadowOf(recreated.findViewById(R.id.navnav).getBackground()).getCreatedFromResId());
		RecyclerView list = quoteList(recreated);
		// The row's copy icon is tinted through a colour filter, which this theme sets to the grey
		// read here.
		assertEquals(app.getResources().getColor(R.color.material_grey2),
				((PorterDuffColorFilter) ((ImageView) list.getChildAt(0).findViewById(R.id.imageButton3)).getColorFilter()).getColor());

		// The all_1 drawer item puts a list fragment in the container, and that list has 8 rows in
		// this theme.
		drawer(recreated, R.id.all_1);
		assertEquals(8, ((ListFragment) recreated.getSupportFragmentManager().findFragmentById(R.id.container)).getListAdapter().getCount());
	}

	/**
	 * Stores one less than the wanted number so that the start itself becomes that open:
	 * openNumber(10) stores 9, and the start counts as the tenth.
	 */
	private MainActivity openNumber(int open) {
		new Methods(app).qSaveOpenCount(open - 1);
		return startApp();
	}

	/**
	 * Reads the flag from the default shared-preferences file (package name plus "_preferences");
	 * it is false while the key is absent.
	 */
	private boolean review() {
		return app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getBoolean("mReview", false);
	}

	@Test
	public void reviewOnEveryFifthCountedOpenAndItsButtons() {
		new Methods(app).qSaveShowHelp1(true);
		// The fourth open shows no prompt, and a rebuilt activity does not count as an open, so
		// the count stays at 4.
		assertNull(openNumber(4).dialogReview);
		assertNull(mainScreen.recreate().get().dialogReview);
		assertEquals(4, new Methods(app).qGetOpenCount());

		// A plain start here is the fifth counted open, so the prompt appears.
		Dialog later = startApp().dialogReview;
		assertTrue(later.isShowing());
		// button2 only closes the prompt: the flag stays false and no activity is started.
		click(later.findViewById(R.id.button2));
		assertFalse(later.isShowing());
		assertFalse(review());
		assertNull(nextStarted());

		// On the tenth open, button1 sets the flag and opens the store page.
		click(openNumber(10).dialogReview.findViewById(R.id.button1));
		assertTrue(review());
		assertEquals("market://details?id=com.galrorix.citates", nextStarted().getDataString());

		// Clears the flag again, because while it is set no prompt appears at all (see the
		// twentieth open below).
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("mReview", false).apply();
		// button3 sets the flag without starting anything.
		click(openNumber(15).dialogReview.findViewById(R.id.button3));
		assertTrue(review());
		assertNull(nextStarted());
		assertNull(openNumber(20).dialogReview);
	}

	@Test
	public void storeInfoAndProItemsHiddenForPro() {
		MainActivity activity = startApp();
		// The drawer items all_8 and all_10 and the ads menu item each open a store page; all_10
		// and the ads item open the pro page.
		drawer(activity, R.id.all_8);
		assertEquals("market://details?id=com.galrorix.citates", nextStarted().getDataString());
		drawer(activity, R.id.all_10);
		assertEquals("market://details?id=com.galrorix.citates.pro", nextStarted().getDataString());
		menu(activity, R.id.ads);
		assertEquals("market://details?id=com.galrorix.citates.pro", nextStarted().getDataString());

		// Each button of the info dialog fires its own intent, which is read back in click order.
		drawer(activity, R.id.all_9);
		Dialog info = latestDialog();
		click(info.findViewById(R.id.button));
		assertEquals("market://details?id=com.galrorix.citates", nextStarted().getDataString());
		click(info.findViewById(R.id.button2));
		assertEquals("market://search?q=pub:Galrorix", nextStarted().getDataString());
		click(info.findViewById(R.id.button4));
		assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
		click(info.findViewById(R.id.buttonPro));
		assertEquals("market://details?id=com.galrorix.citates.pro", nextStarted().getDataString());
		assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ads).isVisible());

		// The pro flag is static, so the start that follows already sees it and hides the pro
		// items.
		Methods.isPro = true;
		MainActivity pro = startApp();
		assertFalse(((NavigationView) pro.findViewById(R.id.navigation)).getMenu().findItem(R.id.all_10).isVisible());
		assertFalse(((Toolbar) pro.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ads).isVisible());
		drawer(pro, R.id.all_9);
		assertEquals(android.view.View.GONE, latestDialog().findViewById(R.id.buttonPro).getVisibility());
	}
}
