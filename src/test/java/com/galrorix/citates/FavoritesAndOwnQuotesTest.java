/*
 * Covers the favourites and own-quote sections end to end. The first test marks two quotes, checks
 * copy and share from the favourites list and opens the pager at the second favourite. It then
 * checks that returning reloads the list, and that a theme change recreates the main screen with
 * rows in the new theme's text colour. The second test adds, edits and deletes own quotes through
 * MyCitationAddActivity and checks the author suggestions. It then walks the own-quote pager's
 * buttons and delete item until the last quote is gone and the pager finishes.
 */
package com.galrorix.citates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesAndOwnQuotesTest extends Harness {

	private ListView drawerList(MainActivity activity, int item) {
		drawer(activity, item);
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
	}

	/**
	 * Reads the text of the first clip item. If nothing was copied, getPrimaryClip returns null
	 * and this throws.
	 */
	private static String clipboard(Context context) {
		return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void favouritesListCopyShareAndPager() {
		MainActivity activity = startApp();
		// Clicking imageButton2 on rows 0 and 2 marks two quotes as favourites.
		click(quoteList(activity).getChildAt(0).findViewById(R.id.imageButton2));
		click(quoteList(activity).getChildAt(2).findViewById(R.id.imageButton2));

		ListView favourites = drawerList(activity, R.id.all_3);
		assertEquals(2, favourites.getAdapter().getCount());
		assertEquals("Если боишься одиночества, то не женись.",
				((TextView) favourites.getChildAt(1).findViewById(R.id.textViewContent)).getText().toString());
		// imageButton3 copies the quote and its author joined by a newline.
		click(favourites.getChildAt(1).findViewById(R.id.imageButton3));
		assertEquals("Если боишься одиночества, то не женись.\nАнтон Чехов", clipboard(app));
		// imageButton4 shares through a chooser, so the started intent's action is ACTION_CHOOSER.
		click(favourites.getChildAt(1).findViewById(R.id.imageButton4));
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());

		favourites.performItemClick(favourites.getChildAt(1), 1, favourites.getAdapter().getItemId(1));
		CitationPagerActivity pager = start(CitationPagerActivity.class, nextStarted()).get();
		assertEquals("Избранные", pager.getSupportActionBar().getTitle().toString());
		// The pager opens at the tapped row, which is position 2 of 2.
		assertEquals("2 из 2", pager.getSupportActionBar().getSubtitle().toString());
		assertEquals("Если боишься одиночества, то не женись.",
				((TextView) currentPage(pager).findViewById(R.id.textViewContent)).getText().toString());

		// back from the pager the list reloads and closes the cursor that it replaces
		Cursor shown = ((CursorAdapter) favourites.getAdapter()).getCursor();
		// Pausing and resuming the main screen is the return path that must close the replaced
		// cursor.
		backToMain();
		assertTrue(shown.isClosed());
		// a new theme recreates the screen, and the rows are made in it
		drawer(activity, R.id.all_7);
		// imageButton25 in the theme dialog picks a theme. The activity is then read again from
		// the controller, because Utils.changeToTheme recreates it.
		click(latestDialog().findViewById(R.id.imageButton25));
		MainActivity dark = mainScreen.get();
		ListView turned = ((ListFragment) dark.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
		// A row inflated now in the recreated screen gives the reference colour. A shown row built
		// in the old theme would differ from it.
		TextView fresh = (TextView) LayoutInflater.from(dark).inflate(R.layout.list_item_citation, turned, false).findViewById(R.id.textViewContent);
		assertEquals(fresh.getCurrentTextColor(), ((TextView) turned.getChildAt(0).findViewById(R.id.textViewContent)).getCurrentTextColor());
	}

	/**
	 * The add item of the main menu opens MyCitationAddActivity, and start asserts that the intent
	 * names it.
	 */
	private MyCitationAddActivity addScreen(MainActivity activity) {
		menu(activity, R.id.add);
		return start(MyCitationAddActivity.class, nextStarted()).get();
	}

	private static void type(MyCitationAddActivity add, String text, String author) {
		((EditText) add.findViewById(R.id.editText2)).setText(text);
		((AutoCompleteTextView) add.findViewById(R.id.autoCompleteTextViewAuthor)).setText(author);
	}

	@Test
	public void ownQuotesAddEditDeleteAndPager() {
		MainActivity activity = startApp();
		ListView own = drawerList(activity, R.id.all_4);
		// Own quotes start empty in a fresh data folder.
		assertEquals(0, own.getAdapter().getCount());

		MyCitationAddActivity add = addScreen(activity);
		type(add, "Мысль без автора", "");
		// button11 saves the quote and finishes the screen. The count of 2 below shows that a
		// quote with an empty author is kept too.
		click(add.findViewById(R.id.button11));
		assertTrue(add.isFinishing());
		add = addScreen(activity);
		type(add, "Своя мысль", "Я сам");
		// The save menu item is the second way to store a quote.
		menu(add, R.id.save);
		// The cursor is captured before returning, so the test can check that the replaced cursor
		// gets closed.
		Cursor ownShown = ((android.widget.CursorAdapter) own.getAdapter()).getCursor();
		backToMain();
		assertEquals(2, own.getAdapter().getCount());
		assertTrue(ownShown.isClosed());

		// suggestions: the built-in authors, then the own ones, each once
		ListAdapter suggestions = ((AutoCompleteTextView) addScreen(activity).findViewById(R.id.autoCompleteTextViewAuthor)).getAdapter();
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < suggestions.getCount(); i++) names.add(suggestions.getItem(i));
		// The 8 built-in authors (the count the filter dialog shows in FilterAndShuffleTest), plus
		// "Я сам" and the empty name saved above, make 10.
		assertEquals(10, names.size());
		assertTrue(names.contains("Александр Пушкин") && names.contains("Я сам") && names.contains(""));

		// imageButton1 on an own row opens it for editing, with the editor prefilled with the
		// stored text.
		click(own.getChildAt(1).findViewById(R.id.imageButton1));
		MyCitationAddActivity edit = start(MyCitationAddActivity.class, nextStarted()).get();
		assertEquals("Своя мысль", ((EditText) edit.findViewById(R.id.editText2)).getText().toString());
		type(edit, "Своя мысль, исправленная", "Я сам");
		menu(edit, R.id.save);
		backToMain();
		assertEquals("Своя мысль, исправленная", ((TextView) own.getChildAt(1).findViewById(R.id.textViewContent)).getText().toString());

		// Row 0 is the quote without an author, saved first. Deleting it leaves one quote.
		click(own.getChildAt(0).findViewById(R.id.imageButton1));
		menu(start(MyCitationAddActivity.class, nextStarted()).get(), R.id.delete);
		backToMain();
		assertEquals(1, own.getAdapter().getCount());

		add = addScreen(activity);
		type(add, "Третья мысль", "Я сам");
		click(add.findViewById(R.id.button11));
		backToMain();
		// With "Третья мысль" added, row 1 is the second of two, so the pager opens on that quote.
		own.performItemClick(own.getChildAt(1), 1, own.getAdapter().getItemId(1));
		MyCitationPagerActivity pager = start(MyCitationPagerActivity.class, nextStarted()).get();
		assertEquals("2 из 2", pager.getSupportActionBar().getSubtitle().toString());
		// Prev moves to page 1, so the copy takes the edited quote. Next then returns to "Третья
		// мысль" for the share.
		click(pager.findViewById(R.id.buttonPrev));
		click(pager.findViewById(R.id.buttonCopy));
		assertEquals("Своя мысль, исправленная\nЯ сам", clipboard(app));
		click(pager.findViewById(R.id.buttonNext));
		click(pager.findViewById(R.id.buttonShare));
		// The chooser carries the send intent in EXTRA_INTENT, and that intent holds the shared
		// text.
		Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Третья мысль\nЯ сам", send.getStringExtra(Intent.EXTRA_TEXT));

		menu(pager, R.id.delete);
		// Deleting the shown quote leaves one page, and the pager moves to the remaining quote.
		assertEquals("1 из 1", pager.getSupportActionBar().getSubtitle().toString());
		click(pager.findViewById(R.id.buttonShare));
		send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Своя мысль, исправленная\nЯ сам", send.getStringExtra(Intent.EXTRA_TEXT));
		menu(pager, R.id.help);
		assertTrue(latestDialog().isShowing());
		// Deleting the last own quote finishes the pager, and the own-quote cursor from
		// InnerObjectManager has no rows left.
		menu(pager, R.id.delete);
		assertTrue(pager.isFinishing());
		assertFalse(InnerObjectManager.get(app).MyCitates(null).moveToFirst());
	}
}
