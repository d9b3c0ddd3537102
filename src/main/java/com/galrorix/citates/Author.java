package com.galrorix.citates;

/**
 * One author of the authors table. isChecked tells whether the author's quotes pass the filter.
 */
public class Author {
	private Integer mID;
	private String mName;
	private String mBiography;
	private boolean mIsChecked;

	public Integer getID() {
		return mID;
	}

	public void setID(Integer ID) {
		mID = ID;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getBiography() {
		return mBiography;
	}

	public void setBiography(String biography) {
		mBiography = biography;
	}

	public boolean getIsChecked() {
		return mIsChecked;
	}

	public void setIsChecked(boolean isChecked) {
		mIsChecked = isChecked;
	}
}
