/*
 * Dialog that lists tags with checkboxes and saves which are checked through WidgetCitationLab.
 * The adapter copies each tag's stored is_checked flag into a list parallel to the tag ids when it
 * is built, and the checkbox and name listeners edit that list. The positive button writes back
 * only the entries that differ from the database. Unlike the author filter, the checked list
 * belongs to the adapter instance, there are no set-all buttons, and no result is sent to a target
 * fragment. The dialog's cursor is closed on dismiss.
 */
package com.galrorix.citates;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galrorix.citates.Widget.WidgetCitationLab;

import java.util.ArrayList;

public class FilterTagsFragment extends DialogFragment {
	
	private ArrayList<Boolean> isChecked;
	private MyCursorLoader mMyCursorLoader;
	private AuthorCursorAdapter mCursorAdapter;

	public static FilterTagsFragment newInstance()
	{
		FilterTagsFragment fragment = new FilterTagsFragment();
        return fragment;
	}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			View v = getActivity().getLayoutInflater().inflate(R.layout.tags_list, null);
			
			ListView listView = (ListView) v.findViewById(R.id.listView);
			mMyCursorLoader = new MyCursorLoader(getActivity(), null);
			// loadInBackground is called directly, so the tags query runs while the dialog is
			// built; the adapter then holds that cursor.
			mCursorAdapter = new AuthorCursorAdapter(getActivity(), mMyCursorLoader.loadInBackground());
			listView.setAdapter(mCursorAdapter);
			return new AlertDialog.Builder(getActivity())
			.setView(v)
			.setTitle("Фильтр")
			.setPositiveButton("Применить", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Index i pairs isAdChecked and idChecked of the same adapter, both filled in
					// one pass over the cursor; for stored [true, true] and list [true, false],
					// only the second tag is updated.
					for(int i = 0; i < mCursorAdapter.isAdChecked.size(); i++){
						if(WidgetCitationLab.get(getActivity()).getTagById(mCursorAdapter.idChecked.get(i)).getIsChecked() //если в базе данных значение isChecked не совпадает
								!= mCursorAdapter.isAdChecked.get(i)){
							WidgetCitationLab.get(getActivity()).upTagIsChecked(mCursorAdapter.idChecked.get(i), mCursorAdapter.isAdChecked.get(i)); //как в списке
						}
					}	
				}
			}).create();
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			// Closes the tags cursor; this is the only adapter the dialog ever sets.
			mCursorAdapter.changeCursor(null);
		}

		static class MyCursorLoader extends CursorLoader {
			
			public MyCursorLoader(Context context, Bundle bundle) {
				super(context);
			}
			@Override
			public Cursor loadInBackground() {
				// Each call returns a new cursor over the tags from WidgetCitationLab; it is
				// called once per dialog.
				return WidgetCitationLab.get(getContext()).getTags();
			}
		} 

	    private static class AuthorCursorAdapter extends CursorAdapter {	//адаптер
	        private ArrayList<Integer> idChecked;
	        private ArrayList<Boolean> isAdChecked;
	        
	        private LayoutInflater mInflater;
	        
	    	/**
	    	 * Fills the parallel lists in cursor order; a null is_checked counts as checked, "1"
	    	 * as checked and anything else as unchecked, so null, "0", "1" give [true, false,
	    	 * true]. An empty cursor leaves both lists empty.
	    	 */
	    	public AuthorCursorAdapter(Context context, Cursor cursor) {
	    		super(context, cursor, 0);
	            mInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        cursor.moveToFirst();
		        isAdChecked = new ArrayList<>(getCount());
		        idChecked = new ArrayList<Integer>(getCount());	        
		        if(!cursor.isAfterLast())
		        do {
		        	if(cursor.getString(cursor.getColumnIndex("is_checked")) == null) isAdChecked.add(true);	//проверка на написание "нуль" в поле is_checked в базе даны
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
	    		viewHolder.authorName.setText(cursor.getString(cursor.getColumnIndex("name")));
	    		// The cursor position indexes isAdChecked, so a recycled row view writes and reads
	    		// the entry for the tag it now shows.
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
						// Tapping the name toggles the box, then records its new state.
						viewHolder.cbAuthor.setChecked(!viewHolder.cbAuthor.isChecked());
						if(viewHolder.cbAuthor.isChecked()) isAdChecked.set(position, true);	//вносим изменения в список isAdChecked
		    			else	isAdChecked.set(position, false);								//вносим изменения в список isAdChecked
					}
				});
	    		
	    		// Set from the list after the listeners, so a recycled view shows this tag's
	    		// state; setChecked does not fire the click listeners.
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
