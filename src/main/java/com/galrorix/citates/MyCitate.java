package com.galrorix.citates;

/**
 * Plain holder for one user-entered quotation row. Fields stay null or 0 until set.
 */
public class MyCitate {
    private int mId;
    private String mCitatesName;
    private String mCitatesAuthoreName;

    public String getCitatesAuthoreName() {
        return mCitatesAuthoreName;
    }

    public String getCitatesName() {
        return mCitatesName;
    }

    public int getId() {
        return mId;
    }

    public void setCitatesAuthoreName(String citatesAuthoreName) {
        mCitatesAuthoreName = citatesAuthoreName;
    }

    public void setCitatesName(String citatesName) {
        mCitatesName = citatesName;
    }

    public void setId(int id) {
        mId = id;
    }
}
