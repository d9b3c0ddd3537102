/*
 * Opens the quote-search screen by placing a new CitationSearchFragment into the container on a
 * fresh start.
 */
package com.galrorix.citates;

/**
 * Search in the quotes' text.
 */
public class CitationSearchActivity extends SingleFragmentActivity {

	@Override
	protected void addFragment() {
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, CitationSearchFragment.newInstance())
				.commit();
	}
}
