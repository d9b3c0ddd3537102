package com.galrorix.citates;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrorix.citates.Widget.WidgetCitationLab;
import com.galrorix.citates.Widget.WidgetMethods;

import dalvik.system.CloseGuard;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the app starts as Android starts it, and the singletons that outlive
 * a test in Robolectric's sandbox are cleared, since each test gets a fresh data folder.
 */
public abstract class Harness {

	protected Application app;
	/** The main screen of the last startApp, to come back to it. */
	protected ActivityController<MainActivity> mainScreen;

	@Before
	public void freshApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The app keeps shared cursors open; keep the reports of unclosed cursors out of the log.
		CloseGuard.setEnabled(false);
		Methods.isPro = false;
		if (CitationLab.myDbHelper != null) CitationLab.myDbHelper.close();
		clear(CitationLab.class, "sCitationLab");
		clear(CitationLab.class, "myDbHelper");
		clear(InnerObjectManager.class, "sInnerObjectManager");
		clear(WidgetCitationLab.class, "sCitationLab");
		clear(Themes.class, "prefs");
		clear(WidgetMethods.class, "prefs");
	}

	private static void clear(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Starts the app from its launcher intent, as the home screen does. */
	protected MainActivity startApp() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		mainScreen = Robolectric.buildActivity(MainActivity.class, launch).setup();
		idle();
		return mainScreen.get();
	}

	/** Starts an activity of the app with the intent that the app itself sent. */
	protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		assert intent != null && intent.getComponent().getClassName().equals(type.getName()) : intent;
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		idle();
		return c;
	}

	/** Back on the main screen from another one. */
	protected void backToMain() {
		mainScreen.pause().resume();
		idle();
	}

	protected static void menu(Activity activity, int item) {
		shadowOf(activity).clickMenuItem(item);
		idle();
	}

	protected static void drawer(MainActivity activity, int item) {
		((NavigationView) activity.findViewById(R.id.navigation)).getMenu().performIdentifierAction(item, 0);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Runs the main looper until the condition holds: loaders and searches work on other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The quote list of the main screen, once its loader has filled it. */
	protected static RecyclerView quoteList(Activity activity) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.section_list);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	/** The view of the page that a pager shows now (its fragment alone has its menu visible). */
	protected static View currentPage(FragmentActivity pager) {
		for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isMenuVisible() && f.getView() != null) return f.getView();
		}
		throw new AssertionError("no page");
	}

	protected static int drawableRes(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static void click(View v) {
		v.performClick();
		idle();
	}

	/** The shown texts of a view tree, in order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
