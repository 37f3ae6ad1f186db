package com.evrono.scm.eclipse.ui;

/**
 * This class implements a generic cancel Exception.
 */
public class CancelException extends Exception {

    /**
     * The ID is fixed so serialized instances stay compatible across recompiles.
     */
    private static final long serialVersionUID = 4356589215394565557L;

}
