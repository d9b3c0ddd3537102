/*
 * One screen both adds and edits a user quote, chosen by the boolean "add" extra, which defaults
 * to adding. In edit mode the quote is loaded by its "my_id" long extra, and its text and author
 * fill the fields. Saving from the button or the menu inserts or updates through
 * InnerObjectManager, then finishes with the slide-up animation. The author field suggests names
 * taken from the quote database and from the user's own quotes.
 */
package com.galrorix.citates;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class MyCitationAddActivity extends ActionBarActivity implements
		View.OnClickListener {

	AutoCompleteTextView etAuthor;
	EditText etContent;
	ArrayAdapter<String> myAutoCompleteAdapterAuthors;
    /**
     * Set only in edit mode; it stays null when adding.
     */
    Long myCitatesID;

	private boolean add;

	private MyCitation mCitate;

	List<String> myListAuthors;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.onActivityCreateSetTheme(this, Integer.valueOf(Themes.getNumTheme()));
		setContentView(R.layout.exp_activity_add_citation);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);

		etAuthor = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextViewAuthor);
		etContent = (EditText) findViewById(R.id.editText2);

		prepareMyListAuthors();

		myAutoCompleteAdapterAuthors = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, myListAuthors);

		etAuthor.setAdapter(myAutoCompleteAdapterAuthors);

		findViewById(R.id.button11).setOnClickListener(this);

		add = getIntent().getBooleanExtra("add", true);
		if (!add) {
            // A missing "my_id" extra falls back to id 1.
            myCitatesID = getIntent().getLongExtra("my_id", 1);

			mCitate = InnerObjectManager.get(this).getMyCitate(myCitatesID);
			etContent.setText(mCitate.getCitatesName());
			etAuthor.setText(mCitate.getCitatesAuthoreName());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button11:
			// Saves whatever the fields contain, including empty strings; nothing is validated
			// here.
			if (add) {
				InnerObjectManager.get(this).insertMyCitate(
						etContent.getText().toString(),
						etAuthor.getText().toString());
			} else {
				InnerObjectManager.get(this).updateMyCitate(myCitatesID,
						etContent.getText().toString(),
						etAuthor.getText().toString());
			}
			finish();
			overridePendingTransition(R.anim.act_slide_up_in, R.anim.act_slide_up_out);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu resource follows the mode, so the add and edit screens show different menu
		// items.
		if (add) {
			getMenuInflater().inflate(R.menu.menu_my_citation_add, menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_my_citation_edit, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		int id = item.getItemId();
		if (id == R.id.save) {
			if (add) {
				InnerObjectManager.get(this).insertMyCitate(
						etContent.getText().toString(),
						etAuthor.getText().toString());
			} else {
				InnerObjectManager.get(this).updateMyCitate(myCitatesID,
						etContent.getText().toString(),
						etAuthor.getText().toString());
			}
			finish();
			overridePendingTransition(R.anim.act_slide_up_in, R.anim.act_slide_up_out);
		} else if (id == R.id.delete) {
			// Uses the id loaded in edit mode.
			InnerObjectManager.get(this).deleteMyCitate(myCitatesID);
			finish();
			overridePendingTransition(R.anim.act_slide_up_in, R.anim.act_slide_up_out);
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.act_slide_up_in, R.anim.act_slide_up_out);
	}

	/**
	 * Builds the suggestion list from column 1 of every CitationLab author row. It then appends
	 * column 0 of each distinct row from the user's own quotes, skipping names already present. If
	 * both sources contain the same name, it appears once.
	 */
	private void prepareMyListAuthors() {
		CitationLab citationLab = CitationLab.get(this);
		Cursor c = citationLab.getAuthors();
		myListAuthors = new ArrayList<String>();
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			myListAuthors.add(c.getString(1));
		}


		Cursor c2 = InnerObjectManager.get(this).MyCitatesDistinct();
		for (int i = 0; i < c2.getCount(); i++) {
			c2.moveToPosition(i);
			String authorName = c2.getString(0);
			if (!myListAuthors.contains(authorName)) {
				myListAuthors.add(authorName);
			}
		}
		c2.close();

	}

}
