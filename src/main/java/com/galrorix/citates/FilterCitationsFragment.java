/*
 * Dialog that lists authors with checkboxes and saves the chosen set to CitationLab.
 * AuthorCursorAdapter reads each author's stored is_checked flag into a list parallel to the
 * author ids, and the checkbox listeners edit that list. The positive button writes back only the
 * entries that differ from the database, then tells the target fragment RESULT_OK. Two extra
 * buttons rebuild the adapter with every author unchecked or every author checked. The checked
 * list is static, so the list of the most recently built adapter is the one the apply step reads.
 */
package com.galrorix.citates;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class FilterCitationsFragment extends DialogFragment {

	private MyCursorLoader mMyCursorLoader;
	private AuthorCursorAdapter mCursorAdapter;

	public static FilterCitationsFragment newInstance()
	{
		FilterCitationsFragment fragment = new FilterCitationsFragment();
        return fragment;
	}
	private void sendResult(int resultCode)
	{
		// With no target fragment the result is dropped; only the result code is sent, with no
		// data Intent.
		if (getTargetFragment() == null)	return;

		getTargetFragment()
		.onActivityResult(getTargetRequestCode(), resultCode, null);
	}

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			View v = getActivity().getLayoutInflater().inflate(R.layout.authors_list, null);
			
			ListView listView = (ListView) v.findViewById(R.id.listView);
			// loadInBackground is called directly, so the authors query runs synchronously while
			// the dialog is built.
			mMyCursorLoader = new MyCursorLoader(getActivity(), null);
			mCursorAdapter = new AuthorCursorAdapter(getActivity(), mMyCursorLoader.loadInBackground(), false, false);
			listView.setAdapter(mCursorAdapter);
			
			View button = v.findViewById(R.id.button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// Builds a fresh adapter on a new cursor with every author unchecked; its
						// constructor replaces the static isAdChecked, so the apply step sees the
						// all-unchecked list. The local variable shadows the field, which keeps
						// the first adapter, and the old adapter's cursor is closed before the new
						// adapter is set.
						AuthorCursorAdapter mCursorAdapter = new AuthorCursorAdapter(getActivity(), mMyCursorLoader.loadInBackground(), true, false);
						((CursorAdapter) listView.getAdapter()).changeCursor(null);
						listView.setAdapter(mCursorAdapter);
				}
		});
			
			View button2 = v.findViewById(R.id.button2);
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same as the first button but with setOn, so every author starts checked.
					AuthorCursorAdapter mCursorAdapter = new AuthorCursorAdapter(getActivity(), mMyCursorLoader.loadInBackground(), false, true);
					((CursorAdapter) listView.getAdapter()).changeCursor(null);
					listView.setAdapter(mCursorAdapter);
				}
		});

			return new AlertDialog.Builder(getActivity())
			.setView(v)
			.setTitle("Фильтр")
			.setPositiveButton("Применить", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Walks the checked list by index and pairs it with the ids of the adapter
					// built in onCreateDialog, so it relies on each authors query returning rows
					// in the same order. Only differing authors are written: with stored [true,
					// false] and list [true, true], only the second id is updated.
					for(int i = 0; i < mCursorAdapter.isAdChecked.size(); i++){
						if(CitationLab.get(getActivity()).getAuthorById(mCursorAdapter.idChecked.get(i)).getIsChecked() //если в базе данных значение isChecked не совпадает
								!= mCursorAdapter.isAdChecked.get(i)){
							CitationLab.get(getActivity()).upIsChecked(mCursorAdapter.idChecked.get(i), mCursorAdapter.isAdChecked.get(i)); //меняем в базе данных isChecked
						}
					}	
					// Sent after all writes, so whatever the target reads in onActivityResult
					// already reflects them.
					sendResult(Activity.RESULT_OK);
				}
			})
			.create(); 
		} 

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			// The cursor of the list, whichever button made it, goes with the dialog.
			((CursorAdapter) ((ListView) ((Dialog) dialog).findViewById(R.id.listView)).getAdapter()).changeCursor(null);
		}

		/**
		 * Each call returns a new authors cursor from CitationLab; it is closed by changeCursor
		 * when its adapter is replaced or the dialog is dismissed.
		 */
		static class MyCursorLoader extends CursorLoader {
			public MyCursorLoader(Context context, Bundle bundle) {
				super(context);
			}
			@Override
			public Cursor loadInBackground() {
				return CitationLab.get(getContext()).getNewAuthorsCursor();
			}
		} 

	    private static class AuthorCursorAdapter extends CursorAdapter {	//адаптер
	        private ArrayList<Integer> idChecked;
	        /**
	         * Static, so shared by every AuthorCursorAdapter: each constructor replaces it, and
	         * bindView and the apply step use the newest list, while idChecked stays per adapter.
	         */
	        private static ArrayList<Boolean> isAdChecked;
	        
	        private LayoutInflater mInflater;
	        
	    	/**
	    	 * Fills the two parallel lists in cursor order, one entry per row. setOff wins over
	    	 * setOn; with neither, a null is_checked counts as checked, "1" as checked and any
	    	 * other value as unchecked, so null, "1", "0" give [true, true, false]. An empty
	    	 * cursor leaves both lists empty, since isAfterLast is true right after moveToFirst.
	    	 */
	    	public AuthorCursorAdapter(Context context, Cursor cursor, Boolean setOff, Boolean setOn) {
	    		super(context, cursor, 0);
	            mInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        cursor.moveToFirst();
		        isAdChecked = new ArrayList<>(getCount());
		        idChecked = new ArrayList<Integer>(getCount());	        
		        if(!cursor.isAfterLast())
		        do {
		        	if(setOff)	isAdChecked.add(false);
		        	else	if(setOn)	isAdChecked.add(true);
		        	else	if(cursor.getString(cursor.getColumnIndex("is_checked")) == null) isAdChecked.add(true);
		            else	if (cursor.getString(cursor.getColumnIndex("is_checked")).contentEquals("1")){
		            		isAdChecked.add(true);
		            	}else isAdChecked.add(false);
		            idChecked.add(cursor.getInt(cursor.getColumnIndex("_id")));
		        } while(cursor.moveToNext());
	    	}
	    	private static class ViewHolder{ //класс, единожды проинциализируется и будем отображать данные через него
	    		TextView authorName;
	    		CheckBox cbAuthor;
	    		long _id;
	    	}
	    	@Override
	    	public void bindView(View view, Context context, Cursor cursor) {//связывание данных
	    		final ViewHolder viewHolder = (ViewHolder) view.getTag();
	    		viewHolder.authorName.setText(cursor.getString(cursor.getColumnIndex("author")));
	    		// The row's cursor position indexes isAdChecked, so each row view, however
	    		// recycled, writes and reads the entry of the author it currently shows.
	    		final int position = cursor.getPosition();

	    		viewHolder.cbAuthor.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(viewHolder.cbAuthor.isChecked()) isAdChecked.set(position, true);	//вносим изменения в список isAdChecked
		    			else	isAdChecked.set(position, false);								//вносим изменения в список isAdChecked
		            }
				});
	    		
	    		viewHolder.authorName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the name toggles the box first and then records its new state.
						viewHolder.cbAuthor.setChecked(!viewHolder.cbAuthor.isChecked());
						if(viewHolder.cbAuthor.isChecked()) isAdChecked.set(position, true);	//вносим изменения в список isAdChecked
		    			else	isAdChecked.set(position, false);								//вносим изменения в список isAdChecked
					}
				});
	    		
	    		// Restored from the list after the listeners are set, so a recycled view shows
	    		// this author's state rather than the previous one; setChecked does not fire the
	    		// click listeners.
	    		if(isAdChecked.get(position)) viewHolder.cbAuthor.setChecked(true);
	    		else viewHolder.cbAuthor.setChecked(false);
	    		viewHolder._id = cursor.getLong(cursor.getColumnIndex("_id"));
	    	}
	    	@Override
	    	public View newView(Context context, Cursor cursor, ViewGroup parent) {
	    		View view = mInflater.inflate(R.layout.author, parent, false); //рисуем view на основе нашего лэйаута
	    		ViewHolder viewHolder = new ViewHolder();//создание ViewHolder'a, в котором будут хранится некорые view
	    		viewHolder.authorName = (TextView) view.findViewById(R.id.textView3);//записываем в созданный ViewHolder 
	    		viewHolder.cbAuthor = (CheckBox) view.findViewById(R.id.checkBox);//записываем в созданный ViewHolder 
	    		view.setTag(viewHolder);//записываем ViewHolder в тег созданного view
	    		return view;
	    	} 
	    }
	}
