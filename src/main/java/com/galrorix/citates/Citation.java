package com.galrorix.citates;

/**
 * One quote. The ID is null for a quote that has no row to open, such as the widget's own text.
 */
public class Citation {
	private Integer mID;
	private String mAuthor;
	private String mContent;
	private String mTag;

	public Integer getID() {
		return mID;
	}

	public void setID(Integer ID) {
		mID = ID;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String author) {
		mAuthor = author;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		mTag = tag;
	}
}
