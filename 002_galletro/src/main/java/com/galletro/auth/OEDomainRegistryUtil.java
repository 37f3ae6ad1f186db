package com.galletro.auth;

import com.galletro.common.util.Base64;
import com.galletro.common.util.Getopt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

/**
 * <b>Program Unit Information</b>
 * <p>
 * Abstract: A stand alone program to test and generate OE domain registry
 * declarations.
 * <br>
 * <br>
 * Overview: This class uses the {@link OEDomainRegistry} class for the
 * purposes of testing and generating new OEDomainRegistry declarations. It can
 * also be used to test and generate the default registry declaration.
 * <p>
 * 
 * <pre>
 *      >java OEDomainRegistryUtil           \
 *             -g<genOpt>                   \
 *             -i<infileFormat>             \
 *             -r<infileName>               \
 *             -o<outfileFormat>            \
 *             -w<outfileName>              \
 *             -t<testOpt>                  \
 *             -v<debugOpt>
 *             
 *   where
 *         genOpt        := 0   generate default registry declaration
 *                       |  1   generate registry declaration from input file
 *         infileFormat  := 0   binary    (default)
 *                       |  1   base64    (c.f. Base64 in common/util)
 *                       |  2   CSV text
 *         infileName    :  String    (default dru.in)
 *         outfileFormat := 0   binary    (default)
 *                       |  1   base64       
 *                       |  2   Java formatted text 
 *         outfileName   :  String    (default dru.out)
 *         testOpt       := 0   test OE default domain registry
 *                       |  1   test BPM default domain registry
 *         debugOpt      := 0   off       (default)
 *                       |  1   on
 * </pre>
 * 
 * <p>
 * Either -g or -t must be given.
 * <p>
 * The default registry keystore contains the blank and the wildcard access
 * code entries.
 * <p>
 * A binary or base64 encoded input file holds a Java KeyStore containing
 * SecretKey objects. A CSV input file holds one DOMAINID,ACCESSCODE pair per
 * line; lines starting with ';' are skipped.
 */

public class OEDomainRegistryUtil
{

	/**
	 * The version banner for this program.
	 */
	private static final String VER = "OEDomainRegistryUtil v1.2.0 (05/15/13)";

	private static final char OPT_TEST = 't';
	private static final char OPT_GEN = 'g';
	private static final char OPT_INFILENAME = 'r';
	private static final char OPT_INFORMAT = 'i';
	private static final char OPT_OUTFILENAME = 'w';
	private static final char OPT_OUTFORMAT = 'o';
	private static final char OPT_DEBUG = 'v';
	private static final char OPT_HELP = 'h';

	/**
	 * Every option letter is followed by ':', so each one, including -h, is declared to take an
	 * argument.
	 */
	private static final String VALID_OPTIONS = ""
	                                            + OPT_GEN + ":" + OPT_INFORMAT + ":" + OPT_INFILENAME + ":" + OPT_OUTFORMAT + ":" + OPT_OUTFILENAME
	                                            + ":" + OPT_TEST + ":" + OPT_DEBUG + ":" + OPT_HELP;

	// Note: The GENOPT_ defines must correspond to the indices in descGenOptions[]
	private static final int GENOPT_DEFAULT_REG = 0;
	private static final int GENOPT_REGFROMINFILE = 1;
	private static final int NUM_GENOPT = 2;
	private static final int DEF_GENOPT = -1;

	// Note: The TESTOPT_ defines must correspond to the indices in descTestOptions[]
	private static final int TESTOPT_OEDEFAULT_REG = 0;
	private static final int TESTOPT_BPMDEFAULT_REG = 1;
	private static final int NUM_TESTOPT = 2;
	private static final int DEF_TESTOPT = -1;

	// Note: The INFORMAT_ defines must correspond to the indices in descInfileFormat[]
	private static final int INFORMAT_BINARY = 0;
	private static final int INFORMAT_BASE64 = 1;
	private static final int INFORMAT_CSV = 2;
	private static final int NUM_INFORMAT = 3;
	private static final int DEF_INFORMAT = INFORMAT_BINARY;
	private static final String DEF_INPUTFILE = "dru.in";

	// Note: The OUTFORMAT_ defines must correspond to the indices in descOutfileFormat[]
	private static final int OUTFORMAT_BINARY = 0;
	private static final int OUTFORMAT_BASE64 = 1;
	private static final int OUTFORMAT_JAVA = 2;
	private static final int NUM_OUTFORMAT = 3;
	private static final int DEF_OUTFORMAT = OUTFORMAT_BINARY;
	private static final String DEF_OUTPUTFILE = "dru.out";

	private static final int DEBUG_OFF = 0;
	private static final int DEBUG_ON = 1;
	private static final int NUM_DEBUG = 2;
	private static final int DEF_DEBUG = DEBUG_OFF;

	private static final String KEYSTORETYPE = "JCEKS";
	private static final String DEFALGONAME = "AES";

