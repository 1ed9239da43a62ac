// Stand-in: the obfuscated XStream ConversionException (see com/a/a/c_2.java).
package com.a.a.a;

public class a extends RuntimeException {
    public a(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
