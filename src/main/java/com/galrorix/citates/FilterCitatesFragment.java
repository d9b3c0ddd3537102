/*
 * Shows a dialog listing authors from CitationLab, each with a checkbox, and lets the user choose
 * which authors are checked. The adapter reads the cursor once into two parallel lists, a checked
 * flag and an author id for each cursor position. Clicks on a checkbox or a name change only those
 * lists. Pressing the positive button writes back each changed flag through
 * CitationLab.upIsChecked and then reports RESULT_OK to the target fragment. Dismissing the dialog
 * releases the cursor.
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

public class FilterCitatesFragment extends DialogFragment {
    private FilterCitatesFragment.MyCursorLoader mMyCursorLoader;
    private AuthorCursorAdapter mCursorAdapter;

    public FilterCitatesFragment() {
    }

    public static FilterCitatesFragment newInstance() {
        FilterCitatesFragment fragment = new FilterCitatesFragment();
        return fragment;
    }

    /**
     * Does nothing if no target fragment was set; no Intent is passed, so the result code is all
     * the caller gets.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
        }
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.authors_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // The loader is never handed to a LoaderManager; loadInBackground is called directly on
        // the next line, so the query runs right here and the adapter starts with a filled cursor.
        mMyCursorLoader = new MyCursorLoader(getActivity(), null);
        mCursorAdapter = new AuthorCursorAdapter(getActivity(), mMyCursorLoader.loadInBackground());
        listView.setAdapter(mCursorAdapter);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle("Фильтр")
                .setPositiveButton("Применить", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index i points to the same author in both lists; a flag is written only
                        // when it differs from the stored value, so untouched rows cost just a
                        // read.
                        for (int i = 0; i < mCursorAdapter.isAdChecked.size(); i++) {
                            if (CitationLab.get(getActivity())
                                    .getAuthorById(mCursorAdapter.idChecked.get(i)).getIsChecked() != mCursorAdapter.isAdChecked.get(i)) {
                                CitationLab.get(getActivity())
                                        .upIsChecked(mCursorAdapter.idChecked.get(i), mCursorAdapter.isAdChecked.get(i));
                            }
                        }
                        sendResult(Activity.RESULT_OK);
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // changeCursor closes the previous cursor, so the adapter must not be used after
        // dismissal.
        mCursorAdapter.changeCursor(null);
    }

    /**
     * The Bundle argument is ignored; every load returns CitationLab's author cursor.
     */
    static class MyCursorLoader extends CursorLoader {
        public MyCursorLoader(Context context, Bundle arg1) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            return CitationLab.get(getContext()).getNewAuthorsCursor();
        }
    }

    private static class AuthorCursorAdapter extends CursorAdapter {
        private LayoutInflater mInflater;
        /**
         * Pending checkbox state per cursor position; it is saved only when the positive button is
         * pressed.
         */
        private ArrayList<Boolean> isAdChecked;
        private ArrayList<Integer> idChecked;

        public AuthorCursorAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // An empty cursor leaves isAfterLast true at once, so both lists stay empty and the
            // apply loop does nothing.
            cursor.moveToFirst();
            isAdChecked = new ArrayList<>(getCount());
            idChecked = new ArrayList<>(getCount());
            if (!cursor.isAfterLast()) {
                do {
                    // A null is_checked counts as checked; for values null, "1" and "0" the list
                    // becomes true, true, false.
                    if (cursor.getString(cursor.getColumnIndex("is_checked")) == null) {
                        isAdChecked.add(true);
                    } else if (cursor.getString(cursor.getColumnIndex("is_checked")).contentEquals("1")) {
                        isAdChecked.add(true);
                    } else {
                        isAdChecked.add(false);
                    }
                    idChecked.add(cursor.getInt(cursor.getColumnIndex("_id")));
                } while (cursor.moveToNext());
            }
        }

        @Override
        public void bindView(View view, Context context, final Cursor cursor) {
            final ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.authorName.setText(cursor.getString(cursor.getColumnIndex("author")));

            // Rows are recycled, so the listeners set below capture this row's position and
            // replace those set by an earlier bind.
            final int position = cursor.getPosition();
            viewHolder.cbAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.cbAuthor.isChecked()) {
                        isAdChecked.set(position, true);
                    } else {
                        isAdChecked.set(position, false);
                    }
                }
            });

            // setChecked does not fire the checkbox's click listener, so this listener has to
            // update the list itself.
            viewHolder.authorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.cbAuthor.setChecked(!viewHolder.cbAuthor.isChecked());
                    if (viewHolder.cbAuthor.isChecked()) {
                        isAdChecked.set(position, true);
                    } else {
                        isAdChecked.set(position, false);
                    }
                }
            });

            // The checkbox is restored from the list, not from the cursor, so unsaved toggles
            // survive scrolling.
            if (isAdChecked.get(position)) {
                viewHolder.cbAuthor.setChecked(true);
            } else {
                viewHolder.cbAuthor.setChecked(false);
            }
            viewHolder._id = cursor.getLong(cursor.getColumnIndex("_id"));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.author, parent, false);
            // The holder is stored as the view's tag so bindView can skip the findViewById
            // lookups.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.authorName = (TextView) view.findViewById(R.id.textView3);
            viewHolder.cbAuthor = (CheckBox) view.findViewById(R.id.checkBox);
            view.setTag(viewHolder);
            return view;
        }

        private static class ViewHolder {
            long _id;
            TextView authorName;
            CheckBox cbAuthor;
        }
    }
}
