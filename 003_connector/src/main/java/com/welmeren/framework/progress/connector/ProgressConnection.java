package com.welmeren.framework.progress.connector;

/**
 * Interface que fornece a implementa&ccedil;&atilde;o <tt>ProgressAppObjectImpl</tt>.
 * 
 * @see ProgressAppObjectImpl
 */
public interface ProgressConnection {
	/**
	 * Returns the app object holding the latest procedure and persistent procedure.
	 */
	ProgressAppObjectImpl getImpl();	
}
