/*
 * Unchecked exception carrying only a message, passed to RuntimeException.
 */
package com.alvator.arch;

public class TODOException extends RuntimeException {
    private static final long serialVersionUID = 301548049281954866L;

    public TODOException(String msg) {
        super(msg);
    }
}
