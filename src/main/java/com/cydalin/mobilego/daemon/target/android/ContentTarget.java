package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.net.Uri;

import com.cydalin.mobilego.daemon.target.DataItem;
import com.cydalin.mobilego.daemon.target.DataType;

abstract class ContentTarget {
	final CalendarDataAccess provider;

	ContentTarget(CalendarDataAccess provider) {
		this.provider = provider;
	}

	/**
	 * Every target uses "_id" unless a subclass overrides this.
	 */
	protected String getIdColumn(DataType kind) {
		return "_id";
	}

	/**
	 * Does nothing here; subclasses put parent or calendar ids into the values.
	 */
	protected void prepareValues(DataItem item, ContentValues values, Long parentId) {
		
	}


	protected abstract Uri getContentUri(DataType kind);
}
