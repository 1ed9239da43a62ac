package com.cydalin.mobilego.daemon.target;

/**
 * One provider row of a data member: its kind, its id (and the client's id after an insert), the
 * row's columns as JSON text in value, and the error met while writing it.
 */
public class DataItem implements Model, Identified {
    public DataType type;

    public String error;

    public String value;

    private String id;

    private String oldId;

    /**
     * A null or unknown type name gives a null type.
     */
    public void setType(String name) {
        type = null;
        if (name != null) {
            try {
                type = DataType.valueOf(name);
            } catch (IllegalArgumentException e) {
                // unknown kind: no type
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOldId() {
        return oldId;
    }

    /**
     * Gives the row its new id and keeps the previous one as the old id.
     */
    public void setRowId(long rowId) {
        oldId = id;
        id = String.valueOf(rowId);
    }
}
