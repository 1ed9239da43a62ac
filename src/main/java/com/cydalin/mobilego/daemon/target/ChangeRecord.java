package com.cydalin.mobilego.daemon.target;

/**
 * Base class that tracks a change to a piece of data. Each piece of data
 * records how it was changed and the earlier value it was changed from.
 */
public abstract class ChangeRecord implements Model, Identified {
    public void setRowId(long rowId) {
        // The old value is kept as previousValue before the new row id replaces it.
        this.previousValue = this.value;
        this.value = String.valueOf(rowId);
    }

    public void setValue(String value) {
        this.value = value;
        // Sets a default only once; an existing change type is left alone.
        if (this.changeType == null) {
            this.changeType = ChangeType.none;
        }
    }
    
    public String getPreviousValue() {
    	return this.previousValue;
    }

    public String getId() {
        return value;
    }

    public void setId(String id) {
        setValue(id);
    }

    public String getOldId() {
        return previousValue;
    }

    /**
     * Set the change type from the first character of the operation
     * ('+' insert, '-' delete, '=' update); an unchanged item becomes an
     * update.
     * 
     * @param operation
     */
    public void setOperation(String operation) {
        // A null or empty operation, or an unknown first character, leaves the change type as it
        // was.
        if (operation != null && operation.length() > 0) {
            switch (operation.charAt(0)) {
            case '+':
                changeType = ChangeType.insert;
                break;
            case '-':
                changeType = ChangeType.delete;
                break;
            case '=':
                changeType = ChangeType.update;
                break;
            }
        }
        // This runs after the switch, so a none type with no recognised operation also becomes an
        // update.
        if (changeType == ChangeType.none) {
            changeType = ChangeType.update;
        }
    }

    public long getValueAsLong() {
        // -1 is returned for a null or non-numeric value, for example "abc".
        long result = -1;
        try {
            result = Long.parseLong(value);
        } catch (Exception e) {
            // not a number, keep -1
        }
        return result;
    }

    protected boolean isEmpty(String value) {
        // True only for "", so null counts as not empty.
        return value != null && value.length() == 0;
    }

    public String value;

    public String previousValue;

    public ChangeType changeType;

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }
}
