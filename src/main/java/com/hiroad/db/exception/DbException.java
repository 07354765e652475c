/*
 * Checked exception for a failed database operation, made from either a message or a wrapped
 * cause.
 */
package com.hiroad.db.exception;

/**
 * A database operation failed.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
