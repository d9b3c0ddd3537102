/*
 * Plain holder for five values, set and read through paired getters and setters with no checks: an
 * own id, a citation id, and the citation's name, author name and tag.
 */
package com.galrorix.citates;

public class FavoriteCitation {

    /**
     * Separate from mCitatesId: setId and setCitatesId fill them independently. Both stay 0 until
     * set, while the string fields stay null.
     */
    private int mId;
    private int	mCitatesId;
    private String mCitatesName;
    private String mCitatesAuthoreName;
    private String mCitatesTag;
    
    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getCitatesAuthoreName() {
        return mCitatesAuthoreName;
    }
    public void setCitatesAuthoreName(String mCitatesAuthoreName) {
        this.mCitatesAuthoreName = mCitatesAuthoreName;
    }

    public String getCitatesTag() {
        return mCitatesTag;
    }
    public void setCitatesTag(String mCitatesTag) {
        this.mCitatesTag = mCitatesTag;
    }


    public int getCitatesId() {
        return mCitatesId;
    }

    public void setCitatesId(int mCitatesId) {
        this.mCitatesId = mCitatesId;
    }

    public String getCitatesName() {
        return mCitatesName;
    }

    public void setCitatesName(String mCitatesName) {
        this.mCitatesName = mCitatesName;
    }
}
