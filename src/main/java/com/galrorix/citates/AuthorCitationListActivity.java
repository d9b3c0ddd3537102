package com.galrorix.citates;

/**
 * The quotes of one author or one tag: extra "ID" is the author's or the tag's id, extra "Type"
 * is "author" or "tag".
 */
public class AuthorCitationListActivity extends SingleFragmentActivity {

	@Override
	protected void addFragment() {
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, CitationListFragment.newInstance(getIntent().getIntExtra("ID", -1),
						getIntent().getStringExtra("Type")))
				.commit();
	}
}
