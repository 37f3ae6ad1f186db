package com.galletro.juniper.admin;

import com.galletro.common.exception.ProException;

/**
 * The statistics (VST) schema of a database does not describe what was asked of it: a message
 * id and its arguments.
 */
public class SchemaParsingException extends ProException {
    private static final long serialVersionUID = 1L;

    public SchemaParsingException(String messageId, Object[] arguments) {
        super(messageId, arguments);
    }
}