	// The NULLACCESSCODE is a single byte set to zero
	private static final byte[] NULLACCESSCODE =
	{
	        0
	};

	/* 
	 * BLANKACCESSCODE is an empty access code
	 */
	private static final String BLANKACCESSCODEALIAS = "_";
	/**
	 * Both default entries hold the one-byte zero code; only their aliases tell them apart.
	 */
	private static final byte[] DEFBLANKACCESSCODE = NULLACCESSCODE;
	/**
	 * The entry password is the alias plus ';', e.g. "_;"; the CSV loader derives entry passwords
	 * with the same rule.
	 */
	private static final String BLANKACCESSCODEPWD = BLANKACCESSCODEALIAS + ";";

	/*
	 * WILDCARDACCESSCODE is any access code
	 */
	private static final String WILDCARDACCESSCODEALIAS = "*";
	private static final byte[] DEFWILDCARDACCESSCODE = NULLACCESSCODE;
	private static final String WILDCARDACCESSCODEPWD = WILDCARDACCESSCODEALIAS + ";";

	/**
	 * Define names of our supported DomainAccessClasses.
	 */
	public final String DEFAULT_REGISTRY_CLASS = "com.galletro.auth.OEDefaultRegistry";
	public final String DEFAULT_REGISTRY_CLASS_AIX = "com.galletro.auth.OEDefaultRegistryAIX";
	public static final String VND_IBM = "IBM Corporation";


	private static final String descTestOptions[] =
	{
	        "Test OE default domain registry",
	        "Test BPM default domain registry"
	};

	/**
	 * Describe the processing task (GenOpt). Indices defined by *GENOPT_ constants.
	 */
	private static final String descGenOptions[] =
	{
	        "Generate default domain registry", // GENOPT_DEFAULT_REG
	        "Generate domain registry from inputFile", // GENOPT_REGFROMINFILE
	};

	/**
	 * Describe the input file format processing code (Indices defined by INFORMAT_ constants.
	 */
	private static final String descInfileFormat[] =
	{
	        "binary", // INFORMAT_BINARY
	        "base64", // INFORMAT_BASE64
	        "CSV" // INFORMAT_CSV
	};

	/**
	 * Describe the output file format processing code (Indices defined by OUTFORMAT_ constants.
	 */
	private static final String descOutfileFormat[] =
	{
	        "binary", // OUTFORMAT_BINARY
	        "base64", // OUTFORMAT_BASE64
	        "Java" // OUTFORMAT_JAVA
	};

	/**
	 * Test option (default is unset).
	 */
	private static int s_testOpt = DEF_TESTOPT;

	/**
	 * Operation to be performed (default is unset).
	 */
	private static int s_genOpt = DEF_GENOPT;

	/**
	 * input file name.
	 */
	private static String s_inputFileName = DEF_INPUTFILE;

	/**
	 * input file format.
	 */
	private static int s_inputFileFormat = DEF_INFORMAT;

	/**
	 * output file name.
	 * 
	 */
	private static String s_outputFileName = DEF_OUTPUTFILE;

	/**
	 * output file format.
	 * 
	 */
	private static int s_outputFileFormat = DEF_OUTFORMAT;

	/**
	 * debug level
	 * 
	 */
	private static int s_debug = DEF_DEBUG;

	/**
	 * Private constructor; instances are created by main.
	 */
	private OEDomainRegistryUtil()
	{
	}// </init> OEDomainRegistryUtil


	/**
	 * Interpret command-line options and perform desired processing.
	 * 
	 * @param args program command line options
	 * @return void
	 */
	public static void main(String[] args)
	{
		KeyStore myKS = null;

		System.err.println(VER);

		// Process command line arguments
		processArgs(args);

		outputArgs();

		OEDomainRegistryUtil util = new OEDomainRegistryUtil();

		// Test the OE or BPM domain registry operations
		switch (s_testOpt)
		{
			case TESTOPT_OEDEFAULT_REG:
				util.testOEDefaultRegistry();
			break;
			case TESTOPT_BPMDEFAULT_REG:
				util.testBPMDefaultRegistry();
			break;
		}

		// Generate a keystore from the default registry, or from inputFile
		switch (s_genOpt)
		{
			case GENOPT_DEFAULT_REG:
			{
				myKS = util.genDefaultKeyStore();
				// A null keystore means generation already printed an error, so no output file is
				// written.
				if (myKS != null)
				{
					// The default keystore is binary by default
					// (use -o1 or -o2 to generate base64 or Java files)
					util.saveKeyStoreToOutputfile(myKS, s_outputFileName, s_outputFileFormat);
				}
			}
			break;

			case GENOPT_REGFROMINFILE:
			{
				myKS = util.loadKeyStoreFromInputfile(s_inputFileName, s_inputFileFormat);
				if (myKS != null)
				{
					util.saveKeyStoreToOutputfile(myKS, s_outputFileName, s_outputFileFormat);
				}
			}
			break;
		}
	}// </main>


