package com.galrorix.citates;

/**
 * One tag (a row of the themes table). isChecked tells whether the tag passes the widget's filter.
 */
public class Tag {
	private Integer mID;
	private String mName;
	private boolean mIsChecked;

	public void setID(Integer ID) {
		mID = ID;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public boolean getIsChecked() {
		return mIsChecked;
	}

	public void setIsChecked(boolean isChecked) {
		mIsChecked = isChecked;
	}
}
