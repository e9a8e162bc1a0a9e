// Stand-in for the certification authority that issues the bank customers' certificates,
// written for this project: its key and certificate are data (stubs/data/ca, made once with
// BouncyCastle), it issues a certificate for a subject, and it tells whether a certificate is one
// of its own and valid now. The bank's server trusts it; the certificate windows find the
// customers' certificates by its name ("Brilalin Test CA", the c_server_oid of MG0001). Its
// registration data are the bank's customers (the running BankServer's data): a certificate
// issued to one carries the owner's name and a hash of the resident (or business) number, as KISA's
// identification scheme has it (see vid), and it keeps the list of what it revoked. A customer
// requests a certificate with the reference number and authorization code it gave out, and renews
// or revokes one of its certificates.
package com.brilalin.wooribank.stubs;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.DisplayText;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.UserNotice;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.bc.BcX509ExtensionUtils;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.bc.BcRSAContentSignerBuilder;
import org.bouncycastle.operator.bc.BcRSAContentVerifierProviderBuilder;

public class StandInCa {
	/** Policy of the customers' certificates (an OID of this stand-in) and its notice. */
	static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("1.2.410.200099.1.1");
	static final String POLICY_NOTICE = "Brilalin 개인/법인 전자서명";
	static final AlgorithmIdentifier SHA256_RSA = new DefaultSignatureAlgorithmIdentifierFinder().find("SHA256withRSA");
	static final AlgorithmIdentifier SHA256 = new DefaultDigestAlgorithmIdentifierFinder().find(SHA256_RSA);
	/** KISA's identifyData (subject alt name) and the random number kept with the private key. */
	static final ASN1ObjectIdentifier IDENTIFY_DATA = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1"),
			RANDOM_NUM = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3");

	/**
	 * The card folder its customers' certificates go to (NPKI/<folder>/USER): the banks' CA folder,
	 * one of those com.selvetra.ks.KSCertificateLoader reads.
	 */
	public static String caFolder() {
		return "yessign";
	}

	/** A certificate and the PKCS#8 PrivateKeyInfo of its key. */
	public static class Issued {
		public final X509CertificateHolder cert;
		public final byte[] privateKeyInfo;

		Issued(X509CertificateHolder cert, byte[] privateKeyInfo) {
			this.cert = cert;
			this.privateKeyInfo = privateKeyInfo;
		}
	}

	private static X509CertificateHolder caCert;
	private static AsymmetricKeyParameter caKey;
	/** What was issued per subject in this run: a key pair takes a while to make. */
	private static final Map<String, Issued> issued = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();
	/** Serial numbers of the certificates it revoked (its CRL). */
	private static final Set<BigInteger> revoked = new HashSet<>();
	/** The reference numbers a certificate was requested with. */
	private static final Set<String> usedRefs = new HashSet<>();

	public static synchronized X509CertificateHolder certificate() {
		load();
		return caCert;
	}

	private static void load() {
		if (caCert != null) return;
		try {
			caCert = new X509CertificateHolder(read("/stubs/ca/brilalin_ca.der"));
			caKey = PrivateKeyFactory.createKey(read("/stubs/ca/brilalin_ca.key"));
		} catch (Exception e) {
			throw new IllegalStateException("stubs/data/ca", e);
		}
	}

	private static byte[] read(String resource) throws Exception {
		try (InputStream in = StandInCa.class.getResourceAsStream(resource)) {
			return in.readAllBytes();
		}
	}

