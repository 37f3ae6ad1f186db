package com.galletro.juniper.admin;

import com.galletro.common.exception.ProException;

/**
 * A database's statistics can't be read because its schema is locked: a message id and its
 * arguments.
 */
public class SchemaLockedException extends ProException {
    private static final long serialVersionUID = 1L;

    public SchemaLockedException(String messageId, Object[] arguments) {
        super(messageId, arguments);
    }
}
