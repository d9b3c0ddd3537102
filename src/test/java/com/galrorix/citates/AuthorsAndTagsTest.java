/*
 * Drives the author and tag lists from the navigation drawer. A query narrows each list to one
 * row, tapping that row opens the author's or tag's quote list, and the first quote opens a pager
 * whose subtitle shows position of total. searchAndOpen does the drawer, search and tap steps and
 * returns the started quote screen. The last test reads FilterCursorWrapper directly to check that
 * the lowercase query "иван" matches capitalised names and that positions stay consistent in a
 * moveToNext loop.
 */
package com.galrorix.citates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthorsAndTagsTest extends Harness {

	/** Opens a drawer list, types the query into its search view and taps the first row left. */
	private AuthorCitationListActivity searchAndOpen(int drawerItem, String query, String expectedRow) {
		MainActivity main = startApp();
		drawer(main, drawerItem);
		ListView list = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
		// The search view is the action view of the toolbar menu item with id sort.
		SearchView search = (SearchView) MenuItemCompat.getActionView(
				((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.sort));
		search.setQuery(query, false);
		idle();
		// The query must leave exactly one row, so index 0 below is the match.
		assertEquals(1, list.getAdapter().getCount());
		TextView name = (TextView) list.getChildAt(0).findViewById(R.id.textViewAuthor);
		assertEquals(expectedRow, name.getText().toString());
		// The first-letter badge of the row is expected to have the colour actionBarColor1.
		assertEquals(app.getResources().getColor(R.color.actionBarColor1),
				((ColorDrawable) list.getChildAt(0).findViewById(R.id.textViewFirstSymbol).getBackground()).getColor());
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		// The tap starts an intent through the app, and start asserts that this intent names
		// AuthorCitationListActivity.
		return start(AuthorCitationListActivity.class, nextStarted()).get();
	}

	private static Intent openFirstQuote(AuthorCitationListActivity quotes) {
		RecyclerView list = quoteList(quotes);
		click(list.getChildAt(0).findViewById(R.id.linearMain));
		// The intent is read from the quote screen's own shadow, where its startActivity call is
		// recorded.
		return shadowOf(quotes).getNextStartedActivity();
	}

	@Test
	public void authorSearchQuotesBiographyAndPager() {
		AuthorCitationListActivity quotes = searchAndOpen(R.id.all_1, "пуш", "Александр Пушкин");
		assertEquals("Цитаты автора", quotes.getSupportActionBar().getTitle().toString());
		assertEquals("Александр Пушкин", quotes.getSupportActionBar().getSubtitle().toString());
		assertEquals(4, quoteList(quotes).getAdapter().getItemCount());

		// The info item shows a dialog, which must contain the biography of author 1 as read back
		// from CitationLab.
		menu(quotes, R.id.info);
		assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(
				CitationLab.get(app).getAuthorById(1).getBiography()));

		CitationPagerActivity pager = start(CitationPagerActivity.class, openFirstQuote(quotes)).get();
		assertEquals("Александр Пушкин", pager.getSupportActionBar().getTitle().toString());
		// "1 из 4" means page one of the author's four quotes, the count asserted for the list
		// above.
		assertEquals("1 из 4", pager.getSupportActionBar().getSubtitle().toString());
	}

	@Test
	public void tagSearchQuotesAndPager() {
		AuthorCitationListActivity quotes = searchAndOpen(R.id.all_2, "любо", "Любовь");
		assertEquals("Цитаты по тегу", quotes.getSupportActionBar().getTitle().toString());
		assertEquals("Любовь", quotes.getSupportActionBar().getSubtitle().toString());
		assertEquals(3, quoteList(quotes).getAdapter().getItemCount());

		CitationPagerActivity pager = start(CitationPagerActivity.class, openFirstQuote(quotes)).get();
		assertEquals("Любовь", pager.getSupportActionBar().getTitle().toString());
		assertEquals("1 из 3", pager.getSupportActionBar().getSubtitle().toString());
	}

	@Test
	public void filteredAuthorsReadInAMoveToNextLoop() {
		// Wraps all authors with the query "иван" on column 1, the name column read in the loop
		// below.
		FilterCursorWrapper authors = new FilterCursorWrapper(CitationLab.get(app).getAuthors(), "иван", 1);
		// A fresh wrapper starts before the first match, so the while loop sees every matching
		// row.
		assertTrue(authors.isBeforeFirst());
		List<String> names = new ArrayList<>();
		while (authors.moveToNext()) names.add(authors.getString(1));
		assertEquals(Arrays.asList("Иван Крылов", "Иван Тургенев"), names);
		assertTrue(authors.isAfterLast());
		// After two matches, stepping past the end leaves the position at 2, which equals the
		// number of matches.
		assertEquals(2, authors.getPosition());
		// moveToLast returns to the last match and clears the after-last state.
		authors.moveToLast();
		assertTrue(authors.isLast());
		assertFalse(authors.isAfterLast());
	}
}
