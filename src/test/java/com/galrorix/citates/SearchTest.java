/*
 * Checks quote search: without the pro flag the search menu only offers the pro version, and with
 * it a search screen opens. On that screen a query is typed and the search button pressed, and the
 * results are read once the list becomes visible. The tests check case-insensitive matches marked
 * in bold, opening a result in the pager, and the empty result.
 */
package com.galrorix.citates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Harness {

	@Test
	public void unpaidSearchOffersTheProVersion() {
		MainActivity activity = startApp();
		menu(activity, R.id.search);
		// Without pro no screen opens; only a dialog that links to the pro store page appears.
		assertNull(nextStarted());
		click(latestDialog().findViewById(R.id.bGoToPro));
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.galrorix.citates.pro", store.getDataString());
	}

	/**
	 * Types the query into the field and presses the search button.
	 */
	private static void search(CitationSearchActivity screen, String query) {
		((EditText) screen.findViewById(R.id.etSearch)).setText(query);
		click(screen.findViewById(R.id.ibSeacrh));
	}

	@Test
	public void proSearchShortQueryMatchesInBoldMissAndPager() {
		Methods.isPro = true;
		MainActivity activity = startApp();
		menu(activity, R.id.search);
		CitationSearchActivity screen = start(CitationSearchActivity.class, nextStarted()).get();

		// The query is one letter padded with spaces, and the screen rejects it with a toast
		// instead of searching.
		search(screen, " а ");
		assertEquals("Введите текст в строку поиска", ShadowToast.getTextOfLatestToast());

		search(screen, "СЧАСТ");
		RecyclerView found = (RecyclerView) screen.findViewById(R.id.section_list);
		// Results arrive later, so the wait lasts until the list is shown and has rows.
		waitFor(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() > 0);
		assertEquals(3, found.getAdapter().getItemCount());
		Spanned text = (Spanned) ((TextView) found.getChildAt(0).findViewById(R.id.textViewContent)).getText();
		assertEquals("Все счастливые семьи похожи друг на друга, каждая несчастливая семья несчастлива по-своему.", text.toString());
		StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
		int[] starts = new int[bold.length];
		for (int i = 0; i < bold.length; i++) {
			assertEquals(Typeface.BOLD, bold[i].getStyle());
			// Each span covers 5 characters, the length of "СЧАСТ", so upper-case input matches
			// lower-case text.
			assertEquals(5, text.getSpanEnd(bold[i]) - text.getSpanStart(bold[i]));
			starts[i] = text.getSpanStart(bold[i]);
		}
		// The spans start where "счаст" occurs: at 4 in "счастливые", and at 52 and 71 inside
		// "несчастливая" and "несчастлива", so matches inside words count too.
		assertArrayEquals(new int[]{4, 52, 71}, starts);

		click(found.getChildAt(1).findViewById(R.id.linearMain));
		CitationPagerActivity pager = start(CitationPagerActivity.class, nextStarted()).get();
		// The pager opened from a result shows "Поиск" as its title and counts only the 3 results.
		assertEquals("Поиск", pager.getSupportActionBar().getTitle().toString());
		assertEquals("2 из 3", pager.getSupportActionBar().getSubtitle().toString());
		assertEquals("Привычка свыше нам дана: замена счастию она.",
				((TextView) currentPage(pager).findViewById(R.id.textViewContent)).getText().toString());

		search(screen, "жираф");
		TextView info = (TextView) screen.findViewById(R.id.tvInfo);
		waitFor(() -> info.getText().toString().equals("Ничего не найдено!"));
		// With no match the list is hidden and the info text and 404 image are shown instead.
		assertEquals(View.GONE, found.getVisibility());
		assertEquals(R.drawable.ic_404, drawableRes(screen.findViewById(R.id.ivInfo)));
	}
}