	/**
	 * Output error conditions.
	 * 
	 * @param txt error text to be output
	 * @param t Throwable
	 * @return void
	 */
	private static void printError(String txt, Throwable t)
	{
		switch (s_debug)
		{
			case DEBUG_ON:
			{
				System.err.println(txt + (t != null ? " : " + t + " : " + t.getMessage() : ""));
			}
			break;
			default:
				System.err.println(txt + (t != null ? " : " + t : ""));
			break;
		}
	}// </printError>


	/**
	 * Generate the default KeyStore.
	 * 
	 * @return Keystore
	 */
	private KeyStore genDefaultKeyStore()
	{
		return (genDefaultKeyStore(null, getRegistryClassName()));
	}// </genDefaultKeyStore>


	/**
	 * Generate a default KeyStore (i.e. a keystore containing the default blank, and wildcard access code entries).
	 * 
	 * @param is keystore InputStream
	 * @param pwd keystore password
	 * @return Keystore
	 */
	private KeyStore genDefaultKeyStore(InputStream is, char[] pwd)
	{
		KeyStore myKS = null;

		try
		{
			// A null stream makes load create an empty keystore; the password is not checked on an
			// empty load.
			myKS = loadKeyStore(is, pwd);
			myKS = storeKeyEntry(myKS, BLANKACCESSCODEALIAS, genKeyEntry(DEFBLANKACCESSCODE), BLANKACCESSCODEPWD.toCharArray());
			myKS = storeKeyEntry(myKS, WILDCARDACCESSCODEALIAS, genKeyEntry(DEFWILDCARDACCESSCODE), WILDCARDACCESSCODEPWD.toCharArray());
		}
		catch (Exception e)
		{
			myKS = null; // null indicates load failure
			printError("Error generating default keystore", e);
		}
		return (myKS);
	}// </genDefaultKeyStore>


	/**
	 * Generate a KeyStore from an input file.
	 * 
	 * @param inputFileName keystore input file name
	 * @param inputFileFormat InputFile type
	 * @return Keystore
	 */
	private KeyStore loadKeyStoreFromInputfile(String inputFileName, int inputFileFormat)
	{
		KeyStore myKS = null;

		// Now, generate a keystore for the saved registry declaration
		// given an input file name and the format of the input file,
		// i.e. binary, base64, CSV etc.
		switch (inputFileFormat)
		{
			case INFORMAT_CSV:
				myKS = loadKeyStoreFromCSVFile(inputFileName);
			break;

			case INFORMAT_BASE64:
				myKS = loadKeyStoreFromBase64File(inputFileName);
			break;

			case INFORMAT_BINARY:
			default:
				myKS = loadKeyStoreFromBinaryFile(inputFileName);
			break;
		}

		return (myKS);
	}// </loadKeyStoreFromInputfile>


	/**
	 * Generate a KeyStore from an input file containing binary data.
	 * 
	 * @param inputFileName keystore input file name
	 * @return Keystore
	 */
	private KeyStore loadKeyStoreFromBinaryFile(String inputFileName)
	{
		KeyStore myKS = null;
		BufferedInputStream bis = null;
		File inputFile = null;

		try
		{
			inputFile = new File(inputFileName);
			bis = new BufferedInputStream(new FileInputStream(inputFile));
			myKS = loadKeyStore(bis, getRegistryClassName());
		}
		catch (Exception e)
		{
			myKS = null; // null indicates load failure
			printError("Error loading " + inputFileName, e);
		}
		finally
		{
			try
			{
				if (bis != null)
					bis.close();
			}
			catch (Exception e)
			{
				printError("Error closing " + inputFileName, e);
			}
		}
		return (myKS);
	}// </loadKeyStoreFromBinaryFile>


	/**
	 * Generate a KeyStore from an input file containing CSV text data.
	 * 
	 * @param inputFileName keystore input file name
	 * @return KeyStore
	 */
	private KeyStore loadKeyStoreFromCSVFile(String inputFileName)
	{
		KeyStore myKS = null;
		HashMap<String, String> domainMap = null;
		KeyStore.Entry myKE = null;

		try
		{
			// Load the input file into a Map object
			domainMap = loadDomainMapFromInfile(inputFileName);

			// Now, create Key Entry keys from the domain map and store them
			myKS = loadKeyStore(null, getRegistryClassName());
			// HashMap order is not the file order, so entries are stored in no fixed sequence; a
			// domain id repeated in the CSV keeps only its last access code.
			for (Map.Entry me : domainMap.entrySet())
			{
				myKE = genKeyEntry((String) me.getValue());
				// Each entry's password is its domain id followed by ';', the same rule the
				// default keystore uses for the "_" and "*" entries.
				char[] pwd = ((String) me.getKey() + ";").toCharArray();
				myKS = storeKeyEntry(myKS, (String) me.getKey(), myKE, pwd);
			}
		}
		catch (Exception e)
		{
			myKS = null; // null indicates load failure
			printError("Error loading " + inputFileName, e);
		}
		return (myKS);
	}// </loadKeyStoreFromCSVFile>


