/*
 * Cursor wrapper that exposes only the rows whose text in one column contains the filter, ignoring
 * case. The constructor scans the wrapped cursor once and records the matching row numbers in
 * index. Every move then maps a filtered position to its underlying row, while pos tracks the
 * filtered position. With an empty filter all rows are kept in order.
 */
package com.galrorix.citates;

import android.database.Cursor;
import android.database.CursorWrapper;

class FilterCursorWrapper extends CursorWrapper {
	private String filter;
	private int pos = 0, column, count = 0, index[];

	public FilterCursorWrapper(Cursor c, String fiter, int column) {
		super(c);
		this.filter = fiter.toLowerCase();
		this.column = column;
		if (!this.filter.isEmpty()){
			count = super.getCount();
			index = new int[count];
			// For values "Apple", "Banana", "grape" and filter "AP", the lowered "ap" matches rows
			// 0 and 2, so index starts [0, 2], count becomes 2, and moveToPosition(1) moves the
			// wrapped cursor to row 2.
			for (int i = 0; i < count; i++){
				super.moveToPosition(i);
				// getString is not overridden here, so it reads the row the wrapped cursor was
				// just moved to.
				if(this.getString(this.column).toLowerCase()
						.contains(this.filter))//если в объектах списка есть такой текст
					index[pos++] = i;
			}
			count = pos;
			pos = -1;
			super.moveToPosition(-1);
		} else {
			count = super.getCount();
			index = new int[count];
			for (int i=0; i<count; i++)	index[i] = i;
			pos = -1;
		}
	}
	// region Overrides
	@Override
	public int getCount() {return count;}
	@Override
	public boolean move(int offset) {return this.moveToPosition(pos+offset);}
	@Override
	public boolean moveToFirst() {return this.moveToPosition(0);}
	@Override
	public boolean moveToLast() {return this.moveToPosition(count - 1);}
	@Override
	public boolean moveToNext() {return this.moveToPosition(pos + 1);}
	@Override
	public  boolean moveToPosition(int position) {
		// Out-of-range moves return false and leave pos before the first or after the last row.
		if (position >= count || position < 0) {
			pos = position < 0 ? -1 : count;
			return false;
		}
		pos = position;
		return super.moveToPosition(index[position]);
		}
	@Override
	public int getPosition() {return pos;}
	@Override
	public boolean isFirst() {return pos == 0 && count != 0;}
	@Override
	public boolean isLast() {return pos == count - 1 && count != 0;}
	@Override
	public boolean isBeforeFirst() {return count == 0 || pos == -1;}
	@Override
	public boolean isAfterLast() {return count == 0 || pos == count;}
	@Override
	public boolean moveToPrevious() {return this.moveToPosition(pos - 1);}
	// endregion
	
}
