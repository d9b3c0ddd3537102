/*
 * Checks a first start against an older database file named citates. The app must copy its own
 * database to database_v2, carry over the is_checked marks of the old authors table, and delete
 * the old file together with its journal. A second start in a fresh harness, over the same files,
 * must keep the 19 shown quotes, one favourite and one own quote.
 */
package com.galrorix.citates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DataTest extends Harness {

	/**
	 * Opens a drawer section and counts the rows of the list fragment that it puts in the
	 * container.
	 */
	private int listed(MainActivity activity, int drawerItem) {
		drawer(activity, drawerItem);
		ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
		return list.getAdapter().getCount();
	}

	@Test
	public void firstRunCopiesTheDatabaseCarriesOldMarksAndKeepsInnerData() throws Exception {
		File copy = app.getDatabasePath("database_v2");
		File old = app.getDatabasePath("citates");
		File oldJournal = app.getDatabasePath("citates-journal");
		old.getParentFile().mkdirs();
		SQLiteDatabase prev = SQLiteDatabase.openOrCreateDatabase(old, null);
		prev.execSQL("CREATE TABLE authors (_id INTEGER PRIMARY KEY, author TEXT, biography TEXT, is_checked TEXT)");
		prev.execSQL("INSERT INTO authors VALUES (1, 'Александр Пушкин', '', '1'), (2, 'Лев Толстой', '', '0')");
		prev.close();
		assertTrue(oldJournal.createNewFile());
		assertFalse(copy.exists());

		MainActivity activity = startApp();
		assertTrue(copy.exists());
		assertFalse(old.exists());
		assertFalse(oldJournal.exists());
		assertFalse(CitationLab.get(app).getAuthorById(2).getIsChecked());
		assertTrue(CitationLab.get(app).getAuthorById(1).getIsChecked());
		assertEquals(19, quoteList(activity).getAdapter().getItemCount());

		// The imageButton2 of a quote row marks it as a favourite. The own quote is inserted
		// directly through InnerObjectManager.
		click(quoteList(activity).getChildAt(0).findViewById(R.id.imageButton2));
		InnerObjectManager.get(app).insertMyCitate("Своя мысль", "Я сам");

		// the process ends; a new one opens the same files
		freshApp();
		// freshApp dropped the singletons and closed the helper, so this start reads everything
		// again from the files on disk.
		MainActivity again = startApp();
		assertEquals(19, quoteList(again).getAdapter().getItemCount());
		assertEquals(1, listed(again, R.id.all_3));
		assertEquals(1, listed(again, R.id.all_4));
	}
}
