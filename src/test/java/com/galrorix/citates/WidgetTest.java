/*
 * Checks the home-screen widget through Robolectric's app-widget shadow: placing it, refreshing it
 * by content type, its alarm, taps, deletion, its settings screen and the drawer entry that finds
 * widgets. Settings are stored per widget ID through WidgetMethods, which the tests both seed and
 * read back. The Widget provider reads those settings to choose which quote to show, and its
 * update broadcast sets the refresh alarm. The settings screen writes each choice as soon as it is
 * made and updates the widget when the screen pauses. The widget's quote view and the drawer's
 * widget finder are checked as well.
 */
package com.galrorix.citates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrorix.citates.Widget.Widget;
import com.galrorix.citates.Widget.WidgetCitationView;
import com.galrorix.citates.Widget.WidgetMethods;
import com.galrorix.citates.Widget.WidgetSearcher;
import com.galrorix.citates.Widget.WidgetSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends Harness {

	/**
	 * The shadow of the app's widget manager plays the home screen, which makes and holds the
	 * widgets.
	 */
	private ShadowAppWidgetManager home() {
		return shadowOf(AppWidgetManager.getInstance(app));
	}

	/** The home screen places the widget. */
	private int place() {
		// Creates a widget of the Widget provider with the widget layout; idle runs the update
		// work the placing starts.
		int id = home().createWidget(Widget.class, R.layout.widget);
		idle();
		return id;
	}

	private String shown(int id, int view) {
		return ((TextView) home().getViewFor(id).findViewById(view)).getText().toString();
	}

	private void tap(int id, int view) {
		click(home().getViewFor(id).findViewById(view));
	}

	@Test
	public void refreshByContentAlarmTapsAndDelete() throws Exception {
		WidgetMethods settings = new WidgetMethods(app);
		int id = place();
		// nothing is saved yet, so the layout's own text shows until the first refresh
		assertEquals("Нажмите «обновить», чтобы увидеть цитату", shown(id, R.id.textViewContent));
		tap(id, R.id.buttonRefresh);
		// The refresh stores the ID of the quote it showed, so the expected text is looked up by
		// that ID.
		Citation shown = CitationLab.get(app).getCitation(settings.qGetCitationID(id));
		assertEquals(shown.getContent(), shown(id, R.id.textViewContent));
		assertEquals(shown.getAuthor(), shown(id, R.id.textViewAuthor));

		// Content item 4 takes quotes from the favourites, which are still empty here.
		settings.qSetSaveContentItem(4, id);
		tap(id, R.id.buttonRefresh);
		assertEquals("Нет избранных цитат", shown(id, R.id.textViewContent));
		// the quote-open intent of an ID is made once, so the favourite takes an ID not shown yet
		int favoriteId = shown.getID() == 7 ? 8 : 7;
		new InnerDbOpenHelper(app).insertFavorite(favoriteId, "Красота спасёт мир.", "Фёдор Достоевский", "Жизнь");
		tap(id, R.id.buttonRefresh);
		assertEquals("Красота спасёт мир.", shown(id, R.id.textViewContent));

		tap(id, R.id.linearCitation);
		Intent open = nextStarted();
		assertEquals(WidgetCitationView.class.getName(), open.getComponent().getClassName());
		// The tap opens the quote view for the favourite, passing its ID and the type "favorite".
		assertEquals(favoriteId, open.getIntExtra("citation_ID", -1));
		assertEquals("favorite", open.getStringExtra("citation_type"));

		settings.qSetSaveContentItem(6, id);
		settings.qSetMyTextContent("Мой текст", id);
		settings.qSetMyTextAuthor("Я", id);
		// Content item 6 is the widget's own text, and refresh item 3 gives the 900000 ms (15
		// minute) alarm interval checked below.
		settings.qSetSaveRefreshItem(3, id);
		// an update reshows the saved quote, and the alarm that it sets, firing at once, keeps it
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(new ComponentName(app, Widget.class)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
		idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Fires the scheduled alarm at once; the widget keeps showing the favourite, while a
		// refresh button tap switches it to the own text.
		alarms.peekNextScheduledAlarm().operation.send();
		idle();
		assertEquals("Красота спасёт мир.", shown(id, R.id.textViewContent));
		tap(id, R.id.buttonRefresh);
		assertEquals("Мой текст", shown(id, R.id.textViewContent));
		assertEquals(900000, alarms.peekNextScheduledAlarm().getIntervalMs());

		tap(id, R.id.buttonSettings);
		Intent configure = nextStarted();
		assertEquals(WidgetSettings.class.getName(), configure.getComponent().getClassName());
		// The settings tap passes the widget ID as "widget_ID".
		assertEquals(id, configure.getIntExtra("widget_ID", 0));

		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setComponent(new ComponentName(app, Widget.class)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		idle();
		// Deleting the widget clears each of its stored settings back to 0 or "" and cancels its
		// alarm.
		assertEquals(0, settings.qGetSaveContentItem(id));
		assertEquals("", settings.qGetCitationText(id));
		assertEquals(0, settings.qGetSaveRefreshItem(id));
		assertNull(alarms.peekNextScheduledAlarm());
	}

	/**
	 * Casts the latest dialog to the framework AlertDialog, which the colour picker and filter
	 * dialogs use.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) latestDialog();
	}

	@Test
	public void settingsScreenStoresEachChoiceAndUpdatesTheWidgetOnLeaving() {
		WidgetMethods settings = new WidgetMethods(app);
		int id = place();
		// Starts the settings screen the way the home screen does, with the widget ID in the
		// standard extra.
		ActivityController<WidgetSettings> c = start(WidgetSettings.class,
				new Intent(app, WidgetSettings.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		WidgetSettings screen = c.get();
		// The screen sets an OK result holding the widget ID as soon as it starts, which lets the
		// home screen keep the widget.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

		chooseContent(screen, 6);
		assertEquals(6, settings.qGetSaveContentItem(id));
		// Choosing item 6 stores it, shows "Свой текст" and reveals the row that edits the own
		// text.
		assertEquals("Свой текст", ((TextView) screen.findViewById(R.id.textViewContentItem)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lineaMyText).getVisibility());
		click(screen.findViewById(R.id.lineaMyText));
		((EditText) latestDialog().findViewById(R.id.editTextContent)).setText("Свой текст виджета");
		((EditText) latestDialog().findViewById(R.id.editTextAuthor)).setText("Я");
		click(latestDialog().findViewById(R.id.buttonSave));
		assertEquals("Свой текст виджета", settings.qGetMyTextContent(id));

		click(screen.findViewById(R.id.linearRefreshPeriod));
		ListView choices = ((android.support.v7.app.AlertDialog) latestDialog()).getListView();
		// Row 5 of the refresh period list, once confirmed, is stored as 5 and shown as "1 час".
		choices.performItemClick(choices.getChildAt(5), 5, 5);
		((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(5, settings.qGetSaveRefreshItem(id));
		assertEquals("1 час", ((TextView) screen.findViewById(R.id.textViewRefreshItem)).getText().toString());

		click(screen.findViewById(R.id.linearBack));
		View square = dialog().findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// A touch at the top-right corner of the colour square picks full saturation and
		// brightness; the stored colour is then expected to be red.
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Color.RED, settings.qGetSaveBackgroundColor(id));

		SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekBar2);
		// Progress 80 is stored as 204, which is 80 percent of 255.
		seekBar.setProgress(80);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals(204, settings.qGetSaveAlpha(id));
		click(screen.findViewById(R.id.linearCheckBox));
		assertFalse(settings.qGetIsRounded(id));

		c.pause();
		idle();
		// Pausing the screen pushes the settings to the widget, whose quote text then has the
		// colour read here.
		assertEquals(Color.rgb(207, 207, 207), ((TextView) home().getViewFor(id).findViewById(R.id.textViewContent)).getCurrentTextColor());

		// The screen is resumed so that the reset menu acts on a running activity.
		c.resume();
		menu(screen, R.id.reset);
		assertEquals(Color.BLACK, settings.qGetSaveBackgroundColor(id));
		assertEquals(128, settings.qGetSaveAlpha(id));
		assertTrue(settings.qGetIsRounded(id));
		// Reset stores black, alpha 128 and rounded corners again, and moves the seek bar back to
		// 50.
		assertEquals(50, seekBar.getProgress());
	}

	/**
	 * Opens the content list and picks a row by position; idle runs what the choice posts.
	 */
	private static void chooseContent(WidgetSettings screen, int item) {
		click(screen.findViewById(R.id.linearContent));
		ListView choices = ((android.support.v7.app.AlertDialog) latestDialog()).getListView();
		choices.performItemClick(choices.getChildAt(item), item, item);
		idle();
	}

	/** Refreshes a few times: each quote shown must pass the widget's choice. */
	private void refreshShowsOnly(int id, String tag, String author) {
		// Four refreshes are used because one matching quote could match by chance.
		for (int i = 0; i < 4; i++) {
			tap(id, R.id.buttonRefresh);
			Citation quote = CitationLab.get(app).getCitation(new WidgetMethods(app).qGetCitationID(id));
			if (tag != null) assertEquals(tag, quote.getTag());
			if (author != null) assertEquals(author, quote.getAuthor());
		}
	}

	@Test
	public void settingsFiltersAndTagChoiceSteerTheRefresh() {
		int id = place();
		// This start passes the ID as "widget_ID" rather than the standard extra, and the screen
		// accepts it too.
		WidgetSettings screen = start(WidgetSettings.class, new Intent(app, WidgetSettings.class).putExtra("widget_ID", id)).get();

		chooseContent(screen, 2);
		click(screen.findViewById(R.id.linearFilterSettings));
		ListView tags = (ListView) dialog().findViewById(R.id.listView);
		// After ticking rows 0, 2, 3 and 4 of the tag filter, every refresh shows only quotes
		// tagged "Любовь".
		for (int row : new int[]{0, 2, 3, 4}) click(tags.getChildAt(row).findViewById(R.id.checkBox));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		refreshShowsOnly(id, "Любовь", null);

		chooseContent(screen, 1);
		click(screen.findViewById(R.id.linearFilterAuthor));
		ListView authors = (ListView) dialog().findViewById(R.id.listView);
		// The author filter's button is pressed before row 1 is ticked; after that every refresh
		// shows only quotes by "Александр Пушкин".
		click(dialog().findViewById(R.id.button));
		click(authors.getChildAt(1).findViewById(R.id.checkBox));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		refreshShowsOnly(id, null, "Александр Пушкин");

		chooseContent(screen, 3);
		TextView tag = (TextView) screen.findViewById(R.id.textView13);
		// Content item 3 shows a single tag, "Жизнь" by default; picking row 3 switches it to
		// "Счастье", which the refreshes then follow.
		assertEquals("Жизнь", tag.getText().toString());
		click(screen.findViewById(R.id.linearNumTheme));
		ListView names = ((android.support.v7.app.AlertDialog) latestDialog()).getListView();
		names.performItemClick(names.getChildAt(3), 3, 3);
		assertEquals("Счастье", tag.getText().toString());
		refreshShowsOnly(id, "Счастье", null);

		menu(screen, R.id.save);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void drawerWidgetItemOpensTheSettingsOrTheList() {
		MainActivity activity = startApp();
		drawer(activity, R.id.all_6);
		WidgetSearcher none = start(WidgetSearcher.class, nextStarted()).get();
		// With no widget placed, the finder shows the learn view and hides the list.
		assertEquals(View.VISIBLE, none.findViewById(R.id.learn).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.list).getVisibility());

		int first = place();
		drawer(activity, R.id.all_6);
		// With exactly one widget, the drawer item opens that widget's settings directly.
		Intent one = nextStarted();
		assertEquals(WidgetSettings.class.getName(), one.getComponent().getClassName());
		assertEquals(first, one.getIntExtra("widget_ID", 0));

		int second = place();
		drawer(activity, R.id.all_6);
		WidgetSearcher two = start(WidgetSearcher.class, nextStarted()).get();
		ListView list = (ListView) two.findViewById(R.id.listView2);
		// With two widgets, a list names them in order, and picking row 1 opens the settings of
		// the second widget.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Виджет №2", list.getAdapter().getItem(1));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(second, shadowOf(two).getNextStartedActivity().getIntExtra("widget_ID", 0));
	}

	@Test
	public void quoteViewForAnAllAndAMyQuote() {
		WidgetMethods settings = new WidgetMethods(app);
		int id = place();
		tap(id, R.id.buttonRefresh);
		tap(id, R.id.linearCitation);
		WidgetCitationView all = start(WidgetCitationView.class, nextStarted()).get();
		Citation quote = CitationLab.get(app).getCitation(settings.qGetCitationID(id));
		assertEquals(quote.getContent(), ((TextView) all.findViewById(R.id.textViewContent)).getText().toString());
		assertEquals(quote.getAuthor(), ((TextView) all.findViewById(R.id.textViewAuthor)).getText().toString());
		// The quote view shows the quote's tag under textView8, and its star toggles the quote's
		// favourite entry.
		assertEquals(quote.getTag(), ((TextView) all.findViewById(R.id.textView8)).getText().toString());
		click(all.findViewById(R.id.buttonStar));
		assertTrue(new InnerDbOpenHelper(app).isFavorite(quote.getID()));
		click(all.findViewById(R.id.buttonStar));
		assertFalse(new InnerDbOpenHelper(app).isFavorite(quote.getID()));
		menu(all, R.id.info);
		// The info menu item shows the biography of the author, looked up by the author's name.
		assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(
				CitationLab.get(app).getAuthorByName(quote.getAuthor()).getBiography()));

		InnerObjectManager.get(app).insertMyCitate("Своя мысль", "Я сам");
		// Content item 5 takes the user's own quotes, so the refresh shows the one just inserted.
		settings.qSetSaveContentItem(5, id);
		tap(id, R.id.buttonRefresh);
		tap(id, R.id.linearCitation);
		WidgetCitationView my = start(WidgetCitationView.class, nextStarted()).get();
		assertEquals("Своя мысль", ((TextView) my.findViewById(R.id.textViewContent)).getText().toString());
		assertEquals("Я сам", ((TextView) my.findViewById(R.id.textViewAuthor)).getText().toString());
		// For an own quote the star is hidden and the toolbar has no info item.
		assertEquals(View.GONE, my.findViewById(R.id.buttonStar).getVisibility());
		assertNull(((android.support.v7.widget.Toolbar) my.findViewById(R.id.toolbar)).getMenu().findItem(R.id.info));
	}
}
