package com.galletro.open4gl.dynamicapi;

import com.galletro.common.ehnlog.AppLogger;

import java.io.File;
import java.io.IOException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * Wraps one Xerces DOMParser with WSAD schema settings. One instance is reused across parses, so
 * its parser and error handler are shared state.
 */
public class OEXMLParser
{
	static public final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
	static public final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
	static public final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
	static public final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";
	static public final String EXTERNAL_SCHEMA_LOCATION = "http://apache.org/xml/properties/schema/external-schemaLocation";
	static public final String WSADNAMESPACE = "urn:schemas-progress-com:WSAD:0010";
	static public final String WSADSCHEMA = "WSAD0010.xsd";

	protected String m_dlc = null;
	protected DOMParser m_parser = null;
	protected XMLErrorHandler m_errHandler = null;
	protected AppLogger m_log = null;
	protected boolean m_doLog = false;

	/**
	 * Encode filenames so that filepaths with embedded spaces are valid uris
	 * @param fname the file path
	 * @return the encoded file path
	 */
	public static String encodeFilePath(String fname)
	{
		// Only spaces and backslashes are rewritten; every other character passes through
		// unchanged. A null path throws NullPointerException at the first indexOf.
		int from , to;

		// Replace ' ' with '%20'
		from = to = 0;
		to = fname.indexOf(' ');
		if (to > -1)
		{
			StringBuffer sb = new StringBuffer("file:///");
			while(to > -1)
			{
				sb.append(fname.substring(from,to));
				sb.append("%20");
				// Skip past the space just replaced, so consecutive spaces each become "%20".
				from = ++to;
				to = fname.indexOf(' ',from);
			}
			// Append the text after the last space.
			sb.append(fname.substring(from));
			fname = sb.toString();
		}
		
		// Replace Windows '\' with '/'
		from = to = 0;
		// This runs after the space pass, so the forward slashes of any added prefix are
		// untouched.
		to = fname.indexOf('\\');
		if (to > -1)
		{
			StringBuffer sb = new StringBuffer();
			while(to > -1)
			{
				sb.append(fname.substring(from, to));
				sb.append("/");
				from = ++to;
				to = fname.indexOf('\\', from);
			}
			sb.append(fname.substring(from));
			fname = sb.toString();
		}

		return fname;
	}

