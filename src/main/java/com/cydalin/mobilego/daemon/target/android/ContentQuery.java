package com.cydalin.mobilego.daemon.target.android;

import android.net.Uri;

import com.cydalin.mobilego.daemon.target.DataType;

/**
 * Holds one resolver query's arguments. The kind is set at construction; callers fill the rest.
 */
class ContentQuery {

	final CalendarDataAccess provider;

	public ContentQuery(CalendarDataAccess provider, DataType kind) {
		this.provider = provider;
		this.kind = kind;
	}

	public String groupBy;

	public String[] selectionArgs;

	public String sortOrder;

	public String[] projection;

	public Uri uri;

	public String selection;

	public DataType kind;
	
}
