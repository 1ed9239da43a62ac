package com.cydalin.mobilego.daemon.target.android;

enum ColumnType {
	none,
	String,
    Long,
    Float,
    Blob,
    Other,
    Error,
    Id;

    /**
     * True for String, Long, Float and Blob; none, Other, Error and Id are not simple.
     */
    public boolean isSimpleType() {
        return ((this.equals(String)) || (this.equals(Long)) || (this.equals(Float)) ? true : (this.equals(Blob)));
    }
}