	/**
	 * Generate a KeyStore from an input file containing base64 encoded data.
	 * 
	 * @param inputFileName keystore input file name
	 * @return Keystore
	 */
	private KeyStore loadKeyStoreFromBase64File(String inputFileName)
	{
		KeyStore myKS = null;
		InputStream is = null;

		byte[] bytesBase64 = null;
		byte[] bytesBinary = null;

		try
		{
			// Load the input file to byte array
			bytesBase64 = loadBinaryFile(inputFileName);

			// Convert the base64 bytes to text string
			String sBase64 = new String(bytesBase64);

			// Translate base64->binary 
			bytesBinary = Base64.decode(sBase64);
			is = new ByteArrayInputStream(bytesBinary);

			myKS = loadKeyStore(is, getRegistryClassName());
		}
		catch (Exception e)
		{
			myKS = null; // null indicates load failure
			printError("Error loading " + inputFileName, e);
		}
		return (myKS);
	}// </loadKeyStoreFromBase64File>


	/**
	 * Write a keystore in the given output format.
	 * 
	 * @param ks KeyStore
	 * @param outputFileName String
	 * @param outputFileFormat int
	 * @return void
	 */
	private void saveKeyStoreToOutputfile(KeyStore ks, String outputFileName, int outputFileFormat)
	{
		// output the new registry declaration keystore in the given output format
		switch (outputFileFormat)
		{
			case OUTFORMAT_BASE64:
				saveKeyStoreToBase64File(ks, outputFileName);
			break;

			case OUTFORMAT_JAVA:
				saveKeyStoreToJavaFile(ks, outputFileName);
			break;

			case OUTFORMAT_BINARY:
			default:
				saveKeyStoreToBinaryFile(ks, outputFileName);
			break;
		}

	}// </saveKeyStoreToOutputfile>


	/**
	 * Write a binary keystore.
	 * 
	 * @param ks KeyStore
	 * @param outputFileName output file name
	 * @return void
	 */
	private void saveKeyStoreToBinaryFile(KeyStore ks, String outputFileName)
	{
		BufferedOutputStream bos = null;
		File outputFile = null;

		try
		{
			outputFile = new File(outputFileName);
			bos = new BufferedOutputStream(new FileOutputStream(outputFile));
			storeKeyStore(ks, bos, getRegistryClassName());
		}
		catch (Exception e)
		{
			printError("Error writing to " + outputFileName, e);
		}
		finally
		{
			// Closing the buffered stream flushes the keystore bytes; the file is incomplete until
			// this close succeeds.
			try
			{
				if (bos != null)
					bos.close();
			}
			catch (Exception e)
			{
				printError("Error closing " + outputFileName, e);
			}
		}

	}// </saveKeyStoreToBinaryFile>


	/**
	 * Write an ASCII file of the base64 encoded keystore.
	 * 
	 * @param ks KeyStore
	 * @param outputFileName output file name
	 * @return void
	 */
	private void saveKeyStoreToBase64File(KeyStore ks, String outputFileName)
	{
		String s = null;
		try
		{
			// Serialize/Base64 encode the keystore and write to text file
			s = serializeKeyStore(ks, getRegistryClassName());

			writeKStoTextfile(outputFileName, s);
		}
		catch (Exception e)
		{
			printError("Error writing to " + outputFileName, e);
		}
	}// </saveKeyStoreToBase64File>


	/**
	 * Serialize a keystore as a Java object to a text file.
	 * 
	 * @param ks KeyStore
	 * @param outputFileName output file name
	 * @return void
	 */
	private void saveKeyStoreToJavaFile(KeyStore ks, String outputFileName)
	{
		String s = null;
		try
		{
			s = serializeKeyStore(ks, getRegistryClassName());
			writeKStoJavafile(outputFileName, s);
		}
		catch (Exception e)
		{
			printError("Error writing to " + outputFileName, e);
		}
	}// </saveKeyStoreToJavaFile>


	/**
	 * Load a keystore as a Java object from an InputStream.
	 * 
	 * @param is InputStream
	 * @param pwd keystore password
	 * @return KeyStore
	 */
	private KeyStore loadKeyStore(InputStream is, char[] pwd) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException
	{
		KeyStore myKS = null;
		myKS = KeyStore.getInstance(KEYSTORETYPE);
		myKS.load(is, pwd);
		return (myKS);
	}// </loadKeyStore>


	/**
	 * Create a new default key entry.
	 * 
	 * @param keyEntry secret key
	 * @return KeyEntry
	 */
	private KeyStore.Entry genKeyEntry(String keyEntry)
	{
		// A null or empty CSV access code is stored as the one-byte zero code rather than an empty
		// key, since SecretKeySpec rejects an empty key array.
		return (genKeyEntry(keyEntry != null && keyEntry.length() != 0 ? keyEntry.getBytes() : NULLACCESSCODE));
	}// </genKeyEntry>


