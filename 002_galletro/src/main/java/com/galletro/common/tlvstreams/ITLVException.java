/*
 * Declares the TLV error codes, with errorNumber giving the code and errorFacility the facility.
 */
package com.galletro.common.tlvstreams;

public interface ITLVException
{
	long TLVERROR_MIN_VALUE					= 0L;
	long TLVERROR_MAX_VALUE					= Integer.MAX_VALUE;
	
	/**
	 * Success is 0, the bottom of the declared range from 0 to Integer.MAX_VALUE, and every error
	 * code below is negative.
	 */
	long TLVERROR_SUCCESS					= TLVERROR_MIN_VALUE + 0;
	long TLVERROR_REJECT_CONNECTION			= -1L;
	long TLVERROR_SERVER_INTERNAL_ERROR		= -2L;
	long TLVERROR_CLIENT_INTERNAL_ERROR		= -3L;
	
	/**
	 * Codes from -100 down to -119 cover buffer, type, message and marshalling failures, separate
	 * from the connection-level codes -1 to -3.
	 */
	long TLVERROR_INTERNAL_ERROR				= -100L;
	long TLVERROR_LANGUAGE_ERROR				= -101L;
	long TLVERROR_SYSTEM_ERROR					= -102L;
	long TLVERROR_PARAMETER_ERROR				= -103L;
	long TLVERROR_CORRUPT_BUFFER				= -104L;
	long TLVERROR_WRONG_DATA_TYPE				= -105L;
	long TLVERROR_EOB							= -106L;
	long TLVERROR_NULL_OBJECT					= -107L;
	long TLVERROR_WRITE_PAST_END				= -108L;
	long TLVERROR_INVALID_OUTPUT_MSG_CLASS	    = -109L;
	long TLVERROR_INVALID_INPUT_MSG_CLASS	    = -110L;
	long TLVERROR_OUTPUT_MSG_IN_USE			    = -111L;
	long TLVERROR_INPUT_MSG_IN_USE			    = -112L;
	long TLVERROR_GET_FIELD_ERROR               = -113L;
	long TLVERROR_FIELD_TYPE_MISMATCH           = -114L;
	long TLVERROR_NO_MARSHALLING_HANDLER        = -115L;
	long TLVERROR_MARSHALLING_ERROR				= -116L;
	long TLVERROR_CORRUPT_MESSAGE       		= -117L;
	long TLVERROR_UNMARSHALLING_ERROR			= -118L;
	long TLVERROR_CORRUPT_ITEM					= -119L;

	long errorNumber();
	String errorFacility();
}
