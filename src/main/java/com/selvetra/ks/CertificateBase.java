package com.selvetra.ks;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.UserNotice;

/**
 * A DER encoded X.509 certificate and the fields read from it.
 */
public class CertificateBase {
	/**
	 * Fields of getField(int).
	 */
	private static final int FIELD_VERSION = 0;
	private static final int FIELD_SERIAL_NUMBER = 1;
	private static final int FIELD_NOT_BEFORE = 2;
	private static final int FIELD_NOT_AFTER = 3;
	private static final int FIELD_ISSUER_DN = 4;
	private static final int FIELD_SUBJECT_DN = 5;

	private X509Certificate certificate;

	/**
	 * Expiry (notAfter) as ASCII YYMMDDhhmmss, UTC as in the certificate.
	 */
	protected byte[] expiredBytes;

	public CertificateBase(byte[] der) throws KSException {
		if (der == null || der.length == 0)
			throw new KSException(KSResult.FAIL_CERT_INVALID_INPUT);
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
			// Twelve ASCII digits, two each for year, month, day, hour, minute and second. The
			// year loses its century.
			expiredBytes = formatUtc("yyMMddHHmmss", certificate.getNotAfter()).getBytes("US-ASCII");
		} catch (Exception e) {
			throw new KSException(KSResult.FAIL_CERT_INVALID_INPUT);
		}
	}

	/**
	 * The certificate's public key, DER encoded (SubjectPublicKeyInfo).
	 */
	public byte[] getPublicKeyBytes() {
		return certificate.getPublicKey().getEncoded();
	}

	/**
	 * Text of one field: 0 version, 1 serial number (hex), 2 valid from, 3 valid until
	 * (yyyy-MM-dd HH:mm:ss, UTC), 4 issuer DN, 5 subject DN; null for any other index.
	 */
	public String getField(int field) {
		switch (field) {
		case FIELD_VERSION:
			// getVersion is 1-based, so a v3 certificate gives "3".
			return Integer.toString(certificate.getVersion());
		case FIELD_SERIAL_NUMBER:
			// Lowercase hex without leading zeros. Example: serial 255 gives "ff".
			return certificate.getSerialNumber().toString(16);
		case FIELD_NOT_BEFORE:
			return formatUtc("yyyy-MM-dd HH:mm:ss", certificate.getNotBefore());
		case FIELD_NOT_AFTER:
			return formatUtc("yyyy-MM-dd HH:mm:ss", certificate.getNotAfter());
		case FIELD_ISSUER_DN:
			return certificate.getIssuerX500Principal().getName();
		case FIELD_SUBJECT_DN:
			return getSubjectDn();
		default:
			return null;
		}
	}

	/**
	 * Issuer's common name (its organization, or the whole DN, when it has none).
	 */
	public String readIssuerName() throws UnsupportedEncodingException {
		return readName(certificate.getIssuerX500Principal().getEncoded(),
				certificate.getIssuerX500Principal().getName());
	}

	/**
	 * Subject's common name (its organization, or the whole DN, when it has none).
	 */
	public String readSubjectName() throws UnsupportedEncodingException {
		return readName(certificate.getSubjectX500Principal().getEncoded(), getSubjectDn());
	}

	/**
	 * The first certificate policy: its user notice text when it has one, else its OID.
	 * @throws KSException when the certificate has no certificate policies extension
	 */
	public String getPolicy() throws KSException {
		byte[] extension = certificate.getExtensionValue(Extension.certificatePolicies.getId());
		if (extension == null)
			throw new KSException("no certificate policy");

		PolicyInformation[] policies;
		try {
			// The extension value is an OCTET STRING wrapping the policies' DER, so it is
			// unwrapped first.
			policies = CertificatePolicies.getInstance(
					ASN1OctetString.getInstance(extension).getOctets())
					.getPolicyInformation();
		} catch (Exception e) {
			throw new KSException("invalid certificate policy");
		}
		if (policies.length == 0)
			throw new KSException("no certificate policy");

		PolicyInformation policy = policies[0];
		if (policy.getPolicyQualifiers() != null) {
			for (int i = 0; i < policy.getPolicyQualifiers().size(); i++) {
				PolicyQualifierInfo qualifier = PolicyQualifierInfo.getInstance(
						policy.getPolicyQualifiers().getObjectAt(i));
				// Only a user notice with explicit text is used. Other qualifiers, such as a CPS
				// URI, fall through to the OID.
				if (PolicyQualifierId.id_qt_unotice.equals(qualifier.getPolicyQualifierId())) {
					UserNotice notice = UserNotice.getInstance(qualifier.getQualifier());
					if (notice.getExplicitText() != null)
						return notice.getExplicitText().getString();
				}
			}
		}
		return policy.getPolicyIdentifier().getId();
	}

	/**
	 * Subject DN, RFC 2253 (most specific RDN first, e.g. "CN=...,OU=...,O=...,C=kr").
	 */
	public String getSubjectDn() {
		return certificate.getSubjectX500Principal().getName();
	}

	private static String readName(byte[] encodedName, String wholeDn) throws UnsupportedEncodingException {
		X500Name name = X500Name.getInstance(encodedName);
		// CN is tried first, then O, then the whole DN.
		String value = firstValue(name, BCStyle.CN);
		if (value == null)
			value = firstValue(name, BCStyle.O);
		return value != null ? value : wholeDn;
	}

	private static String firstValue(X500Name name, ASN1ObjectIdentifier type) throws UnsupportedEncodingException {
		RDN[] rdns = name.getRDNs(type);
		if (rdns.length == 0)
			return null;
		// Takes the first value of the first matching RDN. Further values of a multi-valued RDN
		// are ignored.
		return decodeString(rdns[0].getFirst().getValue());
	}

	/**
	 * Decodes a directory string from its DER bytes by its ASN.1 string type.
	 */
	private static String decodeString(ASN1Encodable value) throws UnsupportedEncodingException {
		byte[] der;
		try {
			der = value.toASN1Primitive().getEncoded();
		} catch (IOException e) {
			throw new UnsupportedEncodingException(e.getMessage());
		}

		// Reads the DER header. A length byte below 0x80 is the length itself. Otherwise its low 7
		// bits count the length bytes that follow. Example: 0C 81 C8 is a UTF8String of 200 bytes
		// starting at offset 3.
		int tag = der[0] & 0xff;
		int offset = 2;
		int length = der[1] & 0xff;
		if (length > 0x7f) {
			int count = length & 0x7f;
			length = 0;
			for (int i = 0; i < count; i++)
				length = (length << 8) | (der[2 + i] & 0xff);
			offset = 2 + count;
		}

		switch (tag) {
		case 0x0c:	// UTF8String
			return new String(der, offset, length, "UTF-8");
		case 0x1e:	// BMPString
			return new String(der, offset, length, "UTF-16BE");
		case 0x1c:	// UniversalString
			return new String(der, offset, length, "UTF-32BE");
		case 0x13:	// PrintableString
		case 0x16:	// IA5String
		case 0x1a:	// VisibleString
			return new String(der, offset, length, "US-ASCII");
		// TeletexString bytes are read as ISO-8859-1.
		case 0x14:	// TeletexString
			return new String(der, offset, length, "ISO-8859-1");
		default:
			// Other string types fall back to the library's own text.
			if (value instanceof ASN1String)
				return ((ASN1String) value).getString();
			throw new UnsupportedEncodingException("ASN.1 string tag " + tag);
		}
	}

	private static String formatUtc(String pattern, Date date) {
		// Locale.US keeps ASCII digits, and UTC keeps the device's zone out of the result. A new
		// formatter is made per call, because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
