/*
 * Persists per-widget display and content settings in the app's default SharedPreferences, one key
 * per setting and widget. Each setting has a setter, a getter and a remover, and each builds its
 * key by appending the widget id to a fixed prefix, so "sAlpha" with id 42 becomes "sAlpha42". The
 * constructor must run before any accessor because it assigns the static preferences handle that
 * all of them read. Getters fall back to a fixed default when the key is absent, and removers
 * bring that default back for later reads. Writes use apply(), so the in-memory value changes at
 * once while the disk write happens in the background.
 */
package com.galrorix.citates.Widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class WidgetMethods {

    /**
     * Context given to the constructor; the accessors below read only prefs.
     */
    Context mContext;
    /**
     * Reassigned on every write: each setter or remover takes a fresh editor and commits it with
     * apply() before returning.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Static, so all instances share one handle, and each constructor call reassigns it for every
     * instance.
     */
    static SharedPreferences prefs;

    public WidgetMethods(Context context) {
        mContext = context;
        // The default preferences file is shared with the rest of the app, so the prefixes below
        // must stay distinct from any other keys stored there.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Color.rgb packs the components with full opacity, so (255, 128, 0) becomes 0xFFFF8000;
     * transparency is stored separately through qSetSaveAlpha.
     */
    public void qSetSaveBackgroundColor(int R, int G, int B, int qAppWidgetId) {
        final String BACKGROUND_COLOR = "sSaveColor";
        int sSaveColor = android.graphics.Color.rgb(R, G, B);
        prefsEditor = prefs.edit();
        // With id 7 the key is "sSaveColor7", so each widget keeps its own color.
        prefsEditor.putInt(BACKGROUND_COLOR+qAppWidgetId, sSaveColor);
        prefsEditor.apply();
    }
    public int qGetSaveBackgroundColor(int qAppWidgetId) {
        final String BACKGROUND_COLOR = "sSaveColor";
        // Falls back to opaque black when no color was saved, or after qDelSaveBackgroundColor.
        return prefs.getInt(BACKGROUND_COLOR+qAppWidgetId, Color.BLACK);
    }
    public void qDelSaveBackgroundColor(int qAppWidgetId) {
        final String BACKGROUND_COLOR = "sSaveColor";
        prefsEditor = prefs.edit();
        // Because apply() updates memory at once, a get right after this returns the default.
        prefsEditor.remove(BACKGROUND_COLOR+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetSaveTextColor(int R, int G, int B, int qAppWidgetId) {
        final String TEXT_COLOR = "sSaveTextColor";
        int sSaveColor = android.graphics.Color.rgb(R, G, B);
        prefsEditor = prefs.edit();
        prefsEditor.putInt(TEXT_COLOR+qAppWidgetId, sSaveColor);
        prefsEditor.apply();
    }
    public int qGetSaveTextColor(int qAppWidgetId) {
        final String TEXT_COLOR = "sSaveTextColor";
        // The default is opaque light grey, Color.rgb(207, 207, 207), which is 0xFFCFCFCF.
        return prefs.getInt(TEXT_COLOR+qAppWidgetId, Color.rgb(207, 207, 207));
    }
    public void qDelSaveTextColor(int qAppWidgetId) {
        final String TEXT_COLOR = "sSaveTextColor";
        prefsEditor = prefs.edit();
        prefsEditor.remove(TEXT_COLOR+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetIsRounded(boolean flag, int qAppWidgetId) {
        final String IS_ROUNDED = "sIsRounded";
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(IS_ROUNDED+qAppWidgetId, flag);
        prefsEditor.apply();
    }
    public boolean qGetIsRounded(int qAppWidgetId) {
        final String IS_ROUNDED = "sIsRounded";
        // Widgets with no stored value are treated as rounded.
        return prefs.getBoolean(IS_ROUNDED+qAppWidgetId, true);
    }
    public void qDelIsRounded(int qAppWidgetId) {
        final String IS_ROUNDED = "sIsRounded";
        prefsEditor = prefs.edit();
        prefsEditor.remove(IS_ROUNDED+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetSaveAlpha(int alpha, int qAppWidgetId) {
        final String ALPHA = "sAlpha";
        prefsEditor = prefs.edit();
        prefsEditor.putInt(ALPHA+qAppWidgetId, alpha);
        prefsEditor.apply();
    }
    public int qGetSaveAlpha(int qAppWidgetId) {
        final String ALPHA = "sAlpha";
        // Returns 128 when unset; the setter stores the value as given, with no check against the
        // 0–255 range.
        return prefs.getInt(ALPHA+qAppWidgetId, 128);
    }
    public void qDelSaveAlpha(int qAppWidgetId) {
        final String ALPHA = "sAlpha";
        prefsEditor = prefs.edit();
        prefsEditor.remove(ALPHA+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetSaveContentItem(int item, int qAppWidgetId) {
        final String CONTENT_ITEM = "sContentItem";
        prefsEditor = prefs.edit();
        prefsEditor.putInt(CONTENT_ITEM+qAppWidgetId, item);
        prefsEditor.apply();
    }
    public int qGetSaveContentItem(int qAppWidgetId) {
        final String CONTENT_ITEM = "sContentItem";
        // Returns 0 when nothing was saved; qGetSaveRefreshItem uses the same default.
        return prefs.getInt(CONTENT_ITEM+qAppWidgetId, 0);
    }
    public void qDelSaveContentItem(int qAppWidgetId) {
        final String CONTENT_ITEM = "sContentItem";
        prefsEditor = prefs.edit();
        prefsEditor.remove(CONTENT_ITEM+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetSaveRefreshItem(int item, int qAppWidgetId) {
        final String REFRESH_ITEM = "sRefreshItem";
        prefsEditor = prefs.edit();
        prefsEditor.putInt(REFRESH_ITEM+qAppWidgetId, item);
        prefsEditor.apply();
    }
    public int qGetSaveRefreshItem(int qAppWidgetId) {
        final String REFRESH_ITEM = "sRefreshItem";
        return prefs.getInt(REFRESH_ITEM+qAppWidgetId,0);
    }
    public void qDelSaveRefreshItem(int qAppWidgetId) {
        final String REFRESH_ITEM = "sRefreshItem";
        prefsEditor = prefs.edit();
        prefsEditor.remove(REFRESH_ITEM+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetSaveNumberOfTheme(int id, int qAppWidgetId) {
        final String NUMBER_OF_THEME = "sNumberTheme";
        prefsEditor = prefs.edit();
        prefsEditor.putInt(NUMBER_OF_THEME+qAppWidgetId, id);
        prefsEditor.apply();
    }
    public int qGetSaveNumberOfTheme(int qAppWidgetId) {
        final String NUMBER_OF_THEME = "sNumberTheme";
        // The theme number defaults to 1, not 0 as the item selections above do.
        return prefs.getInt(NUMBER_OF_THEME+qAppWidgetId, 1);
    }
    public void qDelSaveNumberOfTheme(int qAppWidgetId) {
        final String NUMBER_OF_THEME = "sNumberTheme";
        prefsEditor = prefs.edit();
        prefsEditor.remove(NUMBER_OF_THEME+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetMyTextContent(String text, int qAppWidgetId) {
        final String MY_TEXT_CONTENT = "sMyTextContent";
        prefsEditor = prefs.edit();
        prefsEditor.putString(MY_TEXT_CONTENT+qAppWidgetId, text);
        prefsEditor.apply();
    }
    public String qGetMyTextContent(int qAppWidgetId) {
        final String MY_TEXT_CONTENT = "sMyTextContent";
        // Never returns null: the default is a fixed non-empty string, and putString with null
        // removes the key rather than storing null.
        return prefs.getString(MY_TEXT_CONTENT+qAppWidgetId, "Отредактируйте текст своей цитаты в настройках виджета");
    }
    public void qDelMyTextContent(int qAppWidgetId) {
        final String MY_TEXT_CONTENT = "sMyTextContent";
        prefsEditor = prefs.edit();
        prefsEditor.remove(MY_TEXT_CONTENT+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetMyTextAuthor(String text, int qAppWidgetId) {
        final String MY_TEXT_AUTHOR = "sMyTextAuthor";
        prefsEditor = prefs.edit();
        prefsEditor.putString(MY_TEXT_AUTHOR+qAppWidgetId, text);
        prefsEditor.apply();
    }
    public String qGetMyTextAuthor(int qAppWidgetId) {
        final String MY_TEXT_AUTHOR = "sMyTextAuthor";
        // The author likewise defaults to a fixed non-empty string.
        return prefs.getString(MY_TEXT_AUTHOR+qAppWidgetId, "Разработчик");
    }
    public void qDelMyTextAuthor(int qAppWidgetId) {
        final String MY_TEXT_AUTHOR = "sMyTextAuthor";
        prefsEditor = prefs.edit();
        prefsEditor.remove(MY_TEXT_AUTHOR+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetLastMyCitation(int number, int qAppWidgetId) {
        final String LAST_MY_CITATION = "sNumMyCitation";
        prefsEditor = prefs.edit();
        prefsEditor.putInt(LAST_MY_CITATION+qAppWidgetId, number);
        prefsEditor.apply();
    }
    public int qGetLastMyCitation(int qAppWidgetId) {
        final String LAST_MY_CITATION = "sNumMyCitation";
        // Returns -1 when no number was saved, so callers can test for it before using the value.
        return prefs.getInt(LAST_MY_CITATION+qAppWidgetId, -1);
    }
    public void qDelLastMyCitation(int qAppWidgetId) {
        final String LAST_MY_CITATION = "sNumMyCitation";
        prefsEditor = prefs.edit();
        prefsEditor.remove(LAST_MY_CITATION+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetLastFavoriteCitation(int number, int qAppWidgetId) {
        final String LAST_FAVORITE_CITATION = "sNumFavoriteCitation";
        prefsEditor = prefs.edit();
        prefsEditor.putInt(LAST_FAVORITE_CITATION+qAppWidgetId, number);
        prefsEditor.apply();
    }
    public int qGetLastFavoriteCitation(int qAppWidgetId) {
        final String LAST_FAVORITE_CITATION = "sNumFavoriteCitation";
        // Same -1 default as qGetLastMyCitation, but under its own prefix, so the two numbers are
        // tracked separately.
        return prefs.getInt(LAST_FAVORITE_CITATION+qAppWidgetId, -1);
    }
    public void qDelLastFavoriteCitation(int qAppWidgetId) {
        final String LAST_FAVORITE_CITATION = "sNumFavoriteCitation";
        prefsEditor = prefs.edit();
        prefsEditor.remove(LAST_FAVORITE_CITATION+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetCitationText(String text, int qAppWidgetId) {
        final String CITATION_TEXT = "sCitationText";
        prefsEditor = prefs.edit();
        prefsEditor.putString(CITATION_TEXT+qAppWidgetId, text);
        prefsEditor.apply();
    }
    public String qGetCitationText(int qAppWidgetId) {
        final String CITATION_TEXT = "sCitationText";
        // Unlike the custom text, the current citation's text and author default to an empty
        // string when unset.
        return prefs.getString(CITATION_TEXT+qAppWidgetId, "");
    }
    public void qDelCitationText(int qAppWidgetId) {
        final String CITATION_TEXT = "sCitationText";
        prefsEditor = prefs.edit();
        prefsEditor.remove(CITATION_TEXT+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetCitationAuthor(String text, int qAppWidgetId) {
        final String CITATION_AUTHOR = "sCitationAuthor";
        prefsEditor = prefs.edit();
        prefsEditor.putString(CITATION_AUTHOR+qAppWidgetId, text);
        prefsEditor.apply();
    }
    public String qGetCitationAuthor(int qAppWidgetId) {
        final String CITATION_AUTHOR = "sCitationAuthor";
        return prefs.getString(CITATION_AUTHOR+qAppWidgetId, "");
    }
    public void qDelCitationAuthor(int qAppWidgetId) {
        final String CITATION_AUTHOR = "sCitationAuthor";
        prefsEditor = prefs.edit();
        prefsEditor.remove(CITATION_AUTHOR+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetCitationID(int text, int qAppWidgetId) {
        final String CITATION_ID = "sCitationID";
        prefsEditor = prefs.edit();
        prefsEditor.putInt(CITATION_ID+qAppWidgetId, text);
        prefsEditor.apply();
    }
    /**
     * The int from getInt is autoboxed into the Integer return; it is -1 when no id was saved.
     */
    public Integer qGetCitationID(int qAppWidgetId) {
        final String CITATION_ID = "sCitationID";
        return prefs.getInt(CITATION_ID+qAppWidgetId, -1);
    }
    public void qDelCitationID(int qAppWidgetId) {
        final String CITATION_ID = "sCitationID";
        prefsEditor = prefs.edit();
        prefsEditor.remove(CITATION_ID+qAppWidgetId);
        prefsEditor.apply();
    }

    public void qSetCitationType(String text, int qAppWidgetId) {
        final String CITATION_TYPE = "sCitationType";
        prefsEditor = prefs.edit();
        prefsEditor.putString(CITATION_TYPE+qAppWidgetId, text);
        prefsEditor.apply();
    }
    public String qGetCitationType(int qAppWidgetId) {
        final String CITATION_TYPE = "sCitationType";
        // Returns an empty string when no type was saved.
        return prefs.getString(CITATION_TYPE+qAppWidgetId, "");
    }
    public void qDelCitationType(int qAppWidgetId) {
        final String CITATION_TYPE = "sCitationType";
        prefsEditor = prefs.edit();
        prefsEditor.remove(CITATION_TYPE+qAppWidgetId);
        prefsEditor.apply();
    }

    /**
     * The Boolean parameter is auto-unboxed for putBoolean, so passing null throws
     * NullPointerException.
     */
    public void qSetRefreshIsBlock(Boolean isBlock, int qAppWidgetId) {
        final String REFRESH_IS_BLOCK = "sRefreshIsBlock";
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(REFRESH_IS_BLOCK+qAppWidgetId, isBlock);
        prefsEditor.apply();
    }
    public Boolean qGetRefreshIsBlock(int qAppWidgetId) {
        final String REFRESH_IS_BLOCK = "sRefreshIsBlock";
        // Refresh is unblocked (false) by default and after qDelRefreshIsBlock.
        return prefs.getBoolean(REFRESH_IS_BLOCK+qAppWidgetId, false);
    }
    public void qDelRefreshIsBlock(int qAppWidgetId) {
        final String REFRESH_IS_BLOCK = "sRefreshIsBlock";
        prefsEditor = prefs.edit();
        prefsEditor.remove(REFRESH_IS_BLOCK+qAppWidgetId);
        prefsEditor.apply();
    }
}
