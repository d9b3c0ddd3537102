/*
 * Checks the quote pager that opens when a quote row is tapped: paging, stars, bookmarks, the
 * author popup, error mail, font settings and the hidden ad areas. openRow taps a row on the main
 * screen and then starts the pager from the intent that tap fired, so every pager here opens the
 * way the app would open it. The subtitle reads as position plus one "из" the total count. Several
 * tests first store settings or counters and only then open the pager, because the pager reads
 * them as it starts.
 */
package com.galrorix.citates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagerTest extends Harness {

	/**
	 * Taps the row's main area and starts the pager activity from the intent that tap fired.
	 */
	private CitationPagerActivity openRow(MainActivity main, int row) {
		click(quoteList(main).getChildAt(row).findViewById(R.id.linearMain));
		return start(CitationPagerActivity.class, nextStarted()).get();
	}

	private static String subtitle(CitationPagerActivity pager) {
		return pager.getSupportActionBar().getSubtitle().toString();
	}

	@Test
	public void pagerOpensAtTheRowAndMovesWithItsButtons() {
		CitationPagerActivity pager = openRow(startApp(), 1);
		// The pager shows its help dialog on opening; the test dismisses it later, before asking
		// for help from the menu.
		assertTrue(latestDialog().isShowing());
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewPaggg);
		assertEquals(1, viewPager.getCurrentItem());
		// Position 1 is shown as "2 из 22", one-based out of the 22 quotes.
		assertEquals("2 из 22", subtitle(pager));
		assertEquals("В человеке должно быть всё прекрасно: и лицо, и одежда, и душа, и мысли.",
				((TextView) currentPage(pager).findViewById(R.id.textViewContent)).getText().toString());

		click(pager.findViewById(R.id.buttonNext));
		assertEquals("3 из 22", subtitle(pager));
		// From position 2, three taps on Prev reach 1, then 0, and then stay at 0, so Prev does
		// not wrap past the first quote.
		click(pager.findViewById(R.id.buttonPrev));
		click(pager.findViewById(R.id.buttonPrev));
		click(pager.findViewById(R.id.buttonPrev));
		assertEquals(0, viewPager.getCurrentItem());

		click(pager.findViewById(R.id.buttonStar));
		// The page at position 0 is the quote with ID 1.
		assertTrue(new InnerDbOpenHelper(app).isFavorite(1));
		assertEquals(R.drawable.ic_star, drawableRes(pager.findViewById(R.id.buttonStar)));

		latestDialog().dismiss();
		menu(pager, R.id.help);
		assertTrue(latestDialog().isShowing());
	}

	@Test
	public void adsLoadNothingSoTheirAreasStayHidden() {
		Methods methods = new Methods(app);
		// Seeds the second help flag and an open count of 5 before the start, so that opening the
		// pager becomes the sixth counted open.
		methods.qSaveShowHelp2(true);
		methods.qSaveOpenCount(5);
		MainActivity activity = startApp();
		// The banner never reports a load, so the ad area stays GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.adLayout).getVisibility());
		// the sixth open: the pager asks for an interstitial
		CitationPagerActivity pager = openRow(activity, 0);
		assertEquals(6, methods.qGetOpenCount2());
		assertEquals(View.GONE, pager.findViewById(R.id.adLayout).getVisibility());
		// The ad area still holds its one banner view even though it stays hidden.
		assertEquals(1, ((android.view.ViewGroup) pager.findViewById(R.id.adLayout)).getChildCount());
	}

	@Test
	public void bookmarkReopensThePagerThere() {
		MainActivity main = startApp();
		drawer(main, R.id.all_5);
		// With no bookmark saved, the drawer item only shows a toast.
		assertEquals("Закладка не создана", ShadowToast.getTextOfLatestToast());

		CitationPagerActivity pager = openRow(main, 2);
		// Row 2 and then Next leave the pager at position 3, which is saved as the bookmark and
		// reopens as "4 из 22".
		click(pager.findViewById(R.id.buttonNext));
		menu(pager, R.id.bookmark);
		assertEquals("Закладка создана", ShadowToast.getTextOfLatestToast());

		drawer(main, R.id.all_5);
		CitationPagerActivity reopened = start(CitationPagerActivity.class, nextStarted()).get();
		assertEquals("4 из 22", subtitle(reopened));
	}

	@Test
	public void authorPopupBiographyAuthorQuotesAndErrorReport() {
		CitationPagerActivity pager = openRow(startApp(), 0);
		View author = currentPage(pager).findViewById(R.id.textViewAuthor);
		click(author);
		// The first popup item shows the biography of the first quote's author, whose author ID is
		// 3.
		popupItem(0);
		assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(
				CitationLab.get(app).getAuthorById(3).getBiography()));

		click(author);
		// The second popup item opens that author's quote list and passes the ID 3 with the type
		// "author".
		popupItem(1);
		Intent quotes = nextStarted();
		assertEquals(AuthorCitationListActivity.class.getName(), quotes.getComponent().getClassName());
		assertEquals(3, quotes.getIntExtra("ID", -1));
		assertEquals("author", quotes.getStringExtra("Type"));

		menu(pager, R.id.error);
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + app.getString(R.string.developer_mail), mail.getData().toString());
		// The error mail text begins with the quote's ID, which is 1 here.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("ID: 1 (не удалять)"));
	}

	/**
	 * Picks a row in the latest popup window by clicking its list directly, with no row view and
	 * the position as the ID; idle then runs the work the click posts.
	 */
	private static void popupItem(int position) {
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		items.performItemClick(null, position, position);
		idle();
	}

	@Test
	public void settingsChangeFontSizeAndShowPrevNext() {
		MainActivity main = startApp();
		drawer(main, R.id.all_11);
		Prefs prefs = start(Prefs.class, nextStarted()).get();
		PreferenceFragment screen = (PreferenceFragment) prefs.getFragmentManager().findFragmentById(R.id.container);
		((ListPreference) screen.findPreference("sFontSize")).setValue("28");
		((CheckBoxPreference) screen.findPreference("sShow_buttons")).setChecked(true);

		CitationPagerActivity pager = openRow(main, 0);
		// The expected size is 28 sp converted to pixels for the test display; the 0.01 delta
		// absorbs float rounding.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, app.getResources().getDisplayMetrics());
		assertEquals(px, ((TextView) currentPage(pager).findViewById(R.id.textViewContent)).getTextSize(), 0.01);
		assertEquals(View.VISIBLE, pager.findViewById(R.id.buttonPrev).getVisibility());
		assertEquals(View.VISIBLE, pager.findViewById(R.id.buttonNext).getVisibility());
	}
}