	/**
	 * A signing certificate for the subject ("cn=...,ou=...,o=...,c=kr"), valid for a year from
	 * yesterday, with a new RSA key.
	 */
	public static synchronized Issued issue(String subjectDn) throws Exception {
		load();
		Issued done = issued.get(subjectDn);
		if (done != null) return done;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048, random);
		KeyPair pair = generator.generateKeyPair();
		SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded());
		long day = 24L * 3600 * 1000;
		Date from = new Date(System.currentTimeMillis() - day);
		X509v3CertificateBuilder builder = new X509v3CertificateBuilder(caCert.getSubject(),
				new BigInteger(63, random).add(BigInteger.ONE), from, new Date(from.getTime() + 366 * day), name(subjectDn), spki);
		BcX509ExtensionUtils utils = new BcX509ExtensionUtils();
		builder.addExtension(Extension.authorityKeyIdentifier, false, utils.createAuthorityKeyIdentifier(caCert));
		builder.addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(spki));
		builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		PolicyQualifierInfo notice = new PolicyQualifierInfo(PolicyQualifierId.id_qt_unotice,
				new UserNotice(null, new DisplayText(DisplayText.CONTENT_TYPE_BMPSTRING, POLICY_NOTICE)));
		builder.addExtension(Extension.certificatePolicies, false,
				new CertificatePolicies(new PolicyInformation(POLICY, new DERSequence(notice))));
		PrivateKeyInfo key = PrivateKeyInfo.getInstance(pair.getPrivate().getEncoded());
		String[] owner = owner(subjectDn);
		if (owner != null) {
			byte[] r = new byte[20];
			random.nextBytes(r);
			ASN1Encodable vid = new DERSequence(new ASN1Encodable[] { SHA256, new DEROctetString(vid(owner[1], r)) });
			ASN1Encodable data = new DERSequence(new ASN1Encodable[] { new DERUTF8String(owner[0]), new DERSequence(vid) });
			builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.otherName,
					new DERSequence(new ASN1Encodable[] { IDENTIFY_DATA, new DERTaggedObject(true, 0, data) }))));
			key = new PrivateKeyInfo(key.getPrivateKeyAlgorithm(), key.parsePrivateKey(), new DERSet(new Attribute(RANDOM_NUM, new DERSet(new DERBitString(r)))));
		}
		X509CertificateHolder cert = builder.build(new BcRSAContentSignerBuilder(SHA256_RSA, SHA256).build(caKey));
		done = new Issued(cert, key.getEncoded());
		issued.put(subjectDn, done);
		return done;
	}

	/** Its registration data: the bank's customers and companies, as the running bank server holds them. */
	private static JSONObject bank() throws Exception {
		return BankServer.start().data();
	}

	/**
	 * A certificate (a new one, with a new key) for the customer it gave this reference number and
	 * authorization code ("cert_ref_no", "cert_auth_code"); each reference number serves once.
	 */
	public static synchronized Issued request(String refNum, String authCode) throws Exception {
		JSONObject bank = bank();
		for (String list : new String[] { "customers", "companies" }) {
			JSONArray all = bank.getJSONArray(list);
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				if (!c.optString("cert_ref_no").isEmpty() && c.optString("cert_ref_no").equals(refNum)
						&& c.optString("cert_auth_code").equals(authCode) && usedRefs.add(refNum)) {
					issued.remove(c.getString("cert_subject"));
					return issue(c.getString("cert_subject"));
				}
			}
		}
		throw new CertStore.Failure(CertStore.ERR_CMP_AUTH, "참조번호 또는 인가코드가 올바르지 않습니다.");
	}

	/** A new certificate for the subject of one of its own that is valid and not revoked. */
	public static synchronized Issued renew(X509CertificateHolder cert) throws Exception {
		if (!isOwn(cert) || revoked.contains(cert.getSerialNumber())) throw new CertStore.Failure(CertStore.ERR_CMP_REFUSED, "갱신할 수 없는 인증서입니다.");
		String subject = dn(cert.getSubject());
		issued.remove(subject);
		return issue(subject);
	}

	/** Name and resident (or business) number of the customer the subject belongs to, or null. */
	static String[] owner(String subjectDn) throws Exception {
		JSONObject bank = bank();
		for (String list : new String[] { "customers", "companies" }) {
			JSONArray all = bank.getJSONArray(list);
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				if (c.optString("cert_subject").equalsIgnoreCase(subjectDn))
					return new String[] { c.getString("name"), c.has("resident_no") ? c.getString("resident_no") : c.getString("biz_no") };
			}
		}
		return null;
	}

	/** The virtual ID: SHA-256 twice over SEQUENCE { number PrintableString, random BIT STRING }. */
	static byte[] vid(String number, byte[] r) throws Exception {
		byte[] inner = new DERSequence(new ASN1Encodable[] { new DERPrintableString(number), new DERBitString(r) }).getEncoded();
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		return sha.digest(sha.digest(inner));
	}

	/** The owner's name and virtual ID the certificate carries, or null. */
	static Object[] identifyData(X509CertificateHolder cert) {
		GeneralNames names = GeneralNames.fromExtensions(cert.getExtensions(), Extension.subjectAlternativeName);
		if (names == null) return null;
		for (GeneralName name : names.getNames()) {
			if (name.getTagNo() != GeneralName.otherName) continue;
			ASN1Sequence other = ASN1Sequence.getInstance(name.getName());
			if (!IDENTIFY_DATA.equals(other.getObjectAt(0))) continue;
			ASN1Sequence data = ASN1Sequence.getInstance(ASN1TaggedObject.getInstance(other.getObjectAt(1)).getExplicitBaseObject());
			ASN1Sequence vid = ASN1Sequence.getInstance(ASN1Sequence.getInstance(data.getObjectAt(1)).getObjectAt(0));
			return new Object[] { DERUTF8String.getInstance(data.getObjectAt(0)).getString(),
					ASN1OctetString.getInstance(vid.getObjectAt(1)).getOctets() };
		}
		return null;
	}

	/** The random number kept with a private key (PrivateKeyInfo), or null. */
	static byte[] randomNum(byte[] privateKeyInfo) {
		ASN1Set attributes = PrivateKeyInfo.getInstance(privateKeyInfo).getAttributes();
		if (attributes == null) return null;
		for (int i = 0; i < attributes.size(); i++) {
			Attribute a = Attribute.getInstance(attributes.getObjectAt(i));
			if (RANDOM_NUM.equals(a.getAttrType())) return DERBitString.getInstance(a.getAttrValues().getObjectAt(0)).getBytes();
		}
		return null;
	}

	/** Revokes a certificate it issued: it goes on its CRL; the number of the request. */
	public static synchronized int revoke(X509CertificateHolder cert) {
		revoked.add(cert.getSerialNumber());
		return revoked.size();
	}

	/** Whether its CRL names the certificate. */
	public static synchronized boolean isRevoked(X509CertificateHolder cert) {
		return cert.getIssuer().equals(certificate().getSubject()) && revoked.contains(cert.getSerialNumber());
	}

	/** Whether the certificate was issued by this CA (its signature checks out) and is valid now. */
	public static boolean isOwn(X509CertificateHolder cert) {
		try {
			return cert.getIssuer().equals(certificate().getSubject()) && cert.isValidOn(new Date())
					&& cert.isSignatureValid(new BcRSAContentVerifierProviderBuilder(new DefaultDigestAlgorithmIdentifierFinder()).build(certificate()));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A name as the core writes it: most specific part first, lower-case keys, no spaces after the
	 * commas ("cn=홍길동()0001234202612,ou=personal4IB,o=brilalin,c=kr").
	 */
	public static String dn(X500Name name) {
		StringBuilder sb = new StringBuilder();
		RDN[] rdns = name.getRDNs();
		for (int i = rdns.length - 1; i >= 0; i--) {
			for (AttributeTypeAndValue atv : rdns[i].getTypesAndValues()) {
				if (sb.length() > 0) sb.append(',');
				String key = BCStyle.INSTANCE.oidToDisplayName(atv.getType());
				sb.append(key == null ? atv.getType().getId() : key.toLowerCase()).append('=').append(IETFUtils.valueToString(atv.getValue()));
			}
		}
		return sb.toString();
	}

	/** The X.500 name of such a text, its parts in certificate order (country first). */
	static X500Name name(String dn) {
		RDN[] written = new X500Name(BCStyle.INSTANCE, dn).getRDNs();
		RDN[] ordered = new RDN[written.length];
		for (int i = 0; i < written.length; i++) ordered[i] = written[written.length - 1 - i];
		return new X500Name(ordered);
	}

	/** The common name of a name, "" without one. */
	public static String cn(X500Name name) {
		RDN[] rdns = name.getRDNs(BCStyle.CN);
		if (rdns.length == 0) return "";
		ASN1Encodable value = rdns[0].getFirst().getValue();
		return IETFUtils.valueToString(value);
	}
}
