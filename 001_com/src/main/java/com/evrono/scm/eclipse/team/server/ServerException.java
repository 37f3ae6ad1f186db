/*
 * Turns a failure into an IOException whose text comes from the innermost cause. When that cause
 * is an Open4GL exception, a non-empty procedure return string is used instead. The text is split
 * on vertical bars into a key and arguments and resolved through Messages. The key's first letter
 * then sets the severity level.
 */
package com.evrono.scm.eclipse.team.server;

import com.galletro.open4gl.Open4GLException;

import java.io.IOException;
import java.util.logging.Level;

/**
 * An exception for managing server failures.
 */
public class ServerException extends IOException {
    private static final long serialVersionUID = -219641081815113331L;

    /**
     * Field initialisers run after the super call, so this holds the raw text for the constructor
     * to test.
     */
    private String message = super.getMessage();
    private String code;
    private Level level;

    public ServerException(Throwable t) {
        super(getMessage(t));
        // A cause with no text gives an empty message, an empty code and SEVERE.
        if (message == null || message.length() == 0) {
            init("", "", Level.SEVERE);
        } else {
            // For raw text W12|a|b, the key W12 is looked up, %1 becomes a and %2 becomes b.
            String[] tokens = message.split("\\x7c");
            message = Messages.getString(tokens);
            if (message == null) {
                // A key that is missing from the bundle keeps the raw text. super.getMessage is
                // used because the override returns the field.
                init(super.getMessage(), "", Level.SEVERE);
            } else {
                code = tokens[0];
                switch (code.charAt(0)) {
                     case 'I':
                         level = Level.INFO;
                         break;

                     case 'W':
                         level = Level.WARNING;
                         break;

                     default:
                         level = Level.SEVERE;
                         break;
                 }
            }
        }
    }

    private void init(String message, String code, Level level) {
        this.message = message;
        this.code = code;
        this.level = level;
    }

	public String getCode() {
	    return code;
	}

    public Level getLevel() {
        return level;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getLocalizedMessage() {
        return message;
    }

    /**
     * Static because it runs inside the super call, before the instance exists.
     */
    private static String getMessage(Throwable t) {
        while (t.getCause() != null) {
            t = t.getCause();
        }
        String message = t.getMessage();
        if (t instanceof Open4GLException) {
            String procReturnString = ((Open4GLException) t).getProcReturnString();
            if (procReturnString != null && procReturnString.length() != 0) {
                message = procReturnString;
            }
        }
        return message;
    }
}
