/*
 * Shows quotations in a RecyclerView: all of them, or those of one tag or one author, as chosen by
 * the "Type" argument. Tag and author lists get their cursor from CitationLab synchronously in
 * onCreate. Any other type loads through the LoaderManager, and menu items or dialog results
 * restart loaders that shuffle, unshuffle or unfilter the lab before reloading. Every load ends in
 * onLoadFinished, which builds a fresh CitationsCursorAdapter and cancels the progress dialog
 * shown before the restart. The instance is retained, so its fields outlive activity recreation,
 * while the view, dialog and adapter binding are redone for each view.
 */
package com.galrorix.citates;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class CitationListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

    DataBaseHelper dbh;
    /**
     * Replaced as a whole on each reload rather than given a new cursor, so the RecyclerView must
     * be handed every new instance.
     */
    private CitationsCursorAdapter adapter;
    /**
     * Set only for tag and author lists in onCreate; it stays null for the loader path, which
     * onCreateView uses to decide whether an adapter exists yet.
     */
    private Cursor mCursor;
    Methods m;
    private int REQUEST_FILTER;
    CitationLab lab;
    /**
     * authorName stays empty unless the list is for a tag or author, and onCreateView treats a
     * non-empty value as the sign to restore title and subtitle; mType defaults to "all" when no
     * type was given.
     */
    String authorName = "", mType;
    ProgressDialog mProgressDialog;
    private InnerDbOpenHelper mInnerDbOpenHelper;
    RecyclerView recyclerView;

    /**
     * The "ID" argument is a tag id or author id depending on type, and it is forwarded to the
     * pager activity when a row is tapped.
     */
    public static CitationListFragment newInstance(int ID, String type){
        CitationListFragment mFragment = new CitationListFragment();
        Bundle args = new Bundle();
        args.putInt("ID", ID);
        args.putString("Type",type);
        mFragment.setArguments(args);
        return mFragment;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes 645456 and 123456 are those given to the shuffle and unsort dialogs in
        // onOptionsItemSelected, which answer here with result code -2; restartLoader discards the
        // old loader so the shuffle (id 1) or unfilter (id 3) loader runs again in the background.
        if (resultCode == -2 && requestCode == 645456) {
            if (mProgressDialog != null) mProgressDialog.show();
            getLoaderManager().restartLoader(1, null, this);
        } else if (resultCode == -2 && requestCode == 123456){
            if (mProgressDialog != null) mProgressDialog.show();
            getLoaderManager().restartLoader(3, null, this);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FILTER) {
            // The filter result rebuilds the adapter synchronously from a reload, closing the
            // previous cursor first, but only when the type is "q".
            if (mType.equals("q")) {
                if (adapter != null) adapter.mCursor.close();
                adapter = new CitationsCursorAdapter(lab.reloadCitations(), getActivity(), mInnerDbOpenHelper);
                recyclerView.setAdapter(adapter);
                m.qShowToast("Фильтр применен");
            }
        }
    }
    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate (savedInstanceState);
        setHasOptionsMenu(true);
        // With the instance retained, onCreate runs once per fragment, not once per activity, so
        // everything set here survives rotation.
        setRetainInstance(true);
        dbh = new DataBaseHelper(getActivity().getApplicationContext());
        mInnerDbOpenHelper = new InnerDbOpenHelper(getActivity());
        m = new Methods(getActivity().getApplicationContext());
        lab = CitationLab.get(getActivity());
        mType = getArguments().getString("Type", "all");
        // Tag and author lists are small enough to query on the main thread and need no loader, so
        // their adapter is ready before any view exists.
        if (mType.equals("tag") ) {
            mCursor = lab.getCitationsByTag(getArguments().getInt("ID"));
            Tag t = lab.getTagById(getArguments().getInt("ID"));
            getActivity().setTitle("Цитаты по тегу");
            authorName = t.getName();
            try{
                ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(authorName);
            }
            catch (Exception e){
                Log.d("Exception", e.getMessage());
            }
        } else if(mType.equals("author")){
            mCursor = lab.getCitationsByAuthor(getArguments().getInt("ID"));
            Author a = lab.getAuthorById(getArguments().getInt("ID"));
            getActivity().setTitle("Цитаты автора");
            authorName = a.getName();
            try{
                ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(authorName);
            }
            catch (Exception e){
                Log.d("Exception", e.getMessage());
            }
        } else {
            // Loader id 0 maps to MyCursorLoader in onCreateLoader; returning here leaves adapter
            // null until onLoadFinished builds it.
            getLoaderManager().initLoader(0, null, this);
            return;
        }
        adapter = new CitationsCursorAdapter(mCursor, getActivity(), mInnerDbOpenHelper);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState  ) {
        View v = inflater.inflate(R.layout.new_fragment_citation_list, parent, false);
        // Made with each view, since the retained instance outlives its activity and a dialog
        // shows only in the window of the activity of the moment.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Загрузка...\nПожалуйста, подождите");
        // A retained instance skips onCreate after a rotation, so the new activity gets the title
        // and subtitle of a tag or author list here.
        if (!authorName.equals("")) {
            getActivity().setTitle(mType.equals("tag") ? "Цитаты по тегу" : "Цитаты автора");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(authorName);
        }
        recyclerView = (RecyclerView) v.findViewById(R.id.section_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // For the loader path the adapter arrives later through onLoadFinished, so nothing is
        // attached yet.
        if (mCursor != null) {
            recyclerView.setAdapter(adapter);
        }
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Null only while the first load for the loader path is still running.
        if (null == adapter) return;
        if (mType.equals("author") || mType.equals("tag")) {
            // Rebinding all rows refreshes the favourite stars, which are read from the database
            // on each bind and may have changed in another screen.
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            // This covers a recreated view: the retained adapter exists, but the new RecyclerView
            // was never given one, so it is rebuilt from a fresh reload and the old cursor closed.
            if (recyclerView.getAdapter() == null) {
                Log.d("CitationListFragment", "RecyclerView.getAdapter() == null");
                adapter.mCursor.close();
                adapter = new CitationsCursorAdapter(lab.reloadCitations(), getActivity(), mInnerDbOpenHelper);
                recyclerView.setAdapter(adapter);
            }
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or other fragments, so tag lists end up
        // with no menu at all and author lists show only their own menu.
        menu.clear();
        if(getArguments().getString("Type", "").equals("author")) {
            inflater.inflate(R.menu.menu_author_citations, menu);
        } else
    if (!getArguments().getString("Type", "").equals("tag")) {
            inflater.inflate(R.menu.menu_main, menu);
            // The ads item is hidden whenever the static pro flag is set.
            if(Methods.isPro) menu.findItem(R.id.ads).setVisible(false);
    }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.info){
            showBiography();
            return true;
        }
        if (id == R.id.sort) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FilterCitationsFragment filterCitatesFragment = FilterCitationsFragment.newInstance();
        // The filter dialog reports back through onActivityResult using REQUEST_FILTER as its
        // request code.
        filterCitatesFragment.setTargetFragment(this, REQUEST_FILTER);
        filterCitatesFragment.show(fragmentManager, "author_filtr");
        return true;
    }
        if (id == R.id.shuffle) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            DialogShuffleOrFilter dialogShuffleOrFilter = new DialogShuffleOrFilter();
            dialogShuffleOrFilter.setTargetFragment(CitationListFragment.this, 645456);
            dialogShuffleOrFilter.show(manager, "dialog");
        }
        if (id == R.id.unShuffle) {
            if (mProgressDialog != null) mProgressDialog.show();
            // Unshuffling needs no dialog, so loader 2 is restarted directly and the progress
            // dialog stays up until onLoadFinished cancels it.
            getLoaderManager().restartLoader(2, null, this);
        }
        if (id == R.id.unSort) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            DialogShuffleOrFilter dialogShuffleOrFilter = new DialogShuffleOrFilter();
            dialogShuffleOrFilter.setTargetFragment(CitationListFragment.this, 123456);
            dialogShuffleOrFilter.show(manager, "dialog_filter");
        }
        // Only the info and sort branches return true themselves; the others fall through to the
        // superclass result.
        return super.onOptionsItemSelected(item);
    }
    public void showBiography(){
        CitationLab lab = CitationLab.get(getActivity().getApplication());
        // The "ID" argument is read as an author id here, which matches the author menu that holds
        // the info item.
        Author a = lab.getAuthorById(getArguments().getInt("ID"));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getWindow().getContext());
        builder.setTitle("Об авторе")
                .setMessage(a.getBiography())
                .setCancelable(true)
                .setNegativeButton("ОК",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Log.d("LoadManagerLogs", "onCreateLoader " + id);
        CursorLoader loader;
        // Ids match the restartLoader calls: 1 shuffle, 2 unshuffle, 3 unfilter, and any other id,
        // such as 0 from onCreate, a plain reload.
        switch (id) {
            case 1:
                loader = new MyCursorLoaderShuffle(getActivity(), null);
                break;
            case 2:
                loader = new MyCursorLoaderUnShuffle(getActivity(), null);
                break;
            case 3:
                loader = new MyCursorLoaderUnFilter(getActivity(), null);
                break;
            default:
                loader = new MyCursorLoader(getActivity(), null);
        }
        return loader;
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Log.d("LoadManagerLogs", "onLoadFinished " + loader.getId());
        // Each finished load gets a new adapter over its own cursor instead of swapping the cursor
        // inside the current one.
        adapter = new CitationsCursorAdapter(cursor, getActivity(), mInnerDbOpenHelper);
        recyclerView.setAdapter(adapter);
        // Cancelled in every case, whichever menu item or dialog result showed it.
        if (mProgressDialog != null) mProgressDialog.cancel();
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    static class MyCursorLoaderUnFilter extends CursorLoader {
        Context mContext; CitationLab lab;
        public MyCursorLoaderUnFilter(Context context, Bundle bundle) {
            super(context);
            mContext = context;
            lab = CitationLab.get(context);
        }
        @Override
        public Cursor loadInBackground() {
            Log.d("LoadManagerLogs", "loadInBackground - MyCursorLoaderUnFilter");
            // Runs on the loader's background thread, so the lab reset and the reload that follows
            // both stay off the main thread; the reload comes second so the cursor reflects the
            // reset state.
            lab.qUnSort();
            return lab.reloadCitations();
        }
    }
    static class MyCursorLoaderUnShuffle extends CursorLoader {
        Context mContext; CitationLab lab;
        public MyCursorLoaderUnShuffle(Context context, Bundle bundle) {
            super(context);
            mContext = context;
            lab = CitationLab.get(context);
        }
        @Override
        public Cursor loadInBackground() {
            Log.d("LoadManagerLogs", "loadInBackground - MyCursorLoaderUnShuffle");
            // Like the other loaders, it mutates the lab first and then returns a cursor built
            // after that change.
            lab.qUnShuffle();
            return lab.reloadCitations();
        }
    }
    static class MyCursorLoaderShuffle extends CursorLoader {
        Context mContext; CitationLab lab;
        public MyCursorLoaderShuffle(Context context, Bundle bundle) {
            super(context);
            mContext = context;
            lab = CitationLab.get(context);
        }
        @Override
        public Cursor loadInBackground() {
            Log.d("LoadManagerLogs", "loadInBackground - MyCursorLoaderShuffle");
            // The order the shuffle gives is what reloadCitations returns and what the adapter
            // then shows.
            lab.qShuffle();
            return lab.reloadCitations();
        }
    }
    static class MyCursorLoader extends CursorLoader {
        Context mContext;
        public MyCursorLoader(Context context, Bundle bundle) {
            super(context);
            mContext = context;
        }
        @Override
        public Cursor loadInBackground() {
            Log.d("LoadManagerLogs", "loadInBackground - MyCursorLoader");
            // Reloads with whatever sort, shuffle or filter state the lab already holds, changing
            // nothing.
            return CitationLab.get(mContext).reloadCitations();
        }
    }
    /**
     * Inner, not static, because row clicks read the fragment's arguments, authorName and
     * activity.
     */
    public class CitationsCursorAdapter extends RecyclerView.Adapter<CitationsCursorAdapter.ViewHolder> {

        private DataBaseHelper.CitationCursor mCursor;
        private Methods m;
        private InnerDbOpenHelper mInnerDbOpenHelper;
        public Context aContext;

        public CitationsCursorAdapter(Cursor cursor, Context context, InnerDbOpenHelper innerDbOpenHelper) {
            super();
            // Row positions map one-to-one onto cursor rows through this wrapper, which supplies
            // the typed getters used in binding.
            mCursor = new DataBaseHelper.CitationCursor(cursor);
            aContext = context;
            mInnerDbOpenHelper = innerDbOpenHelper;
            m = new Methods(context);
        }

        @Override
        public CitationsCursorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View recyclerView = inflater.inflate(R.layout.list_item_citation, parent, false);
            ViewHolder viewHolder = new ViewHolder(recyclerView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CitationsCursorAdapter.ViewHolder vHolder, int position) {
            // The shared cursor is repositioned on every bind, so reads must happen right after
            // this move; the id and position are copied into the holder because the click
            // listeners run later, when the cursor may point elsewhere.
            mCursor.moveToPosition(position);
            vHolder._id = mCursor.getID();
            vHolder.position = position;
            vHolder.tvContent.setText(mCursor.getContent());
            vHolder.tvAuthor.setText(mCursor.getAuthor());
            vHolder.tvTag.setText(mCursor.getTag());
            // Favourite state comes from the inner database on every bind, not from the cursor, so
            // toggles made anywhere show after a rebind.
            if (isFavorite(vHolder._id)) {
                vHolder.ibFavorite.setImageResource(R.drawable.ic_star);
            } else {
                vHolder.ibFavorite.setImageResource(R.drawable.ic_star_border);
            }
        }

        @Override
        public int getItemCount() {
            // Row count is the cursor's count; an empty cursor gives an empty list.
            return mCursor.getCount();
        }

        public boolean isFavorite(long id) {
            return mInnerDbOpenHelper.isFavorite(id);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Set by onBindViewHolder and read by the listeners, so it always names the quotation
             * currently bound to this row.
             */
            public long _id;
            public TextView tvContent;
            public TextView tvAuthor;
            public TextView tvTag;
            public ImageButton ibFavorite;
            public ImageButton ibCopy;
            public ImageButton ibShare;
            public int position;

            public ViewHolder(View itemView) {
                super(itemView);
                tvContent = (TextView) itemView.findViewById(R.id.textViewContent);
                tvAuthor = (TextView) itemView.findViewById(R.id.textViewAuthor);
                tvTag = (TextView) itemView.findViewById(R.id.textViewTag);
                ibFavorite = (ImageButton) itemView.findViewById(R.id.imageButton2);
                ibCopy = (ImageButton) itemView.findViewById(R.id.imageButton3);
                ibShare = (ImageButton) itemView.findViewById(R.id.imageButton4);
                String pName = aContext.getPackageName();
                Resources mRes = aContext.getResources();
                int color = 0;
                // The theme number is parsed as an integer; below 21 the tint is the colour
                // resource named by appending it, so theme "5" looks up "actionBarColor5", and
                // from 21 up every theme uses the same grey.
                if (Integer.parseInt(Themes.getNumTheme()) < 21) {
                    color = mRes.getColor(mRes.getIdentifier("actionBarColor" + Themes.getNumTheme(), "color", pName));
                } else {
                    color = mRes.getColor(R.color.material_grey2);
                }
                ibFavorite.setColorFilter(color);
                ibCopy.setColorFilter(color);
                ibShare.setColorFilter(color);

                ibFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current state is read from the database at click time, not from the
                        // icon, so the toggle follows the stored state; the icon is updated
                        // directly without a rebind.
                        if (isFavorite(_id)) {
                            ibFavorite.setImageResource(R.drawable.ic_star_border);
                            mInnerDbOpenHelper.deleteFavorite(_id);
                        } else {
                            ibFavorite.setImageResource(R.drawable.ic_star);
                            // The favourite row stores the texts now shown in the item, copied
                            // from the views instead of the cursor.
                            mInnerDbOpenHelper.insertFavorite(_id, tvContent.getText().toString(),
                                    tvAuthor.getText().toString(), tvTag.getText().toString());
                        }
                    }
                });
                ibCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copy and share take content and author from the views, so they match
                        // what the user sees in this row.
                        m.qClipboard(tvContent.getText().toString(), tvAuthor.getText().toString());
                    }
                });
                ibShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m.qShare(tvContent.getText().toString(), tvAuthor.getText().toString());
                    }
                });

                (itemView.findViewById(R.id.linearMain)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), CitationPagerActivity.class);
                        intent.putExtra("Idee", getArguments().getInt("ID"));
                        // Pager positions are sent one-based: tapping the first row, position 0,
                        // sends 1.
                        intent.putExtra("position", position + 1);
                        intent.putExtra("Type", getArguments().getString("Type"));
                        // authorName goes along so the pager can show it; it is empty for lists
                        // other than tag or author.
                        intent.putExtra("author", authorName);
                        aContext.startActivity(intent);
                        // Called after startActivity so the slide animation applies to this
                        // transition.
                        getActivity().overridePendingTransition(R.anim.act_slide_left_in, R.anim.act_slide_left_out);
                    }
                });

            }
        }
    }
}
