/*
 * The contract each mapper in a chain fulfils: converting between class names and classes, and
 * finding a mapper of a given type through mapperFor.
 */
package com.talvora.core.mapper;

public interface Mapper {
    Class loadClass(String name);

    String getClassName(Class type);

    Class getRealClass(Class type);

    String getRealName(String name);

    boolean isImmutableType(Class type);

    Mapper mapperFor(Class cls);
}
