/*
 * The base class for mapper decorators: every call goes to the wrapped mapper, so subclasses
 * override only the calls they change.
 */
package com.talvora.core.mapper;

public abstract class DelegatingMapper implements Mapper {
    private final Mapper delegate;

    public DelegatingMapper(Mapper mapper) {
        delegate = mapper;
    }

    public Class loadClass(String name) {
        return this.delegate.loadClass(name);
    }

    public String getClassName(Class type) {
        return this.delegate.getClassName(type);
    }

    public Class getRealClass(Class type) {
        return this.delegate.getRealClass(type);
    }

    public String getRealName(String name) {
        return this.delegate.getRealName(name);
    }

    public boolean isImmutableType(Class type) {
        return this.delegate.isImmutableType(type);
    }

    public Mapper mapperFor(Class type) {
        // Returns this when it is an instance of the requested type; otherwise it asks the wrapped
        // mapper. The chain is searched from the outside in, and ClassLoaderMapper ends the search
        // with null.
        return !type.isAssignableFrom(getClass()) ? delegate.mapperFor(type) : this;
    }
}
