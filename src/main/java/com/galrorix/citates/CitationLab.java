/*
 * Keeps one process-wide instance that wraps a DataBaseHelper and turns its queries into cursors
 * or model objects. The first call to get creates and opens the database on the application
 * context, and later calls reuse that instance. List cursors for citations, authors and tags are
 * cached in fields and shared by every caller. Single-row lookups copy the first row into a
 * Citation, Author or Tag and then close their cursor.
 */
package com.galrorix.citates;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.io.IOException;

public class CitationLab {
	private static CitationLab sCitationLab;
	private Context mAppContext;

	public static DataBaseHelper myDbHelper;
	private Cursor mSearchCursor;
	public Cursor mCitationsCursor;
	private Cursor mCitationsOnAuthorIdCursor;
	private Cursor mCitationsOnTagIdCursor;
	private Cursor mTagsCursor;
	private Cursor mAuthorsCursor;

	private CitationLab(Context appContext) {
		mAppContext = appContext;

		myDbHelper = new DataBaseHelper(appContext);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			// An IOException becomes an unchecked Error, so construction fails rather than
			// producing a lab without a database.
			throw new Error("Unable to create database");
		}
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

	}

	
	public static CitationLab get(Context c) {
		if (sCitationLab == null) {
			// Storing the application context means the long-lived singleton holds no activity.
			sCitationLab = new CitationLab(c.getApplicationContext());
			
		}
		return sCitationLab;
	}

	public void initializeCitations() {
		mCitationsCursor = myDbHelper.getCitationsAllFilter();
	}
	
	public Cursor reloadCitations() {
		mCitationsCursor = myDbHelper.getCitationsAllFilter();
		return mCitationsCursor;
	}
	
	public void initializeAuthors() {
		mAuthorsCursor = myDbHelper.getAuthors();
	}
	
	public void initializeTags() {
		mTagsCursor = myDbHelper.getTags();
	}
	
	public Cursor getCitations() {
		// Unlike the author and tag cursors, this one is queried again when closed, not only when
		// null.
		if (mCitationsCursor == null || mCitationsCursor.isClosed()) {
			this.initializeCitations();
		}
		
		return mCitationsCursor;
	}
	
	public Cursor getNewAuthorsCursor() {
		return myDbHelper.getAuthors();
	}
	
	public Cursor getAuthors() {
		// Only null triggers a query, so every caller, including each MyCursorLoader load, gets
		// the same cursor object.
		if (mAuthorsCursor == null) {
			this.initializeAuthors();
		}
		
		return mAuthorsCursor;
	}
	
	public Cursor getTags() {
		if (mTagsCursor == null) {
			this.initializeTags();
		}
		
		return mTagsCursor;
	}
	
	public Cursor getCitationsByAuthor(Integer id) {
		mCitationsOnAuthorIdCursor = myDbHelper.getCitationsByAuthorId(id);
		
		return mCitationsOnAuthorIdCursor;
	}
	
	/**
	 * Returns the cursor from the last getCitationsByAuthor(id) call, or null if none has been
	 * made. The tag variant works the same way.
	 */
	public Cursor getCitationsByAuthor() {
		return mCitationsOnAuthorIdCursor;
	}

	public Cursor getCitationsByTag(Integer id) {
		mCitationsOnTagIdCursor = myDbHelper.getCitationsByTagId(id);
		
		return mCitationsOnTagIdCursor;
	}
	
	public Cursor getCitationsByTag() {
		return mCitationsOnTagIdCursor;
	}
	
	public Citation getCitation(Integer id) {
		Cursor c = myDbHelper.getCitationOne(id);
		// The first row is read without checking moveToPosition, so the id must exist. The columns
		// are id, author, content and tag.
		c.moveToPosition(0);
		Citation citation = new Citation();
		citation.setID(c.getInt(0));
		citation.setAuthor(c.getString(1));
		citation.setContent(c.getString(2));
		citation.setTag(c.getString(3));
		c.close();
		return citation;
	}
	
	public Author getAuthorByName(String name) {
		Cursor c = myDbHelper.getAuthorOnName(name);
		c.moveToPosition(0);
		Author author = new Author();
		author.setID(c.getInt(0));
		author.setName(c.getString(1));
		author.setBiography(c.getString(2));
		c.close();
		return author;
	}
	
	public Author getAuthorById(Integer id) {
		Cursor c = null;
		try {
			c = myDbHelper.getAuthorOnID(id);
			c.moveToFirst();
			Author author = new Author();
			author.setID(c.getInt(0));
			author.setName(c.getString(1));
			author.setBiography(c.getString(2));
			
			// The flag column is read as text. Only "1" marks the author as checked.
			if(c.getString(3).equals("1")){
				author.setIsChecked(true);
			}
			else{
				author.setIsChecked(false); 
			}
			
			return author;
		} finally {
			if (c != null) {
				// закрыть курсор запроса
				c.close();
			}
		}
	}

	public Tag getTagById(Integer id) {
		Cursor c = myDbHelper.getTagOnID(id);
		c.moveToPosition(0);
		Tag tag = new Tag();
		tag.setID(c.getInt(0));
		tag.setName(c.getString(1));
		c.close();
		return tag;
	}
	
	public Cursor getCitationsCursorByContent(String searchString) {
		mSearchCursor = myDbHelper.getCitationsFilterByContent(searchString);
		return mSearchCursor;
	}
	
	/**
	 * Falls back to the full citations cursor until a content search has been run.
	 */
	public Cursor getCitationsCursorByContent() {
		if (mSearchCursor == null) {
			return this.getCitations();
		} else {
			return mSearchCursor;
		}
	}

	public void upIsChecked(long _id, boolean isShow) {
		myDbHelper.updateIsChecked(_id, isShow);
	}

	public void qShuffle() {
		myDbHelper.qShuffle();
	}

	public void qUnShuffle() {
		myDbHelper.qUnShuffle();
	}

	public void qUnSort() {
		myDbHelper.qUnSort();
	}

}
