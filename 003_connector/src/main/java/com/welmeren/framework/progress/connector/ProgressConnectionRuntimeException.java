package com.welmeren.framework.progress.connector;

import java.io.Serializable;

/**
 * Unchecked exception for all connection failures. Its message is shown to callers, so it carries
 * the configuration hints from the manager.
 */
public class ProgressConnectionRuntimeException extends RuntimeException implements Serializable {

	  /** The <code>serialVersionUID</code> */
	  private static final long serialVersionUID = 1L;
	  
	  /** The helpMsg */
	  private String helpMsg;
	  
	  /**
	   * Constructs a new <code>ProgressConnectionRuntimeException</code> with 
	   * the specified detail message. 
	   * 
	   * @param msg  The detail message.
	   */
	  public ProgressConnectionRuntimeException(String msg) {
	      super(msg);
	  }
	  
	  /**
	   * Construct a new <code>ProgressConnectionRuntimeException</code>. 
	   * 
	   * @param msg The detail message.
	   * @param helpMsg the help message
	   */
	  public ProgressConnectionRuntimeException(String msg, String helpMsg) {
	    // Delegates so that the message is set the same way as in the single-argument constructor
	    // before the help text is added.
	    this(msg);
	    this.helpMsg = helpMsg;
	  }
	  
	  /**
	   * Construct a new <code>ProgressConnectionRuntimeException</code>.
	   * 
	   * @param msg The detail message.
	   * @param params the parameters.
	   * @param helpMsg the help message
	   */
	  public ProgressConnectionRuntimeException(String msg, String[] params, String helpMsg) {
	    // The parameters are kept by reference, so changes made later by the caller show through
	    // getParameters.
	    this(msg, helpMsg);
	    this.parameters = params;
	  }

	  /**
	   * Constructs a new <code>ProgressConnectionRuntimeException</code> with 
	   * a fixed detail message and the given cause. 
	   * 
	   * @param re  The exception.
	   */
	  public ProgressConnectionRuntimeException(Throwable re) {
	    // The message is always the fixed text "RUNTIME_EXCEPTION", with the real detail only in
	    // the cause.
	    super("RUNTIME_EXCEPTION", re);
	  }
	  
	  /**
	   * Constructs a new <code>ProgressConnectionRuntimeException</code> with 
	   * the specified detail message, and cause. 
	   * 
	   * @param msg The detail message.
	   * @param re cause of the exception.
	   * @param helpMsg the help message
	   */
	  public ProgressConnectionRuntimeException(String msg, Throwable re, String helpMsg) {
	    super(msg, re);
	    this.helpMsg = helpMsg;
	  }
	  
	  /**
	   * Constructs a new <code>ProgressConnectionRuntimeException</code> with 
	   * the specified detail message, cause, parameters and help message.
	   * 
	   * @param msg The detail message.
	   * @param re cause of the exception.
	   * @param params the parameters.
	   * @param helpMessage the detailed help message.
	   */
	  public ProgressConnectionRuntimeException(String msg, Throwable re, String[] params, String helpMessage) {
	    // The help text is set by the three-argument constructor, and the parameters are assigned
	    // afterwards.
	    this(msg, re, helpMessage);
	    this.parameters = params;
	  }

	  /**
	   * Returns the help message.
	   */
	  public String getHelpMessage() {
	    return this.helpMsg;
	  }
	  
	  /**
	   * Set the help message.
	   */
	  public void setHelpMessage(String msg) {
	    this.helpMsg = msg;
	  }
	  
	  /** The parameters **/
	  protected String[] parameters;
	  
	  /**
	   * Returns null unless a constructor that takes params was used.
	   */
	  public String[] getParameters() {
	    return parameters;
	  }
	  
}
