/*
 * Single process-wide access point to the app's inner database helper for favorite and
 * user-written quotations. Query methods pass criptInfo straight to InnerDbOpenHelper and return
 * its cursors open, so the caller must close them. The single-record getters instead read the
 * first row, turn it into a FavoriteCitate or MyCitate, close the cursor and return null when
 * there is no row. Insert, update and delete for user quotations are forwarded unchanged.
 */
package com.galrorix.citates;

import android.content.Context;

public class InnerObgectManager {
    /**
     * Created lazily by the first call to get and reused after that.
     */
    private static InnerObgectManager sInnerObgectManager;
    private Context mAppContext;
    private InnerDbOpenHelper mInnerDbOpenHelper;

    private InnerObgectManager(Context appContext) {
        mAppContext = appContext;
        mInnerDbOpenHelper = new InnerDbOpenHelper(mAppContext);
    }

    public static InnerObgectManager get(Context c) {
        if (sInnerObgectManager == null) {
            // The application context is kept, not the caller's, so the singleton never holds an
            // Activity.
            sInnerObgectManager = new InnerObgectManager(c.getApplicationContext());
        }
        return sInnerObgectManager;
    }

    /**
     * The returned cursor stays open; closing it is the caller's job.
     */
    public InnerDbOpenHelper.FavoritesCitateCursor FavoritesCitateID(String criptInfo) {
        return mInnerDbOpenHelper.queryFavoritesCitatesID(criptInfo);
    }

    public InnerDbOpenHelper.FavoritesCitateCursor FavoritesCitates(String criptInfo) {
        return mInnerDbOpenHelper.queryFavorites(criptInfo);
    }

    public InnerDbOpenHelper.MyCitateCursor MyCitateID(String criptInfo) {
        return mInnerDbOpenHelper.queryMyCitatesID(criptInfo);
    }

    public InnerDbOpenHelper.MyCitateCursor MyCitates(String criptInfo) {
        return mInnerDbOpenHelper.queryMyCitates(criptInfo);
    }

    public void deleteMyCitate(long id) {
        mInnerDbOpenHelper.deleteMyCitates(id);
    }

    public FavoriteCitate getFavoriteCitate(long id) {
        InnerDbOpenHelper.FavoritesCitateCursor cursor = mInnerDbOpenHelper.queryFavorite(id);
        FavoriteCitate result = null;
        cursor.moveToFirst();
        // Only the first row is used; with no matching row the method returns null.
        if (!cursor.isAfterLast()) {
            result = cursor.getFavoriteCitate();
        }
        cursor.close();
        return result;
    }

    public FavoriteCitate getFavoriteCitateOnCitationID(long id) {
        // Same flow as getFavoriteCitate, but the helper looks the row up by citation id.
        InnerDbOpenHelper.FavoritesCitateCursor cursor = mInnerDbOpenHelper.queryFavoriteOnCitationID(id);
        FavoriteCitate result = null;
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            result = cursor.getFavoriteCitate();
        }
        cursor.close();
        return result;
    }

    public MyCitate getMyCitate(long id) {
        InnerDbOpenHelper.MyCitateCursor cursor = mInnerDbOpenHelper.queryMyCitate(id);
        MyCitate result = null;
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            result = cursor.getMyCitate();
        }
        cursor.close();
        return result;
    }

    public void insertMyCitate(String authoreName, String citatesName) {
        mInnerDbOpenHelper.insertMyCitates(authoreName, citatesName);
    }

    public void updateMyCitate(long id, String authoreName, String citatesName) {
        mInnerDbOpenHelper.updateMyCitates(id, authoreName, citatesName);
    }
}