	/**
	 * Create a new default key entry.
	 * 
	 * @param keyEntry secret key
	 * @return KeyEntry
	 */
	private KeyStore.Entry genKeyEntry(byte[] keyEntry)
	{
		KeyStore.Entry ke = null;
		// Null and empty arrays both fall back to NULLACCESSCODE, so every entry holds at least
		// one byte.
		if (keyEntry == null)
			keyEntry = NULLACCESSCODE;
		else if (keyEntry.length == 0)
			keyEntry = NULLACCESSCODE;

		// The "AES" name only labels the key; the access code bytes are stored as given, with no
		// length check for AES key sizes.
		SecretKeySpec secretKey = new SecretKeySpec(keyEntry, DEFALGONAME);
		ke = new KeyStore.SecretKeyEntry(secretKey);
		return (ke);
	}// </genKeyEntry>


	private KeyStore storeKeyEntry(KeyStore myKeyStore, String alias, KeyStore.Entry bi, char[] pwd) throws KeyStoreException
	{
		myKeyStore.setEntry(alias, bi, new KeyStore.PasswordProtection(pwd));
		return (myKeyStore);
	}// <storeKeyEntry>


	private void storeKeyStore(KeyStore myKS, OutputStream bo, char[] pwd) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException
	{
		myKS.store(bo, pwd);
	}// </storeKeyStore>


	private String serializeKeyStore(KeyStore myKS, char[] pwd) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		storeKeyStore(myKS, baos, pwd);

