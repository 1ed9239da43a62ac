package com.talvora.core;

/**
 * Base of the mapper's errors; unchecked, as the Mapper methods declare none.
 */
public class MappingException extends RuntimeException {

    public MappingException(String message) {
        super(message);
    }
}
