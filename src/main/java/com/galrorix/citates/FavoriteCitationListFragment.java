/*
 * Shows the user's favorite citations as a list and opens the tapped one in CitationPagerActivity.
 * The fragment keeps one MyCursorLoader, whose query it runs directly rather than through a
 * LoaderManager. It also keeps one CitatesCursorAdapter, which binds each cursor row to a recycled
 * row view through a ViewHolder. The cursor is loaded in onCreate and handed to a new adapter for
 * each new activity in onActivityCreated. It is replaced on every onResume and closed in
 * onDestroy.
 */
package com.galrorix.citates;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class FavoriteCitationListFragment extends ListFragment {
	public ListView listView;
	private MyCursorLoader mMyCursorLoader;
	private CitatesCursorAdapter mCursorAdapter;

    public static FavoriteCitationListFragment newInstance(){
        return new FavoriteCitationListFragment();
    }
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The fragment is retained across configuration changes, so onCreate and the loader built
		// here survive rotation.
		setRetainInstance(true);
		// Calling loadInBackground directly runs the favorites query on the calling thread and
		// returns its cursor at once; the loader keeps the application context, not the activity.
		mMyCursorLoader = new MyCursorLoader(getActivity().getApplicationContext());
		mCursorAdapter = new CitatesCursorAdapter(getActivity(), mMyCursorLoader.loadInBackground());
		setListAdapter(mCursorAdapter);
	}
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// The retained instance outlives its activity, so the adapter is made for the activity of
		// the moment; it takes over the cursor of the adapter it replaces.
		mCursorAdapter = new CitatesCursorAdapter(getActivity(), mCursorAdapter.swapCursor(null));
		setListAdapter(mCursorAdapter);
	}
	public void onListItemClick(ListView l, View v, int position, long id){
		Intent i = new Intent(getActivity(), CitationPagerActivity.class);
		// The pager gets a one-based position: tapping the first row sends 1, the third sends 3;
		// count carries the number of favorite rows at the moment of the tap.
		i.putExtra("position", position + 1);
		i.putExtra("title_name", "Избранные");
		i.putExtra("count", mCursorAdapter.getCount());
		i.putExtra("Type", "favorite");
		startActivity(i);
		// Called right after startActivity so the slide animation replaces the default transition
		// of this start.
		getActivity().overridePendingTransition(R.anim.act_slide_left_in, R.anim.act_slide_left_out);
	}
	public void onResume(){
		super.onResume();
		listView = getListView();
		listView.setDivider(getResources().getDrawable(android.R.color.transparent));
		// A fresh cursor is loaded on every resume, so changes made in the pager show on return.
		// The replaced cursor is closed.
		mCursorAdapter.changeCursor(mMyCursorLoader.loadInBackground());
	}
	public void onDestroy(){
		super.onDestroy();
		// Closes the current cursor; a retained fragment reaches onDestroy only when it is
		// finished for good, not on rotation.
		mCursorAdapter.changeCursor(null);
	}
	public void onCreateOptionsMenu(Menu m, MenuInflater mi){
		super.onCreateOptionsMenu(m, mi);
		// Empties the menu, dropping items added before this fragment's turn, and adds none of its
		// own.
		m.clear();
	}
	public boolean onOptionsItemSelected(MenuItem m){
		switch(m.getItemId()){
			
		}
		return super.onOptionsItemSelected(m);
	}
	/**
	 * Only loadInBackground is used, called synchronously by the fragment; each call returns a new
	 * favorites cursor from InnerObjectManager.
	 */
	static class MyCursorLoader extends CursorLoader {
		private Context mContext;
		public MyCursorLoader(Context context) {
			super(context);
			mContext = context;
		}
		@Override
		public Cursor loadInBackground() {
			return InnerObjectManager.get(mContext).FavoritesCitates(null);
		}
	}
	private static class CitatesCursorAdapter extends CursorAdapter {
		private LayoutInflater mInflater;
		Methods methods;
		public CitatesCursorAdapter(Context context, Cursor c) {
			// Flags 0 register no content observer, so the adapter never requeries on its own; the
			// reload in the fragment's onResume is what refreshes the list.
			super(context, c, 0);
			mInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			methods = new Methods(context);
		}
		private static class ViewHolder{ //класс, единожды проинциализируется и будем отображать данные через него
			TextView TextCitates;
			TextView TextAuthor;
			TextView TextTag;
			ImageView bFavorite;//кнопка добавить в избранное
			ImageView bCopy;//кнопка копировать
			ImageView bShare;
			long _id;
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {//связывание данных
			final ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.TextCitates.setText(cursor.getString(cursor.getColumnIndex("citates_name")));
				viewHolder.TextAuthor.setText(cursor.getString(cursor.getColumnIndex("citates_authore_name")));
				viewHolder.TextTag.setText(cursor.getString(cursor.getColumnIndex("citates_tag")));//вписываем теги
			viewHolder._id = cursor.getInt(cursor.getColumnIndex("_id"));
			// The favorite button is hidden in every row of this list; copy and share stay.
			viewHolder.bFavorite.setVisibility(View.GONE);
			//Назначаем слушателей кнопкам
			viewHolder.bCopy.setOnClickListener(new View.OnClickListener() {//кнопка "Копировать"	
				@Override
				public void onClick(View v)
				{ methods.qClipboard(viewHolder.TextCitates.getText().toString(), viewHolder.TextAuthor.getText().toString()); }
			});
			viewHolder.bShare.setOnClickListener(new View.OnClickListener() {//кнопка "Поделиться"
				@Override
				public void onClick(View v)
				{ methods.qShare(viewHolder.TextCitates.getText().toString(), viewHolder.TextAuthor.getText().toString()); }
			});
		}
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.list_item_citation, parent, false); //рисуем view на основе нашего лэйаута
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.TextCitates = (TextView) view.findViewById(R.id.textViewContent);
			viewHolder.TextAuthor = (TextView) view.findViewById(R.id.textViewAuthor);
			viewHolder.TextTag = (TextView) view.findViewById(R.id.textViewTag);
			viewHolder.bFavorite = (ImageButton) view.findViewById(R.id.imageButton2);
			viewHolder.bCopy = (ImageButton) view.findViewById(R.id.imageButton3);
			viewHolder.bShare = (ImageButton) view.findViewById(R.id.imageButton4);
			// Non-focusable buttons let a tap on the rest of the row still reach onListItemClick;
			// a focusable child in a ListView row would take the row's clicks.
			viewHolder.bFavorite.setFocusable(false);
			viewHolder.bCopy.setFocusable(false);
			viewHolder.bShare.setFocusable(false);
			view.setTag(viewHolder);
			return view;
		} 
	} 
}
