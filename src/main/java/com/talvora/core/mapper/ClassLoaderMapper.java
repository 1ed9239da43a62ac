/*
 * Forms the end of a mapper chain: it loads classes through its ClassLoader, uses each class's own
 * name, treats no type as immutable and returns classes and names unchanged.
 */
package com.talvora.core.mapper;

/**
 * Mapper implementation, which maps class name <-> class with a ClassLoader
 *
 */
public class ClassLoaderMapper implements Mapper {

    private final ClassLoader        classLoader;

    public ClassLoaderMapper(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public Class loadClass(String name) {
        try {
            Class loaded;
            // ClassLoader.loadClass cannot resolve array descriptors, so names starting with '['
            // go through Class.forName instead. An empty name throws
            // StringIndexOutOfBoundsException here, which the catch below does not handle.
            if (name.charAt(0) != '[') {
                loaded = this.classLoader.loadClass(name);
            } else if (name.endsWith(";")) {
                loaded = Class.forName(name, false, this.classLoader);
            } else {
                loaded = Class.forName(name);
            }
            return loaded;
        } catch (ClassNotFoundException e) {
            // The checked lookup failure becomes a ClassLookupException whose message keeps the
            // requested name.
            throw new ClassLookupException(name + " : " + e.getMessage());
        }
    }

    @Override
    public String getClassName(Class type) {
        return type.getName();
    }

    @Override
    public Class getRealClass(Class type) {
        return type;
    }

    @Override
    public String getRealName(String name) {
        return name;
    }

    @Override
    public boolean isImmutableType(Class type) {
        return false;
    }

    @Override
    public Mapper mapperFor(Class type) {
        // Returns this only when the requested type is this class or a supertype of it, such as
        // Mapper.class; otherwise it returns null.
        return type.isAssignableFrom(getClass()) ? this : null;
    }

}
