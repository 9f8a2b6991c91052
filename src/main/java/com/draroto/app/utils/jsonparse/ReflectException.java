/*
 * A checked exception whose four constructors mirror Exception's, so callers can pass a message, a
 * cause, both, or neither.
 */
package com.draroto.app.utils.jsonparse;

/**
 *
 * 各种反射异常的一次包装
 *
 */
@SuppressWarnings("serial")
public class ReflectException extends Exception {
    public ReflectException() {
        super();
    }

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
