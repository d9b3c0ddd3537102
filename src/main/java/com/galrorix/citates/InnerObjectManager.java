/*
 * Gives the app one process-wide entry point to the quotation database. get creates the instance
 * lazily around the application context and a single InnerDbOpenHelper, and later calls return
 * that same instance whatever context is passed. Most methods pass straight through to the helper
 * and hand back its cursors for the caller to close. The two single-item lookups open, read and
 * close their own cursor and return an object or null.
 */
package com.galrorix.citates;

import android.content.Context;

public class InnerObjectManager {
    private static InnerObjectManager sInnerObjectManager;
    private Context mAppContext;
    private InnerDbOpenHelper mInnerDbOpenHelper;

    private InnerObjectManager(Context appContext) {
        mAppContext = appContext;
        mInnerDbOpenHelper = new InnerDbOpenHelper(mAppContext);
    }

    /**
     * Only the first call's context is used, and since it is the application context, the shared
     * instance does not hold an activity.
     */
    public static InnerObjectManager get(Context c) {
        if (sInnerObjectManager == null) {
            sInnerObjectManager = new InnerObjectManager(c.getApplicationContext());
        }
        return sInnerObjectManager;
    }

    public InnerDbOpenHelper.FavoritesCitationCursor FavoritesCitateID(String query) {
        return mInnerDbOpenHelper.queryFavoritesCitatesID(query);
    }

    public InnerDbOpenHelper.FavoritesCitationCursor FavoritesCitates(String query) {
        return mInnerDbOpenHelper.queryFavorites(query);
    }

    /**
     * With no matching row the count is 0, moveToFirst fails and leaves the cursor after last, so
     * the method returns null; the cursor is closed on both paths.
     */
    public FavoriteCitation getFavoriteCitateOnCitationID(long citationID) {
        FavoriteCitation citation = null;
        InnerDbOpenHelper.FavoritesCitationCursor cursor = mInnerDbOpenHelper.queryFavoriteOnCitationID(citationID);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            citation = cursor.getFavoriteCitate();
        }
        cursor.close();
        return citation;
    }

    public InnerDbOpenHelper.MyCitationsCursor MyCitateID(String query) {
        return mInnerDbOpenHelper.queryMyCitatesID(query);
    }

    public InnerDbOpenHelper.MyCitationsCursor MyCitates(String query) {
        return mInnerDbOpenHelper.queryMyCitates(query);
    }

    public InnerDbOpenHelper.MyCitationsCursor MyCitatesDistinct() {
        return mInnerDbOpenHelper.queryMyCitatesDistinct();
    }

    /**
     * Follows the same steps as getFavoriteCitateOnCitationID, looking up my_citates by _id and
     * returning null when there is no such row.
     */
    public MyCitation getMyCitate(long citationID) {
        MyCitation citation = null;
        InnerDbOpenHelper.MyCitationsCursor cursor = mInnerDbOpenHelper.queryMyCitate(citationID);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            citation = cursor.getMyCitate();
        }
        cursor.close();
        return citation;
    }

    public void insertMyCitate(String citation_name, String citation_authore_name) {
        mInnerDbOpenHelper.insertMyCitates(citation_name, citation_authore_name);
    }

    public void deleteMyCitate(long id) {
        mInnerDbOpenHelper.deleteMyCitates(id);
    }

    public void updateMyCitate(long id, String citation_name, String citation_authore_name) {
        mInnerDbOpenHelper.updateMyCitation(id, citation_name, citation_authore_name);
    }


}
