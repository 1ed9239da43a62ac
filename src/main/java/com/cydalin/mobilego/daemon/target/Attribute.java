package com.cydalin.mobilego.daemon.target;

public abstract class Attribute extends ChangeRecord {

    /**
     * Holds the naming parts of an attribute, such as namespace and prefix.
     */
    public String namespace;

    public String localName;

    public String typeName;

    public String prefix;

    public String qualifiedName;
}
