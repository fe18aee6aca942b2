/*
 * IOException that carries a description, a code and a wrapped throwable as plain settable fields.
 */
package com.galvevio.base.controler;

import java.io.IOException;

public class SszThrowable extends IOException {

    /**
     * Separate from getMessage(), which stays null because the implicit constructor passes no
     * message.
     */
    private String description;

    private String code;

    /**
     * Kept apart from the standard cause: setting it does not change getCause(), so printed stack
     * traces leave it out.
     */
    private Throwable wrappedCause;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Throwable getWrappedCause() {
        return wrappedCause;
    }

    public void setWrappedCause(Throwable wrappedCause) {
        this.wrappedCause = wrappedCause;
    }
}
