/*
 * A MappingException raised when a class name cannot be resolved to a class.
 */
package com.talvora.core.mapper;

import com.talvora.core.MappingException;

public class ClassLookupException extends MappingException {

    public ClassLookupException(String message) {
        super(message);
    }
}
