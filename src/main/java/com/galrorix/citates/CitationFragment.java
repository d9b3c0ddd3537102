/*
 * Shows one quotation's author, text and tag, and offers the author's biography or the author's
 * list of quotations. newInstance stores the quotation id and a "Type" string in the arguments.
 * onCreate loads the Citation with that id from CitationLab, and onCreateView fills the views from
 * it. The "Type" value picks the options menu and decides what tapping the author does. Text sizes
 * come from the "sFontSize" preference.
 */
package com.galrorix.citates;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

public class CitationFragment extends Fragment implements View.OnClickListener {

	private Citation mCitation;
	int citationId;
	TextView author, tag;
	EditText content;
	Methods methods;
	Integer ppp;
	private InnerDbOpenHelper mInnerDbOpenHelper;
	SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Retaining the instance keeps mCitation and citationId across configuration changes, so
		// no new query is needed.
		setRetainInstance(true);
		methods = new Methods(getActivity());
		// newInstance stores the id with putInt, so this lookup yields a boxed Integer. A missing
		// "ID" would give null and fail when unboxed.
		citationId = (Integer) getArguments().getSerializable("ID");
		mCitation = CitationLab.get(getActivity()).getCitation(citationId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_citation, parent, false);
		mInnerDbOpenHelper = new InnerDbOpenHelper(getActivity());
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity()
				.getApplicationContext());

		author = (TextView) v.findViewById(R.id.textViewAuthor);
		content = (EditText) v.findViewById(R.id.textViewContent);
		tag = (TextView) v.findViewById(R.id.textView8);
		author.setText(mCitation.getAuthor());
		content.setText(mCitation.getContent());
		tag.setText(mCitation.getTag());
		author.setOnClickListener(this);
		setTextSize();

		return v;
	}

	public static CitationFragment newInstance(Integer citationId, String type) {
		Bundle args = new Bundle();
		args.putInt("ID", citationId);
		args.putString("Type", type);
		CitationFragment fragment = new CitationFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.textViewAuthor:
			// With Type "author" the biography opens directly. Any other type shows a popup that
			// offers the biography or the author's quotation list.
			if (getArguments().getString("Type").equals("author")) {
				showBiography();
			} else {
				showPopupMenu(v);
			}
			break;
		default:
			break;
		}
	}

	public void showBiography() {
		CitationLab lab = CitationLab.get(getActivity().getApplication());
		// The author is found by the name currently shown, which onCreateView copied from
		// mCitation. CitationLab reads the first matching row.
		Author authorInfo = lab.getAuthorByName(author.getText().toString());

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
				getActivity().getWindow().getContext());
		builder.setTitle("Об авторе").setMessage(authorInfo.getBiography())
				.setCancelable(true)
				.setNegativeButton("ОК", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		android.support.v7.app.AlertDialog alert = builder.create();
		alert.show();
	}

	public void showAuthorCitations() {
		CitationLab lab = CitationLab.get(getActivity());
		// Resolves the name to an author id, then starts AuthorCitationListActivity with the same
		// extras and slide animation as AuthorListFragment.
		Author authorInfo = lab.getAuthorByName(mCitation.getAuthor());
		Integer id = authorInfo.getID();

		Intent i = new Intent(getActivity().getApplication(),
				AuthorCitationListActivity.class);
		i.putExtra("ID", id);
		i.putExtra("Type", "author");
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.act_slide_left_in,R.anim.act_slide_left_out);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		// Type "favorite" gets its own menu. Every other type, including "author", uses
		// menu_citation.
		if (getArguments().getString("Type").equals("favorite")) {
			inflater.inflate(R.menu.menu_favorite, menu);
		} else {
			inflater.inflate(R.menu.menu_citation, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.info) {
			showBiography();
			return true;
		} else if (id == R.id.error) {
			// The mail body begins with the quotation id from the arguments, followed by a prompt
			// asking the user to describe the error.
			methods.mSendMail("ID: "
					+ getArguments().getSerializable("ID")
					+ " (не удалять)\n"
					+ "Опишите найденную ошибку:\n");
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void showPopupMenu(View v) {
		PopupMenu popupMenu = new PopupMenu(getActivity(), v);
		popupMenu.inflate(R.menu.popupmenu);
		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.menu1:
							showBiography();
							return true; 
						case R.id.menu2:
							showAuthorCitations();
							return true; 
						default:
							return false;
						}
					}
				});

		popupMenu.show();
	}

	private void setTextSize() {
		// The preference is stored as a string and parsed. With the default "20", the content is
		// 20, the author 18 and the tag 17. A non-numeric stored value throws
		// NumberFormatException.
		int textSize = Integer.valueOf(prefs.getString("sFontSize", "20"));
		content.setTextSize(textSize);
		author.setTextSize(textSize - 2);
		tag.setTextSize(textSize - 3);
	}

}