		// Base64 encode the keystore
		return Base64.encode(baos.toByteArray());
	}// </serializeKeyStore>


	/**
	 * Write a string to an ASCII file.
	 * @param filename where to write
	 * @param data as text string
	 * @return void
	 */
	private void writeKStoTextfile(String filename, String data)
	{
		FileWriter fw = null;
		BufferedWriter bw = null;

		if (filename != null && filename.length() > 0)
		{
			try
			{
				fw = new FileWriter(filename);
				bw = new BufferedWriter(fw);
				bw.write(data);
			}
			catch (Exception e)
			{
				printError("Error writing to " + filename, e);
			}
			finally
			{
				try
				{
					// The writer is closed first so its buffer is flushed into fw before fw itself
					// is closed.
					if (bw != null)
						bw.close();
					if (fw != null)
						fw.close();
				}
				catch (Exception e)
				{
					printError("Error closing " + filename, e);
				}
			}
		}
		else
		{
			System.err.println("Cannot write to " + filename);
		}

	}// </writeKStoTextfile>


	/**
	 * Write a string to a Java file. Fixed formatting, does not require a large memory buffer.
	 * @param filename where to write
	 * @param data as text string
	 * @return void
	 */
	private void writeKStoJavafile(String filename, String data)
	{
		FileWriter fw = null;
		BufferedWriter bw = null;

		// number of characters per line
		final int BYTESPERLINE = 40;

		if (filename != null && filename.length() > 0)
		{
			try
			{
				fw = new FileWriter(filename);
				bw = new BufferedWriter(fw);

				bw.write("    protected String o()");
				bw.newLine();
				bw.write("    {");
				bw.newLine();

				bw.write("        return ");
				bw.newLine();

				// The base64 text is split into 40-character string literals joined by " +"; for
				// 100 characters that gives lines of 40, 40 and 20, with " +" after the first two
				// only.
				int start = 0, strLenMax = data.length();
				int bytecnt = 0;

				while (start < strLenMax)
				{
					if (start + BYTESPERLINE <= strLenMax)
					{
						bytecnt = BYTESPERLINE;
					}
					else
					{
						bytecnt = strLenMax - start;
					}
					// Write BYTESPERLINE bytecount
					bw.write("            \"");
					bw.write(data, start, bytecnt);

					bw.write("\"");

					// Check if we're at the end of the string
					if (start + bytecnt < strLenMax)
					{
						// Terminate the line with a plus(+)
						bw.write(" +");
					}

					// Bump the start pointer
					start += bytecnt;
					bw.newLine();
				}
				// Terminate the method
				bw.write("        ;");
				bw.newLine();
				bw.write("    }");
				bw.newLine();
			}
			catch (Exception e)
			{
				printError("Error writing to " + filename, e);
			}
			finally
			{
				try
				{
					if (bw != null)
						bw.close();
					if (fw != null)
						fw.close();
				}
				catch (Exception e)
				{
					printError("Error closing " + filename, e);
				}
			}
		}
		else
		{
			printError("Error writing to " + filename, null);
		}

	}// </writeKStoJavafile>


	/**
	 * Test OE DefaultRegistry.
	 * @return void
	 */
	private void testOEDefaultRegistry()
	{
		OEDomainRegistry _if = null;

		// Same vendor test as getRegistryClassName, so the registry tested here is the one whose
		// class name protects generated keystores.
		if (System.getProperty("java.vendor").contentEquals(VND_IBM))
		{
			_if = new OEDefaultRegistryAIX();
		}
		else
		{
			_if = new OEDefaultRegistry();
		}

		try
		{
			// Load the registry
			_if.doLoadRegistry();

			// Get and display blank access code test
			if (testAccessCode(_if.getAccessCode(""), OEDomainRegistry.BLANKDOMAINACCESSCODE))
				System.err.println("Blank access code OK.");
			else
				System.err.println("Blank access code is BAD.");

			// Get and display wild card access code test
			if (testAccessCode(_if.getAccessCode("*"), OEDomainRegistry.WILDCARDDOMAINACCESSCODE))
				System.err.println("WildCard access code OK.");
			else
				System.err.println("WildCard access code is BAD.");
		}
		catch (Exception e)
		{
			printError("Unhandled exception", e);
		}

		return;
	}// </testOEDefaultRegistry>


	/**
	 * Test BPM DefaultRegistry.
	 * @return void
	 */
	private void testBPMDefaultRegistry()
	{
		OEDomainRegistry _if = new BPMDefaultRegistry();

		try
		{
			// A load failure is only reported; the checks below still run against the unloaded
			// registry and report their own failures.
			_if.doLoadRegistry();
		}
		catch (Exception e)
		{
			printError("unable to load domain registry", e);
		}

		// Get and display the default access code test
		try
		{
			if (testAccessCode(_if.getAccessCode("bpm"), OEDomainRegistry.BPMDOMAINACCESSCODE))
				System.err.println("BPM access code OK.");
			else
				System.err.println("BPM access code is BAD.");
		}
		catch (Exception e)
		{
			printError("BPM access code is BAD.", e);
		}

		// Get and display blank access code test
		try
		{
			if (testAccessCode(_if.getAccessCode(""), OEDomainRegistry.BLANKDOMAINACCESSCODE))
				System.err.println("Blank access code OK.");
			else
				System.err.println("Blank access code is BAD.");
		}
		catch (Exception e)
		{
			printError("Blank access code is BAD.", e);
		}

		// Get and display wild card access code test
		try
		{
			if (testAccessCode(_if.getAccessCode("*"), OEDomainRegistry.WILDCARDDOMAINACCESSCODE))
				System.err.println("WildCard access code OK.");
			else
				System.err.println("WildCard access code is BAD.");
		}
		catch (Exception e)
		{
			printError("WildCard access code is BAD.", e);
		}

		return;
	}// </testBPMDefaultRegistry>


	/**
	 * Compare and test two access codes as byte arrays.
	 * 
	 * @param ac byte array containing access code
	 * @param ae byte array containing expected access code
	 * @return boolean true= accesscode set is correct, else false
	 */
	private boolean testAccessCode(byte[] ac, byte[] ae)
	{
		if (ac == null || ae == null)
		{
			// If either array is null the result is true only when both are null.
			return (ac == ae);
		}
		int aclen = ac.length;
		if (aclen != ae.length)
		{
			// Concatenating the array prints its identity string, not its contents.
			System.err.println(ae + " length mismatch: got= " + aclen + "expected= " + ae.length);
			return (false);
		}

		byte c = Byte.MIN_VALUE;
		byte e = Byte.MIN_VALUE;
		for (int i = 0; i < aclen; ++i)
		{
			c = ac[i];
			e = ae[i];
			if (c != e)
			{
				System.err.println("" + ae + " mismatch at " + i + "  " + "got= " + c + "  expected= " + e);
				return (false);
			}
		}
		return (true);
	}// </testAccessCode>


	/**
	 * Load an input list of key,pair values as an ASCII Comma Separated Values (CSV) formatted file and put them in a
	 * Map object.
	 * 
	 * Format: <domainid>,<accesscode> <Lines with a ';' in column 0 are skipped, others with no ',' are skipped>.
	 * 
	 * @param filename ASCII CSV file
	 * @return HashMap containing domain id/access code pairs
	 */
	private HashMap<String, String> loadDomainMapFromInfile(String filename) throws IOException
	{

		BufferedReader csvFile = null;
		String line = null;
		int commaPos = Integer.MIN_VALUE;

		csvFile = new BufferedReader(new FileReader(filename));

		//
		// load the domain key entries
		//
		HashMap<String, String> domainMap = new HashMap<String, String>();

		while ((line = csvFile.readLine()) != null)
		{
			// split the line into key,value token pairs
			if (line != null && line.length() > 0)
			{

				// skip comment lines
				if (line.charAt(0) == ';')
					continue;

				// skip lines that don't contain a comma
				commaPos = line.indexOf(',');
				// A comma at position 0 would give an empty domain id, so such lines are skipped
				// like lines with no comma; the value after the first comma may itself contain
				// commas or be empty.
				if (commaPos <= 0)
					continue;

				// otherwise, map the key,value token pair first
				// key= 0 to commaPos-1,
				// value= (commaPos+1) to end-of-line
				domainMap.put(line.substring(0, commaPos), line.substring(commaPos + 1));
			}
		}

		// The reader is closed only on normal completion; a read error leaves it open for the
		// caller's exception handler.
		csvFile.close();
		return (domainMap);
	}// </loadDomainMapFromInfile>


	/**
	 * Output an error message and exit (return 1)
	 * 
	 * @param msg error text to be output
	 * @return void
	 */
	private static void fatalError(String msg)
	{
		System.err.println("ERROR : " + msg);
		// Exits with status 1, so processing never continues after a bad option.
		System.exit(1);
	}


	/**
	 * Process the command argument options and set up for the desired processing operation(s).
	 * 
	 * @param args program command line options
	 * @return void
	 */
	private static void processArgs(String[] args)
	{
		int ch;
		Getopt options = new Getopt(args);

		while ((ch = options.getOpt(VALID_OPTIONS)) != -1)
		{
			switch (ch)
			{
				//
				// -t0 | -t1
				// test option
				//
				case OPT_TEST:
					try
					{
						s_testOpt = Integer.parseInt(options.getOptArg());
					}
					catch (NumberFormatException e)
					{
						fatalError("-t parameter is not numeric");
					}
					// Values below -1 are rejected; -1 itself, for -t and -g, leaves the option
					// looking unset to the -g/-t check below.
					if (s_testOpt < DEF_TESTOPT || s_testOpt >= NUM_TESTOPT)
					{
						fatalError("-t parameter must be less than " + NUM_TESTOPT);
					}
				break;

				//
				// -g [0 | 1]
				// op to perform
				//
				case OPT_GEN:
					try
					{
						s_genOpt = Integer.parseInt(options.getOptArg());
					}
					catch (NumberFormatException e)
					{
						fatalError("-g parameter is not numeric");
					}
					if (s_genOpt < DEF_GENOPT || s_genOpt >= NUM_GENOPT)
					{
						fatalError("-g parameter must be less than " + NUM_GENOPT);
					}
				break;

				//
				// -r inputFileName
				// input file name
				//
				case OPT_INFILENAME:
					s_inputFileName = options.getOptArg();
				break;

				//
				// -i <inputFileFormat code>
				//
				case OPT_INFORMAT:
					try
					{
						s_inputFileFormat = Integer.parseInt(options.getOptArg());
					}
					catch (NumberFormatException e)
					{
						fatalError("-i parameter is not numeric");
					}
					// A negative format passes this check and falls to the default branch of the
					// loaders, which treats it as binary.
					if (s_inputFileFormat >= NUM_INFORMAT)
					{
						fatalError("-i parameter must be less than " + NUM_INFORMAT);
					}
				break;

				//
				// -w outputFileName
				// output file name
				//
				case OPT_OUTFILENAME:
					s_outputFileName = options.getOptArg();
				break;

				//
				// -o <outputFileFormat code>
				//
				case OPT_OUTFORMAT:
					try
					{
						s_outputFileFormat = Integer.parseInt(options.getOptArg());
					}
					catch (NumberFormatException e)
					{
						fatalError("-o parameter is not numeric");
					}
					if (s_outputFileFormat >= NUM_OUTFORMAT)
					{
						fatalError("-o parameter must be less than " + NUM_OUTFORMAT);
					}
				break;

				//
				// -v 0|1
				// debugger msg op code
				//
				case OPT_DEBUG:
					try
					{
						s_debug = Integer.parseInt(options.getOptArg());
					}
					catch (NumberFormatException e)
					{
						fatalError("-v parameter is not numeric");
					}
					if (s_debug >= NUM_DEBUG)
					{
						fatalError("-v parameter must be less than " + NUM_DEBUG);
					}
				break;

				//
				// -h
				// help
				//
				case OPT_HELP:
					usage("Help for OEDomainRegistryUtil");
				break;

				default:
				{
					fatalError("error processing option: " + options.getOptArg());
				}
			}
		}

		// Check for the mandatory command argument option -g or -t
		if (s_genOpt == DEF_GENOPT && s_testOpt == DEF_TESTOPT)
			fatalError("Either -g or -t options must be specified.  Use -h option for help.");

	}// </processArgs>


	/**
	 * Describe the command line invocation syntax and exit(0).
	 * 
	 * @param msg additional message to be output
	 * @return void
	 */
	private static void usage(String msg)
	{
		System.out.println(msg);
		System.out.println("\nUsage: java OEDomainRegistryUtil");
		System.out.println("               -g <genOpt>");
		System.out.println("               -r <infileName>");
		System.out.println("               -i <infileFormat>");
		System.out.println("               -w <outfileName>");
		System.out.println("               -o <outfileFormat>");
		System.out.println("               -t <testOpt>");
		System.out.println("               -v <debugOpt>");
		System.out.println("               -h\n");
		System.out.println("  where");
		System.out.println("        genOpt          = 0   generate default registry declaration");
		System.out.println("                        = 1   generate registry declaration from input file");
		System.out.println("        infileName      = input file name (def= " + DEF_INPUTFILE + ")");
		System.out.println("        infileFormat    = 0   binary (default)");
		System.out.println("                          1   base64 encoded text");
		System.out.println("                          2   CSV text");
		System.out.println("        outfileName     = output file name (def= " + DEF_OUTPUTFILE + ")");
		System.out.println("        outfileFormat   = 0   binary (default)");
		System.out.println("                          1   base64 encoded text");
		System.out.println("                          2   Java formatted text");
		System.out.println("        testOpt         = 0   test OE default domain registry");
		System.out.println("                        = 1   test BPM default domain registry");
		System.out.println("        debugOpt        = 0   off");
		System.out.println("                        = 1   on");
		System.out.println("        -h              = help\n");

		// Help always exits with status 0 before any test or generation runs.
		System.exit(0);
	}// </usage>


	/**
	 * Output user input information based on the selected debug level.
	 * 
	 * @return void
	 */
	private static void outputArgs()
	{
		switch (s_debug)
		{
			case 1:
			{
				if (s_testOpt >= 0)
					System.out.println("\nTest Option          : " + s_testOpt + optDesc(s_testOpt, descTestOptions));
				if (s_genOpt >= 0)
					System.out.println("\nGenerate Option      : " + s_genOpt + optDesc(s_genOpt, descGenOptions));
				System.out.println("\ninput file name      : " + s_inputFileName + "\ninput file format    : " + s_inputFileFormat
				                   + optDesc(s_inputFileFormat, descInfileFormat) + "\noutput file name     : " + s_outputFileName + "\noutput file format   : "
				                   + s_outputFileFormat + optDesc(s_outputFileFormat, descOutfileFormat) + "\n");
			}
			break;
			default:
				if (s_testOpt >= 0)
					System.out.println("\n" + optDesc(s_testOpt, descTestOptions));
				if (s_genOpt >= 0)
					System.out.println("\n" + optDesc(s_genOpt, descGenOptions));
				System.out.println("\ninput file      : " + s_inputFileName + "  " + optDesc(s_inputFileFormat, descInfileFormat) + "\noutput file     : "
				                   + s_outputFileName + "  " + optDesc(s_outputFileFormat, descOutfileFormat) + "\n");
			break;
		}
	}// </outputArgs>


	/**
	 * Format optional descriptions based on the known index values. Checks the range of the index value and formats the
	 * associated descriptor (or none used).
	 * 
	 * @param index int index value to be formatted
	 * @param desc descriptive text associated with the selected index
	 * @return String formatted description
	 */
	private static String optDesc(int index, String[] desc)
	{
		// Out-of-range indices, including the unset value -1, print "[none]" rather than failing
		// on the array.
		return ("  [" + (index >= 0 && index < desc.length ? desc[index] : "none") + "]");
	}// </optDesc>


	/**
	 * Keystore password: the class name of the platform's default registry.
	 * 
	 * @return registry class name as a char array
	 */
	private static char[] getRegistryClassName()
	{
		char[] classNameBytes = null;
		OEDomainRegistry _if = null;

		// The vendor string must match exactly; any other vendor, including other IBM spellings,
		// selects the non-AIX registry class.
		if (System.getProperty("java.vendor").contentEquals(VND_IBM))
		{
			_if = new OEDefaultRegistryAIX();
		}
		else
		{
			_if = new OEDefaultRegistry();
		}
		// The keystore password is the runtime class name of the platform's default registry, so a
		// keystore written on an IBM Java runtime opens only with the AIX registry class name and
		// vice versa.
		classNameBytes = _if.getClass().getName().toCharArray();
		return classNameBytes;
	}

	/**
	 * Loads a binary file into a byte array.
	 * 
	 * @param filePath
	 *            The path to the binary file.
	 * 
	 * @return A byte array representing the binary file.
	 */
	private byte[] loadBinaryFile(String filePath)
	{
		File f = new File(filePath);

		// The buffer is sized from the file length before opening, so a missing file yields a
		// zero-length array that is returned after the not-found message; the base64 loader then
		// decodes empty input rather than stopping here.
		byte[] binaryBytes = new byte[(int) f.length()];

		try
		{

			InputStream is = null;
			try
			{
				int off = 0;
				int read = 0;

				is = new BufferedInputStream(new FileInputStream(f));

				// The loop ends only when the buffer is full; read() returning -1 is not added to
				// the offset, so a file that shrinks after its length was taken keeps this loop
				// spinning.
				while (off < binaryBytes.length)
				{
					read = is.read(binaryBytes, off, binaryBytes.length - off);
					if (read > 0)
					{
						off += read;
					}
				}

			}
			finally
			{
				if (is != null)
				{

					is.close();
				}
			}
		}
		catch (FileNotFoundException fnfe)
		{

			System.err.println("loadBinaryFile : File not found.");
		}
		catch (IOException ioe)
		{

			printError("loadBinaryFile error", ioe);
		}

		return binaryBytes;
	}


}// </OEDomainRegistryUtil>