	/**
	 * XMLParser constructor
	 * 
	 * Create an xerces XML parser used to parse XML files into DOM documents.
	 * 
	 * @param aDLC
	 *            The application DLC. This pass-through parameter is used to
	 *            lookup the WSAD schema. Its location may vary across
	 *            installations.
	 * @param aValidate
	 *            true if parsed documents are to be validated against the
	 *            WSAD schema.
	 * @param aLog
	 *            The log to use for the dynamic api
	 */
	public OEXMLParser(String aDLC, boolean aValidate, AppLogger aLog)
	{
		m_dlc = aDLC;
		m_parser = new DOMParser();
		m_errHandler = new XMLErrorHandler();
		// The handler must be installed before any parse so every error is counted and logged.
		m_parser.setErrorHandler(m_errHandler);

		// Initialize the AppLogger
		if (null != aLog)
		{
			m_log = aLog;
			m_doLog = true;
		}

		try
		{
			// Namespaces must be on for the WSAD namespace in the schema location to match
			// documents.
			m_parser.setFeature(NAMESPACES_FEATURE_ID, true);

			// Don't resolve external entities
			m_parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			m_parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// If validation is required then set the value and set the schema
			// values if the validation is being performed
			if (aValidate)
			{
				// Schema validation is configured only when requested; otherwise documents are
				// only checked for well-formedness.
				m_parser.setFeature(VALIDATION_FEATURE_ID, true);
				m_parser.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);

				String schema = null;

				// Encode the schema filepath to a valid uri.
				schema = findSchema(WSADSCHEMA);

				// Only set the schema location if the schema was found
				if (schema != null)
				{
					StringBuffer lValue = new StringBuffer();
					lValue.append(WSADNAMESPACE);
					lValue.append(" ");
					lValue.append(schema);

					m_parser.setProperty(EXTERNAL_SCHEMA_LOCATION,
							lValue.toString());
				}
			}

		}
		catch (SAXNotRecognizedException e)
		{
			// Feature errors are printed, not thrown. The parser is still built, but any features
			// after the failing call are not set.
			e.printStackTrace();
		}
		catch (SAXNotSupportedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Parse a file uri. The input uri is a fully qualified string.
	 * 
	 * @param aURI
	 *            a fully qualified file uri
	 * @return the parsed DOM document or null if there were errors parsing the
	 *         file
	 */
	synchronized public Document parseFile(String aURI) throws IOException
	{
		// Synchronized because all calls share one parser and one error handler.
		Document doc = null;

		try
		{
			// Encode the filepath as a valid uri.
			String lURI = encodeFilePath(aURI);

			// Parse the file
			m_errHandler.clearErrors();
			m_parser.parse(lURI);
		}
		catch (SAXException e)
		{
			if (m_doLog)
				m_log.logError("SAXException: " + e.getMessage());
			// A SAXException yields null. It is logged only when a logger was supplied.
			return null;
		}
		catch (IOException e)
		{
			// I/O failures reach the caller instead of becoming a null result.
			throw e;
		}

		// if there were no errors then fetch the document and return it
		if (m_errHandler.getErrors() == 0)
			doc = m_parser.getDocument();

		// The document is returned only when the handler has counted no errors. Warnings and the
		// fatal flag do not affect this check.
		return doc;
	}

	/**
	 * Returns a String which can be used to find the named schema in
	 * &lt;DLC&gt;/properties/schemas.
	 * 
	 * @param schemaName the schema file name
	 * @return the encoded schema path, or null if the schema can't be found
	 */
	private String findSchema(String schemaName)
	{
		String schema = null;

		// A null or empty DLC yields null, and no external schema location is set.
		if (null != m_dlc && 0 < m_dlc.length())
		{
			// Tack the schema name onto the files name
			StringBuffer lValue = new StringBuffer();
			lValue.append(m_dlc);
			lValue.append("/properties/schemas/");
			lValue.append(schemaName);

			// If the file exists then use it
			File file = new File(lValue.toString());
			// Existence is checked on the raw path, before encoding.
			if (file.exists())
			{
				schema = encodeFilePath(lValue.toString());
			}
		}

		return schema;
	}

	/**
	 * Inner class to handle errors during parsing. Fatal errors cause the
	 * parsing process to abort and return. The disposition is to log errors.
	 * 
	 */
	private class XMLErrorHandler implements ErrorHandler
	{
		/**
		 * error() and warning() do not throw, so parsing continues and problems are only counted
		 * and logged.
		 */
		int m_errors = 0;
		int m_warnings = 0;
		boolean m_fatal = false;

		/**
		 * Clear the number of errors and warnings accumulated
		 */
		public void clearErrors()
		{
			m_errors = 0;
			m_warnings = 0;
			m_fatal = false;
		}

		/**
		 * Returns the number of errors generated during parsing
		 * 
		 * @return number of errors
		 */
		public int getErrors()
		{
			return m_errors;
		}

		/**
		 * Returns the number of warnings generated during parsing
		 * 
		 * @return number of warnings
		 */
		public int getWarnings()
		{
			return m_warnings;
		}

		/**
		 * True if a fatal error was thrown during parsing.
		 * 
		 * @return true if a fatal error was thrown during parsing.
		 */
		public boolean isFatal()
		{
			return m_fatal;
		}

		@Override
		public void error(SAXParseException e) throws SAXException
		{
			m_errors++;
			if (m_doLog)
			{
				m_log.logError("Parse error: " + e.getSystemId());
				m_log.logError("\t" + e.getMessage());
				m_log.logError("\tLine: "
						+ Integer.toString(e.getLineNumber()));
				m_log.logError("\tColumn: "
						+ Integer.toString(e.getColumnNumber()));
			}
		}

		@Override
		public void fatalError(SAXParseException e) throws SAXException
		{
			// Fatal errors only set the flag; they do not increase the error count.
			m_fatal = true;
			if (m_doLog)
			{
				m_log.logError("Parse fatal error: " + e.getSystemId());
				m_log.logError("\t" + e.getMessage());
				m_log.logError("\tLine: "
						+ Integer.toString(e.getLineNumber()));
				m_log.logError("\tColumn: "
						+ Integer.toString(e.getColumnNumber()));
			}
		}

		@Override
		public void warning(SAXParseException e) throws SAXException
		{
			m_warnings++;
			if (m_doLog)
			{
				// Warnings are written at error level as well.
				m_log.logError("Parse warning: " + e.getSystemId());
				m_log.logError("\t" + e.getMessage());
				m_log.logError("\tLine: "
						+ Integer.toString(e.getLineNumber()));
				m_log.logError("\tColumn: "
						+ Integer.toString(e.getColumnNumber()));
			}
		}

	}

}
