/*
 * A mapper decorator that swaps registered aliases and class names in both directions and passes
 * everything else to the wrapped mapper.
 */
package com.talvora.core.mapper;

import java.util.HashMap;
import java.util.Map;

public class AliasMapper extends DelegatingMapper {
	private final Map<String, String> classToAlias;
	private transient Map<String, String> aliasToClass;

	public AliasMapper(Mapper mapper) {
		super(mapper);
		this.classToAlias = new HashMap<String, String>();
		this.aliasToClass = new HashMap<String, String>();
	}

	/**
	 * A name with no alias passes through unchanged, so real class names still load.
	 */
	public Class loadClass(String name) {
		String realname = this.aliasToClass.get(name);
		return super.loadClass(realname != null ? realname : name);
	}

	public String getClassName(Class theClass) {
		String classname = this.classToAlias.get(theClass.getName());
		return classname != null ? classname : super.getClassName(theClass);
	}

	/**
	 * A later registration overwrites only the matching key. For example, registering "a" and then
	 * "b" for type X leaves both aliases loading X, while getClassName reports "b".
	 */
	public void addAlias(String alias, Class type) {
		this.aliasToClass.put(alias, type.getName());
		this.classToAlias.put(type.getName(), alias);
	}

}
