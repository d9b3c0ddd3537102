/*
 * Wraps a Context and its default SharedPreferences to read and write two open counters and two
 * help flags, and to copy, share, mail and open store pages. Every writer uses apply(), so the new
 * value is readable at once while the disk write happens later. Each action that opens another app
 * goes through start, which adds FLAG_ACTIVITY_NEW_TASK when the Context is not an Activity.
 */
package com.galrorix.citates;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Shared helpers of the screens: open counters and help flags in the default preferences,
 * clipboard, sharing, mail and the store pages.
 */
public class Methods {

	/**
	 * The paid version is a separate app, so this build is never pro and nothing in it sets this.
	 */
	public static boolean isPro = false;

	private Context mContext;
	private SharedPreferences prefs;

	public Methods(Context context) {
		mContext = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	// ----- счётчики и флаги -----

	public int qGetOpenCount() {
		// Returns 0 until a count has been saved.
		return prefs.getInt("mOpenCount", 0);
	}

	public void qSaveOpenCount(int count) {
		prefs.edit().putInt("mOpenCount", count).apply();
	}

	public int qGetOpenCount2() {
		return prefs.getInt("mOpenCount2", 0);
	}

	public void qSaveOpenCount2(int count) {
		prefs.edit().putInt("mOpenCount2", count).apply();
	}

	public boolean qGetShowHelp1() {
		// Stays false until qSaveShowHelp1 has stored a value.
		return prefs.getBoolean("mShowHelp1", false);
	}

	public void qSaveShowHelp1(boolean shown) {
		prefs.edit().putBoolean("mShowHelp1", shown).apply();
	}

	public boolean qGetShowHelp2() {
		return prefs.getBoolean("mShowHelp2", false);
	}

	public void qSaveShowHelp2(boolean shown) {
		prefs.edit().putBoolean("mShowHelp2", shown).apply();
	}

	// ----- действия -----

	public void qShowToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public void qClipboard(String text, String author) {
		ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip holds the quote and its author on two lines. For example, text "A" with author
		// "B" gives "A\nB".
		clipboard.setPrimaryClip(ClipData.newPlainText("Цитата", text + "\n" + author));
		qShowToast("Цитата скопирована в буфер обмена");
	}

	public void qShare(String text, String author) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + author);
		// The chooser asks the user for the receiving app each time, even when a default app is
		// set.
		start(Intent.createChooser(intent, "Поделиться"));
	}

	public void mSendMail(String body) {
		// ACTION_SENDTO with a mailto: URI limits the choice to mail apps. The address comes from
		// the developer_mail string resource.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mContext.getString(R.string.developer_mail)));
		intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, body);
		start(intent);
	}

	public void mGoToGooglePlay() {
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
	}

	public void mGoToGooglePlayPro() {
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName() + ".pro")));
	}

	public void mGoToGooglePlayDeveloper() {
		// Runs a store search for the publisher named in the developer_name resource.
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + mContext.getString(R.string.developer_name))));
	}

	private void start(Intent intent) {
		// Started from a non-activity Context, an activity needs a task of its own.
		if (!(mContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
