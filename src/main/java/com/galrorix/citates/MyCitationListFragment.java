/*
 * Shows the user's own quotations in a list. It reads them from
 * InnerObjectManager.get(...).MyCitates(null) by calling MyCursorLoader.loadInBackground directly
 * on the main thread instead of through a LoaderManager. The fragment is retained, so onCreate
 * builds the loader and a first adapter only once. Each onActivityCreated builds a fresh adapter
 * for the current activity and hands it the previous adapter's cursor. onResume queries again so
 * edits made elsewhere appear, and onDestroy closes the last cursor. A row click opens
 * MyCitationPagerActivity at that row, and the menu opens MyCitationAddActivity.
 */
package com.galrorix.citates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class MyCitationListFragment extends ListFragment {
    /**
     * Assigned in onResume once the list view exists; it is null before the first resume.
     */
    public ListView listView;
    /**
     * Set from getActivity() in onCreate and onActivityCreated, so it is the activity of the
     * moment. The adapter's edit button uses it for the slide transition because the adapter only
     * holds a Context.
     */
    public static Activity activity;

    public static MyCitationListFragment newInstance() {
        MyCitationListFragment fragment = new MyCitationListFragment();
        return fragment;
    }

    /**
     * Owns the displayed cursor. It is replaced in every onActivityCreated, so code must read the
     * field rather than keep an earlier reference.
     */
    private CitatesCursorAdapter mCursorAdapter;
    /**
     * Created once per retained instance and reused by onResume for every new query.
     */
    private MyCursorLoader mMyCursorLoader;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // With a retained instance, onCreate is not repeated on a configuration change. The loader
        // built here therefore survives it.
        setRetainInstance(true);
        activity = getActivity();
        
        // Курсор загружается сразу, без LoaderManager
        mMyCursorLoader = new MyCursorLoader(getActivity().getApplicationContext(), null);

        // On first creation onActivityCreated runs right after this, so this adapter mainly
        // carries the first cursor to the adapter that replaces it.
        mCursorAdapter = new CitatesCursorAdapter(getActivity(),
                mMyCursorLoader.loadInBackground());
        setListAdapter(mCursorAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The retained instance outlives its activity, so the adapter is made for the activity of
        // the moment; it takes over the cursor of the adapter it replaces.
        activity = getActivity();
        // swapCursor, unlike changeCursor, returns the old cursor without closing it, so it can be
        // passed to the new adapter still open. The old adapter is left holding none.
        mCursorAdapter = new CitatesCursorAdapter(getActivity(), mCursorAdapter.swapCursor(null));
        setListAdapter(mCursorAdapter);
    }


    /**
     * The pager receives the position plus one and subtracts one again, then looks the page up in
     * its own MyCitateID query. The index therefore points at the same quotation only while both
     * queries list rows in the same order. For example, tapping the third row sends 3 and opens
     * page 2.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.d("position", String.valueOf(position));
        Log.d("id", String.valueOf(id));
        Intent i = new Intent(getActivity(), MyCitationPagerActivity.class);
        i.putExtra("position", position + 1);
        i.putExtra("title_name", "Мои цитаты");
        i.putExtra("count", mCursorAdapter.getCount());
        // The pager passes this Type on to every MyCitationFragment it creates.
        i.putExtra("Type", "myCitation");
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.act_slide_left_in, R.anim.act_slide_left_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh query picks up changes made in the pager, add or edit screens since the last
        // resume. The replaced cursor is closed.
        mCursorAdapter.changeCursor(mMyCursorLoader.loadInBackground());
        listView = getListView();
        listView.setDivider(getResources().getDrawable(android.R.color.transparent)); //с этой строкой убирает разделители между id, не мешая кликабельности
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // changeCursor(null) closes the current cursor. Because the instance is retained, this
        // runs only when the fragment is really destroyed, not on rotation.
        mCursorAdapter.changeCursor(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items already placed in the menu by the activity or other fragments, so only
        // this fragment's items are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_list_my_citation, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        getActivity().getApplication();

        boolean result = true;

        if (item.getItemId() == R.id.add) {
            Intent intent = new Intent(getActivity(), MyCitationAddActivity.class);
            // add=true marks a new entry; the row's edit button sends add=false together with
            // my_id instead.
            intent.putExtra("add", true);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.act_slide_down_in, R.anim.act_slide_down_out);
        }
        else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    // Загрузчик курсора со списком моих цитат
    static class MyCursorLoader extends CursorLoader {

        private Context mContext;

        public MyCursorLoader(Context context, String searchString) {
            super(context);
            this.mContext = context;
        }

        @Override
        public Cursor loadInBackground() {
            // Runs on whichever thread calls it. Every call returns a new cursor, which the
            // adapter that takes it then owns.
            Cursor cursor = InnerObjectManager.get(mContext).MyCitates(null);
            return cursor;
        }
    }

    /* Адаптер для получения с курсора данных */
    private static class CitatesCursorAdapter extends CursorAdapter {

        private LayoutInflater mInflater;
        Methods m;

        public CitatesCursorAdapter(Context context, Cursor c) {
            // Flags 0 register neither auto-requery nor a content observer. The list therefore
            // changes only when a new cursor is handed in, as onResume does.
            super(context, c, 0);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            m = new Methods(context);
        }

        // Новый пустой вид
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            final View retView = mInflater.inflate(R.layout.list_item_mycitation,
                    parent, false);
            // Caches the child views in the row's tag so bindView can skip findViewById on
            // recycled rows.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.TextCitates = (TextView) retView.findViewById(R.id.textViewContent);
            viewHolder.TextAuthor = (TextView) retView.findViewById(R.id.textViewAuthor);
            viewHolder.bEdit = (ImageView) retView.findViewById(R.id.imageButton1);
            viewHolder.bCopy = (ImageView) retView.findViewById(R.id.imageButton2);
            viewHolder.bShare = (ImageView) retView.findViewById(R.id.imageButton3);

            String pName = context.getPackageName();
            Resources mRes = context.getResources();

            // Цвет кнопок под тему
            int num_color = 0;

            // Theme numbers are strings. Below 21 the colour resource is found by name, e.g. theme
            // "7" reads actionBarColor7, while 21 and above all use material_grey2. A non-numeric
            // value makes parseInt throw.
            if (Integer.parseInt(Themes.getNumTheme()) < 21) {
                num_color = mRes.getColor((mRes.getIdentifier("actionBarColor" + Themes.getNumTheme(),
                        "color", pName)));
            } else
                num_color = mRes.getColor(R.color.material_grey2);

            viewHolder.bEdit.setColorFilter(num_color);
            viewHolder.bCopy.setColorFilter(num_color);
            viewHolder.bShare.setColorFilter(num_color);
            // Focusable children in a ListView row take the click, so these are made unfocusable
            // to keep onListItemClick firing for the row itself.
            viewHolder.bEdit.setFocusable(false);
            viewHolder.bCopy.setFocusable(false);
            viewHolder.bShare.setFocusable(false);
            // кэшируем ViewHolder
            retView.setTag(viewHolder);

            return retView;
        }

        // Связываем данные с видом из списка
        public void bindView(View view, Context context, Cursor cursor) {
            // Rows are recycled, so _id and the listener are set again on every bind. The listener
            // closes over this holder and acts on the quotation last bound to the row.
            final ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder._id = cursor.getInt(cursor.getColumnIndex("_id"));
            viewHolder.TextCitates.setText(cursor.getString(cursor.getColumnIndex("citates_name")));
            viewHolder.TextAuthor.setText(cursor.getString(cursor.getColumnIndex("citates_authore_name")));

            View.OnClickListener mOnClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.imageButton1: {
                            // Started from the adapter's context. The static activity supplies the
                            // transition, since a plain Context has no overridePendingTransition.
                            Intent intent = new Intent(context, MyCitationAddActivity.class);
                            intent.putExtra("add", false);
                            intent.putExtra("my_id", viewHolder._id);
                            context.startActivity(intent);
                            activity.overridePendingTransition(R.anim.act_slide_down_in, R.anim.act_slide_down_out);
                            break;
                        }
                        case R.id.imageButton2: {
                            // Copies the text currently shown in the row rather than rereading the
                            // database; the share case does the same.
                            m.qClipboard(viewHolder.TextCitates.getText().toString(), viewHolder.TextAuthor.getText().toString());
                            break;
                        }
                        case R.id.imageButton3:

                            m.qShare(viewHolder.TextCitates.getText().toString(), viewHolder.TextAuthor.getText().toString());
                            break;
                    }
                }
            };

            viewHolder.bEdit.setOnClickListener(mOnClick);
            viewHolder.bCopy.setOnClickListener(mOnClick);
            viewHolder.bShare.setOnClickListener(mOnClick);

        }

        private static class ViewHolder {
            TextView TextAuthor;
            TextView TextCitates;
            ImageView bEdit;
            ImageView bCopy;
            ImageView bShare;
            long _id;
        }

    }// CitatesCursorAdapter





}
