/*
 * Extends Exception with a numeric error code and the name of the reporting facility;
 * TLVBufferOutputStream passes TLVERROR_INTERNAL_ERROR and its FACILITY_NAME.
 */
package com.galletro.common.tlvstreams;

public class TLVException extends Exception
	implements  ITLVException {

	private static final long serialVersionUID = 1L;
	private long m_lErrorNumber = 0;
	/**
	 * The no-argument constructor keeps this default and an error number of 0.
	 */
	private String m_sFacilityName = "TVLBuffer";

	// Constructor(s)

	public TLVException() {
	}

	public TLVException(long errorNumber, String facilityName, String stringMessage) {
		super(stringMessage);

		m_lErrorNumber = errorNumber;
		m_sFacilityName = facilityName;
	}


	public TLVException(long errorNumber, String facilityName, String stringMessage, Throwable throwable) {
		super(stringMessage,throwable);

		m_lErrorNumber = errorNumber;
		m_sFacilityName = facilityName;
	}


	// Required, as per the ITLVException interface ..

	public long errorNumber() {
		return m_lErrorNumber;
	}

	public String errorFacility() {
		return m_sFacilityName;
	}

}
