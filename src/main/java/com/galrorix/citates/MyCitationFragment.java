/*
 * Shows one user quote in the shared citation layout. onCreate loads the quote by the "ID"
 * argument, and onCreateView fills the author and text views, hides textView8 and sizes the text
 * from the font preference. The fragment is retained across configuration changes, so the loaded
 * quote is reused rather than reloaded. Copy and share pass the quote's text and author to the
 * Methods helper.
 */
package com.galrorix.citates;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

public class MyCitationFragment extends Fragment implements View.OnClickListener {
	
	private MyCitation mCitation;
	Integer citationId;
	TextView author;
	EditText content;
	Methods m;

	SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Because the fragment is retained, onCreate does not run again on recreation, so
		// mCitation and m survive with the fragment.
		setRetainInstance(true);
		m = new Methods(getActivity());
	
		// newInstance stores the id with putInt, so the value comes back as a boxed Integer.
		this.citationId = (Integer) getArguments().getSerializable("ID");
			
		mCitation = InnerObjectManager.get(getActivity()).getMyCitate(citationId);
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,	Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_citation, parent, false);

		// prefs must be assigned before setTextSize runs below.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		author = (TextView)v.findViewById(R.id.textViewAuthor);
		content = (EditText)v.findViewById(R.id.textViewContent);

		author.setText(mCitation.getCitatesAuthoreName());
		content.setText(mCitation.getCitatesName());

		v.findViewById(R.id.textView8).setVisibility(View.GONE);

		setTextSize();

		return v;
	}
	
	public static MyCitationFragment newInstance(Integer citationId, String type){
		Bundle args = new Bundle();
		args.putInt("ID", citationId);
		
		args.putString("Type", type);
		MyCitationFragment fragment = new MyCitationFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonCopy:
				m.qClipboard(mCitation.getCitatesName(), mCitation.getCitatesAuthoreName());
			break;
		case R.id.buttonShare:
				m.qShare(mCitation.getCitatesName(), mCitation.getCitatesAuthoreName());
			break;
		}		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_my_citation, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The font size preference is stored as a string. For example, "20" gives the quote size 20
	 * and the author size 18. A non-numeric value makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private void setTextSize() {

		int textSize;

		textSize = Integer.valueOf(prefs.getString("sFontSize", "20"));

		content.setTextSize(textSize);
		author.setTextSize(textSize - 2);
	}


}
