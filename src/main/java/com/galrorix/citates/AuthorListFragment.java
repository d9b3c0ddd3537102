/*
 * Shows all authors as a searchable list and opens an author's quotations when a row is tapped.
 * onCreate builds a MyCursorLoader with no filter and hands its cursor to an AuthorCursorAdapter.
 * Typing in the SearchView sets the loader's filter, calls loadInBackground on the calling thread
 * and swaps the new cursor into the adapter. The last query is kept in a static field shared by
 * every instance, so the list only reloads when the text actually changes.
 */
package com.galrorix.citates;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

public class AuthorListFragment extends ListFragment {

	public ListView listView;
// search
	SearchView searchView;

	// last query used to filter the authors
    private static String mQuerySearchAuthor = "";
    private AuthorCursorAdapter mCursorAdapter;
    private MyCursorLoader mMyCursorLoader;

    public static AuthorListFragment newInstance() {
		AuthorListFragment fragment = new AuthorListFragment();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
        // create CursorLoader
        mMyCursorLoader = new MyCursorLoader(getActivity(), null);
        // create AuthorCursorAdapter
        Cursor c = mMyCursorLoader.loadInBackground();
        mCursorAdapter = new AuthorCursorAdapter(getActivity(), c);

        setListAdapter(mCursorAdapter);
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(getActivity().getApplication(),
				AuthorCitationListActivity.class);
		// These "ID" and "Type" extras match the ones CitationFragment.showAuthorCitations sends,
		// so both paths open the same author screen.
		i.putExtra("ID", (int) id);
		i.putExtra("Type", "author");
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.act_slide_left_in,
				R.anim.act_slide_left_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// notifyDataSetChanged re-binds the visible rows, and bindView re-reads the theme number
		// each time, so the badge colour follows a theme change.
		getListView().setDivider(getResources().getDrawable(android.R.color.transparent));
        ((AuthorCursorAdapter) getListAdapter()).notifyDataSetChanged();

    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();

        inflater.inflate(R.menu.menu_authors, menu);
		searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.sort)); 
		// search
		searchView.setQueryHint("Поиск");
        // Reset whenever the menu is rebuilt so that it matches the blank SearchView.
        mQuerySearchAuthor = "";
		searchView.setQuery(mQuerySearchAuthor, false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
                if (!mQuerySearchAuthor.equals(newText)) {
                    mMyCursorLoader.setFilter(newText);
                    // An empty filter makes loadInBackground return the unfiltered cursor.
                    // swapCursor hands back the old cursor without closing it.
                    mCursorAdapter.swapCursor(mMyCursorLoader.loadInBackground());
                    mQuerySearchAuthor = newText;
                }
				return false;
			}

		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    private static class AuthorCursorAdapter extends CursorAdapter {
        /**
         * Index of the name column, the same index the loader passes to FilterCursorWrapper.
         */
        private static final int COLUMN_AUTHOR = 1;
        private LayoutInflater mInflater;

        public AuthorCursorAdapter(Context context, Cursor c) {
            super(context, c, 0);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView tvAuthor = (TextView) view.findViewById(R.id.textViewAuthor);
            TextView tvFirstSymbol = (TextView) view.findViewById(R.id.textViewFirstSymbol);
            tvAuthor.setText(cursor.getString(COLUMN_AUTHOR));
            // Uses the first character as the badge, so every author name must be non-empty.
            tvFirstSymbol.setText(cursor.getString(COLUMN_AUTHOR).subSequence(0, 1));
            Resources mRes = context.getResources();
            String pName = context.getPackageName();
            // The colour is looked up by resource name: theme number 2 gives "actionBarColor2". An
            // unknown name resolves to id 0, and getColor then throws Resources.NotFoundException.
            tvFirstSymbol.setBackgroundColor(mRes.getColor(mRes.getIdentifier("actionBarColor" + Themes.getNumTheme(),
                    "color", pName)));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return mInflater.inflate(R.layout.list_item_author, parent, false);
        }
    }

    /**
     * Loader, making a cursor for AuthorCursorAdapter
     */
    static class MyCursorLoader extends CursorLoader{

        private String mFilter;

        public MyCursorLoader(Context context, Bundle args) {
            super(context);
            if (args != null) {
                mFilter = args.getString("query");
            }
            else {
                mFilter = null;
            }
        }

        @Override
        public Cursor loadInBackground() {

            Cursor c;
            if (mFilter != null && mFilter.length() != 0) {
                c =
                        new FilterCursorWrapper(CitationLab.get(getContext()).getAuthors(),
                                mFilter, 1);
            } else {
                c = CitationLab.get(getContext()).getAuthors();
            }

            return c;
        }

        /**
         * Only stores the text. loadInBackground must be called again to get a cursor that uses
         * it.
         */
        public void setFilter(String filter) {
            mFilter = filter;
        }
    }
}
