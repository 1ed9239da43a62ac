package com.cydalin.mobilego.daemon.target.android;

import android.net.Uri;

import com.cydalin.mobilego.daemon.target.DataType;

import java.util.HashMap;

/**
 * Mutable description of a primary query and an alternate one; callers fill the public fields.
 */
class QuerySpec {

	final CalendarDataAccess provider;

	public QuerySpec(CalendarDataAccess provider, DataType kind1, DataType kind2) {
		this.provider = provider;
		this.primaryKind = kind1;
		this.secondaryKind = kind2;
	}

	public String altSelection;

	public String[] altColumns;

	public Uri altUri;

	public String extraSelection;

	public String keyColumn;

	public HashMap columnMap;

	public String querySortOrder;

	public String querySelection;

	public String[] querySelectionArgs;

	public Uri queryUri;

	public String[] queryColumns;

	public DataType secondaryKind;

	public DataType primaryKind;

	/**
	 * Sets only URI, columns and selection. Args, sort order and the other fields keep their
	 * values.
	 */
	final void setQuery(Uri uri, String[] columns, String selection) {
		queryUri = uri;
		queryColumns = columns;
		querySelection = selection;
	}

	final void setAltQuery(Uri uri, String[] columns, String selection) {
		altUri = uri;
		altColumns = columns;
		altSelection = selection;
	}

}
