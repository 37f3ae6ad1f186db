package com.galletro;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import com.galletro.common.tlvstreams.TLVBufferInputStream;
import com.galletro.common.tlvstreams.TLVBufferItemType;
import com.galletro.common.tlvstreams.TLVBufferOutputStream;
import com.galletro.international.resources.TranslatableString;
import com.galletro.open4gl.dynamicapi.GregorianCalendarHolder;
import com.galletro.ubroker.ssl.SecurityProviderUtility;
import com.galletro.ubroker.util.MessageCompressor;

/**
 * Example of the small libraries: TLV streams, MessageCompressor, SecurityProviderUtility,
 * GregorianCalendarHolder (002_galletro) and TranslatableString (001_com).
 */
public class SmallLibrariesExample {

	public static void main(String[] args) throws Exception {
		// TLV streams: typed items written to one buffer and read back in order
		TLVBufferOutputStream out = new TLVBufferOutputStream();
		out.writeStringItem(1, "alice", TLVBufferItemType.TLVItemDType_UTF8String);
		out.writeLongItem(2, 42);
		byte[] tlv = out.toByteArray();
		TLVBufferInputStream in = new TLVBufferInputStream();
		in.fromByteArray(tlv);
		in.fromByteArrayFinalWrite();
		System.out.println("TLV: " + tlv.length + " bytes, " + in.itemCount() + " items: " + in.readStringItem() + ", "
				+ in.readLongItem());

		// MessageCompressor: zlib compression of a message and back
		byte[] message = new byte[4096];
		Arrays.fill(message, (byte) 'x');
		byte[] packed = MessageCompressor.compressBytes(message, 0, message.length, 9);
		byte[] unpacked = MessageCompressor.unCompressBytes(packed, 0, packed.length);
		System.out.println("compressed " + message.length + " bytes to " + packed.length + ", back to " + unpacked.length
				+ (Arrays.equals(message, unpacked) ? " (same)" : " (different)"));

		// SecurityProviderUtility: without the preferred provider, the platform's factories
		SecurityProviderUtility security = new SecurityProviderUtility();
		System.out.println("preferred provider: " + security.getProgressPreferredProvider());
		System.out.println("X.509 certificates from " + security.getX509CertificateFactoryInstance().getProvider().getName()
				+ ", RSA keys from " + security.getRSAKeyFactoryInstance().getProvider().getName() + ", key store "
				+ security.getKeyStoreInstance().getType());
		System.out.println("TLS protocols: " + Arrays.toString(security.getSupportedProtocols("TLS")));

		// GregorianCalendarHolder: a calendar in the format of its data type
		GregorianCalendar gc = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30, 15);
		System.out.println("DATE " + new GregorianCalendarHolder(gc, 2) + ", DATETIME " + new GregorianCalendarHolder(gc, 34)
				+ ", DATETIMETZ " + new GregorianCalendarHolder(gc, 40));

		// TranslatableString: a message pattern and its arguments, quotes kept
		TranslatableString text = new TranslatableString("Application terminated at: {0} line: {1}, it's {2}.",
				"termination message", 2.0, true);
		System.out.println(text.getString(new Object[] { "main.r", "1234", "done" }));
	}
}
