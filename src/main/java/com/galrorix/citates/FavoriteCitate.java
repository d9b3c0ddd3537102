/*
 * Plain mutable holder for one favorite quotation: its text, author name, tag and two integer ids,
 * filled through setters and read back through getters without any checks or defaults.
 */
package com.galrorix.citates;

public class FavoriteCitate {
    /**
     * Kept apart from mCitatesId; InnerObgectManager offers one lookup by id and another by
     * citation id.
     */
    private int mId;
    private String mCitatesName;
    private String mCitatesAuthoreName;
    private String mCitatesTag;
    private int mCitatesId;

    public String getCitatesAuthoreName() {
        return mCitatesAuthoreName;
    }

    public int getCitatesId() {
        return mCitatesId;
    }

    public String getCitatesName() {
        return mCitatesName;
    }

    public String getCitatesTag() {
        return mCitatesTag;
    }

    public int getId() {
        return mId;
    }

    public void setCitatesAuthoreName(String citatesAuthoreName) {
        mCitatesAuthoreName = citatesAuthoreName;
    }

    public void setCitatesTag(String citatesTag) {
        mCitatesTag = citatesTag;
    }

    public void setCitatesId(int citatesId) {
        mCitatesId = citatesId;
    }

    public void setCitatesName(String citatesName) {
        mCitatesName = citatesName;
    }

    public void setId(int id) {
        mId = id;
    }
}
