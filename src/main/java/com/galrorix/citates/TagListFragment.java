/*
 * Lists tags from CitationLab.get(...).getTags() and narrows them by the text typed into a
 * SearchView in the menu. Each changed query is stored on MyCursorLoader, whose loadInBackground
 * is called directly to produce a new cursor that is swapped into the adapter. That cursor is
 * wrapped in FilterCursorWrapper when the text is non-empty. Tapping a tag opens
 * AuthorCitationListActivity with the tag's id and Type "tag". Each row shows the tag name beside
 * its first character on a theme-coloured background.
 */
package com.galrorix.citates;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

public class TagListFragment extends ListFragment {
    public ListView listView;
    private AuthorCursorAdapter mCursorAdapter;
    private MyCursorLoader mMyCursorLoader;
    SearchView searchView;
    /**
     * Static, so one value is shared by every instance. It is reset to "" whenever the menu is
     * created.
     */
    private static String mQuerySearchTag = "";

    public static TagListFragment newInstance() {
        TagListFragment fragment = new TagListFragment();
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Курсор загружается сразу, без LoaderManager
        mMyCursorLoader = new MyCursorLoader(getActivity(), null);
        mCursorAdapter = new TagListFragment.AuthorCursorAdapter(getActivity(),
                mMyCursorLoader.loadInBackground());
        setListAdapter(mCursorAdapter);
    }


    public void onListItemClick(ListView l, View v, int position, long id) {
        // id is the value CursorAdapter reports for the row, taken from the cursor's _id column
        // and narrowed to int.
        Integer Tag_ID = (int) id;

        Application application = getActivity().getApplication();
        Intent i = new Intent(application, AuthorCitationListActivity.class);
        i.putExtra("ID", Tag_ID);
        i.putExtra("Type", "tag");
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.act_slide_left_in, R.anim.act_slide_left_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        getListView().setDivider(getResources().getDrawable(android.R.color.transparent));
        AuthorCursorAdapter mCursorAdapter2 = (AuthorCursorAdapter) getListAdapter();
        // Binds the rows again from the cursor already held; no new query is made here.
        mCursorAdapter2.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();
        inflater.inflate(R.menu.menu_tags, menu);

        // The SearchView is the action view of the menu item with id sort.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.sort));
        searchView.setQueryHint("Поиск");

        // Reset so the stored query matches the empty search field.
        mQuerySearchTag = "";
        searchView.setQuery(mQuerySearchTag, false);

        // Этот код задает действие для SearchView
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Reloads only when the text really changed: "" to "a" loads, while a repeated "a"
                // does not.
                if (!mQuerySearchTag.equals(s)) {
                    mMyCursorLoader.setFilter(s);
                    // The query runs on the calling UI thread once for each change.
                    mCursorAdapter.swapCursor(mMyCursorLoader.loadInBackground());
                    mQuerySearchTag = s;
                    Log.i("onQueryTextChange", "getLoaderManager().restartLoader(0, null, MedicationGuideListFragment.this);");
                }
                return false;
            }
        });

    } // onCreateOptions Menu

    // Загрузчик курсора со списком тегов, с фильтром по строке поиска
    static class MyCursorLoader extends CursorLoader {

        private String mFilter;

        /**
         * Reads the filter from the bundle's "query" key; a null bundle means no filter.
         */
        public MyCursorLoader(Context context, Bundle b) {
            super(context);
            if (b != null)
                this.mFilter = b.getString("query");
            else
                this.mFilter = null;
        }

        @Override
        public Cursor loadInBackground() {//здесь перезагрузчик загружает данные с помощью фильтра
            Cursor cursor;
            // Null and empty filters both return the plain tag cursor. Any other text wraps the
            // same query in FilterCursorWrapper.
            if ((mFilter == null) || (mFilter.length() == 0)) {
                cursor = CitationLab.get(this.getContext()).getTags();
                return cursor;
            } else {
                cursor = CitationLab.get(this.getContext()).getTags();
                return new FilterCursorWrapper(cursor, this.mFilter, 1);
            }
        }

        public void setFilter(String filter) {
            // Takes effect only at the next loadInBackground call.
            mFilter = filter;
        }
    }

    /* Адаптер для получения с курсора данных */
    private static class AuthorCursorAdapter extends CursorAdapter {

        private LayoutInflater mInflater;

        public AuthorCursorAdapter(Context context, Cursor c) {
            // Flags 0 give no auto-requery and no content observer.
            super(context, c, 0);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Новый пустой вид
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // There is no view holder, so bindView looks the child views up on each bind.
            return mInflater.inflate(R.layout.list_item_author,
                    parent, false);
        }

        // Связываем данные с видом из списка
        public void bindView(View view, Context context, Cursor cursor) {
            TextView TextAuthor = (TextView) view.findViewById(R.id.textViewAuthor);
            TextView FirstLetter = (TextView) view.findViewById(R.id.textViewFirstSymbol);

            TextAuthor.setText(cursor.getString(cursor.getColumnIndex("name")));
            // Shows the first char of the name, e.g. "Love" gives "L". The name must have at least
            // one character for subSequence(0, 1).
            FirstLetter.setText(cursor.getString(cursor.getColumnIndex("name")).subSequence(0, 1));

            Resources mRes = context.getResources();
            String pName = context.getPackageName();
            // Цвет фона первой буквы под тему
            int num_color = mRes.getColor((mRes.getIdentifier("actionBarColor" + Themes.getNumTheme(),
                    "color", pName)));
            // The colour resource is chosen by name from the theme number, e.g. theme "2" reads
            // actionBarColor2.
            FirstLetter.setBackgroundColor(num_color);
        }

    }

}
