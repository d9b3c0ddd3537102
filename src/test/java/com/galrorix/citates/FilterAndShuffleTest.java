/*
 * Checks the author filter dialog and the shuffle, unshuffle and reset items of the main screen.
 * The lists reload off the main thread, so the tests wait until the RecyclerView holds a new
 * adapter before reading it. shownQuotes reads the displayed texts by position from CitationLab's
 * shared cursor.
 */
package com.galrorix.citates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterAndShuffleTest extends Harness {

	private static List<String> shownQuotes(RecyclerView list) {
		List<String> quotes = new ArrayList<>();
		// Wraps CitationLab's current cursor and reads the content at each adapter position, up to
		// the adapter's count.
		DataBaseHelper.CitationCursor c = new DataBaseHelper.CitationCursor(CitationLab.get(list.getContext()).mCitationsCursor);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			c.moveToPosition(i);
			quotes.add(c.getContent());
		}
		return quotes;
	}

	private static RecyclerView.Adapter reloaded(RecyclerView list, RecyclerView.Adapter before) {
		// A reload shows as the adapter object being replaced. The wait fails after ten seconds if
		// the adapter is still the one passed in.
		waitFor(() -> list.getAdapter() != before);
		return list.getAdapter();
	}

	private static CheckBox authorBox(ListView authors, int row) {
		return (CheckBox) authors.getChildAt(row).findViewById(R.id.checkBox);
	}

	@Test
	public void authorFilterUncheckAllCheckAllAndApply() {
		MainActivity activity = startApp();
		RecyclerView list = quoteList(activity);
		RecyclerView.Adapter before = list.getAdapter();
		menu(activity, R.id.sort);
		AlertDialog filter = (AlertDialog) latestDialog();
		ListView authors = (ListView) filter.findViewById(R.id.listView);
		assertEquals(8, authors.getAdapter().getCount());
		// button clears every box and button2 checks them all again, as row 0 shows.
		click(filter.findViewById(R.id.button));
		assertFalse(authorBox(authors, 0).isChecked());
		click(filter.findViewById(R.id.button2));
		assertTrue(authorBox(authors, 0).isChecked());

		assertEquals("Александр Пушкин", ((TextView) authors.getChildAt(1).findViewById(R.id.textView3)).getText().toString());
		// Unchecking row 1, Александр Пушкин, removes his four quotes from the list, so 22 shown
		// quotes become 18.
		click(authorBox(authors, 1));
		filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNotEquals(before, list.getAdapter());
		assertEquals(18, list.getAdapter().getItemCount());
		assertFalse(shownQuotes(list).contains("Береги честь смолоду."));
		assertEquals("Фильтр применен", ShadowToast.getTextOfLatestToast());
	}

	private static void confirm() {
		((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void shuffleUnshuffleAndResetFilter() {
		MainActivity activity = startApp();
		RecyclerView list = quoteList(activity);
		List<String> inOrder = shownQuotes(list);

		RecyclerView.Adapter before = list.getAdapter();
		menu(activity, R.id.shuffle);
		confirm();
		RecyclerView.Adapter shuffled = reloaded(list, before);
		// A shuffle keeps all 22 quotes and changes only their order.
		assertNotEquals(inOrder, shownQuotes(list));
		assertEquals(22, shuffled.getItemCount());

		// turned, the list shows its progress dialog in the new window
		mainScreen.recreate();
		// recreate replaces the activity, so the list and its adapter are looked up again in the
		// new one.
		activity = mainScreen.get();
		list = quoteList(activity);
		RecyclerView.Adapter turned = list.getAdapter();
		menu(activity, R.id.unShuffle);
		// The progress dialog must belong to the recreated activity, not the destroyed one.
		assertSame(activity, ((ContextWrapper) latestDialog().getContext()).getBaseContext());
		RecyclerView.Adapter unshuffled = reloaded(list, turned);
		assertEquals(inOrder, shownQuotes(list));

		// Author 3 is unchecked directly in CitationLab so the reset can be seen to check it again
		// and bring back all 22 quotes.
		CitationLab.get(app).upIsChecked(3, false);
		menu(activity, R.id.unSort);
		confirm();
		reloaded(list, unshuffled);
		assertTrue(CitationLab.get(app).getAuthorById(3).getIsChecked());
		assertEquals(22, list.getAdapter().getItemCount());
	}
}
