/*
 * Data holder for one user-entered quote: its text, its author name and its integer id, set and
 * read through accessors without any checks.
 */
package com.galrorix.citates;

public class MyCitation {
	private String mCitatesName;
    private String mCitatesAuthoreName;
	private int mId;
	
	public String getCitatesAuthoreName() {
		return mCitatesAuthoreName;
	}
	public String getCitatesName() {
		return mCitatesName;
	}
	public int getId() {
		return mId;
	}
	public void setCitatesAuthoreName(String mCitatesAuthore) {
		this.mCitatesAuthoreName = mCitatesAuthore;
	}
	public void setCitatesName(String mCitatesName) {
		this.mCitatesName = mCitatesName;
	}
	public void setId(int mId) {
		this.mId = mId;
	}

}
