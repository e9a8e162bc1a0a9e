// Part of the stand-in for the native crypto library (see ShadowCoreWrapper), written for this
// project: the user certificates of media 101, the SD card. They are kept as a phone's card keeps
// them (the NPKI layout: NPKI/<CA>/USER/<subject>/signCert.der and signPri.key, the key as a
// PKCS#8 EncryptedPrivateKeyInfo under seedCBCWithSHA1 with the certificate's password). From
// them come the certificate records (one per line, 20 tab-separated fields, as
// XDetailDataParser reads them), the password check and the CMS signature, the owner check,
// password change, import, PKCS#12 export and delete. Media 1 (the core's own folder under its
// home) holds the certificates of the certification authorities it trusts, installed at init:
// the root and CA lists, and the issuers verifyCert checks a certificate against, and the others'
// (servers') certificates PutCACert gives it; the gateways' of its sessions are found there too.
// Certificates are requested, renewed and revoked with StandInCa.
package com.brilalin.wooribank.stubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PBEParameter;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.UserNotice;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.generators.PKCS5S1ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.bc.BcRSAContentSignerBuilder;
import org.bouncycastle.operator.bc.BcRSAContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS12PfxPduBuilder;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagBuilder;
import org.bouncycastle.pkcs.bc.BcPKCS12MacCalculatorBuilder;
import org.bouncycastle.pkcs.bc.BcPKCS12PBEOutputEncryptorBuilder;
import org.bouncycastle.util.encoders.Hex;

import android.os.Environment;

public class CertStore {
	public static final int MEDIA_SDCARD = 101, MEDIA_HDD = 1;
	/** Certificate types of getCertTree: root, CA, user. */
	static final int TYPE_ROOT = 0, TYPE_CA = 1, TYPE_USER = 2;
	/** Search types of getCertTree: all, by subject, by CA name, by CA list. */
	static final int SEARCH_ALL = 0, SEARCH_SUBJECT = 14, SEARCH_CA = 20, SEARCH_CA_LIST = 24;
	/** Error codes of the core. */
	public static final int ERR_PARAM = -5088, ERR_PASSWORD = -5102, ERR_NO_CERT = -5567, ERR_FILE_WRITE = -5555,
			ERR_PASSWORD_FORMAT = -5103, ERR_NO_ISSUER = -5311, ERR_SIGNATURE = -5312, ERR_EXPIRED = -5313,
			ERR_NO_VID = -5401, ERR_VID = -5402, ERR_PEM_TEXT = -8601, ERR_PEM_NAME = -8602, ERR_CMP_AUTH = -7101, ERR_CMP_REFUSED = -7102,
			ERR_REVOKED = -5314;
	static final ASN1ObjectIdentifier SEED_CBC_WITH_SHA1 = new ASN1ObjectIdentifier("1.2.410.200004.1.15");
	static final String CERT_FILE = "signCert.der", KEY_FILE = "signPri.key";

	/** A failure with the core's error code. */
	public static class Failure extends Exception {
		public final int code;

		Failure(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One certificate folder on the card. */
	static class Entry {
		final File dir;
		final X509CertificateHolder cert;
		final String subject;

		Entry(File dir, X509CertificateHolder cert) {
			this.dir = dir;
			this.cert = cert;
			this.subject = StandInCa.dn(cert.getSubject());
		}
	}

	/** Subject and password kept per gateway address and session, after a signature. */
	private static final Map<String, String[]> cached = new HashMap<>();

	static File npki() {
		return new File(Environment.getExternalStorageDirectory(), "NPKI");
	}

	/** Every NPKI/<CA>/USER/<folder> that holds a readable certificate. */
	static List<Entry> userCerts() {
		List<Entry> list = new ArrayList<>();
		File[] cas = npki().listFiles();
		if (cas == null) return list;
		Arrays.sort(cas);
		for (File ca : cas) {
			File[] dirs = new File(ca, "USER").listFiles();
			if (dirs == null) continue;
			Arrays.sort(dirs);
			for (File dir : dirs) {
				try {
					list.add(new Entry(dir, new X509CertificateHolder(Files.readAllBytes(new File(dir, CERT_FILE).toPath()))));
				} catch (Exception e) {
					// not a certificate folder
				}
			}
		}
		return list;
	}

	/** The records of the certificates that match, one per line; "" when none does. */
	public static String certTree(int media, int certType, int searchType, String search, String serial) {
		StringBuilder sb = new StringBuilder();
		if (media == MEDIA_HDD) {
			// its own store: roots (self-signed), CA certificates (roots too), others' (servers') certificates
			for (X509CertificateHolder c : caCerts().values()) {
				boolean root = c.getSubject().equals(c.getIssuer()), ca = root || isCa(c);
				if (certType == TYPE_ROOT ? root : certType == TYPE_CA ? ca : certType == TYPE_USER && !ca && matches(c, searchType, search))
					sb.append(record(c)).append('\n');
			}
			return sb.toString();
		}
		if (media != MEDIA_SDCARD || certType != TYPE_USER) return "";
		for (Entry e : userCerts()) {
			if (matches(e.cert, searchType, search)
					&& (serial == null || serial.isEmpty() || e.cert.getSerialNumber().toString(16).equalsIgnoreCase(serial))) {
				sb.append(record(e.cert)).append('\n');
			}
		}
		return sb.toString();
	}

	private static boolean isCa(X509CertificateHolder c) {
		BasicConstraints bc = BasicConstraints.fromExtensions(c.getExtensions());
		return bc != null && bc.isCA();
	}

	private static boolean matches(X509CertificateHolder c, int searchType, String search) {
		search = search == null ? "" : search.trim();
		switch (searchType) {
		case SEARCH_SUBJECT:
			return StandInCa.dn(c.getSubject()).equalsIgnoreCase(search);
		case SEARCH_CA:
		case SEARCH_CA_LIST:
			if (search.isEmpty()) return true;
			String issuer = StandInCa.dn(c.getIssuer());
			String issuerCn = StandInCa.cn(c.getIssuer());
			if (search.equalsIgnoreCase(issuer)) return true;
			for (String name : search.split("[|,\t\n]")) {
				if (name.trim().equalsIgnoreCase(issuerCn) || name.trim().equalsIgnoreCase(issuer)) return true;
			}
			return false;
		default:
			return true;
		}
	}

	/**
	 * The 20 fields: state (0 valid, 1 to renew within 30 days, 2 expired, or revoked while the
	 * validity check mode is on), version, serial (hex), signature algorithm, issuer, valid from,
	 * valid to, subject, key algorithm, public key, signature, authority key id, policy id, key
	 * usage, subject alt name, basic constraints, CRL distribution points, user notice, CPS URI,
	 * authority information access.
	 */
	static String record(X509CertificateHolder c) {
		long now = System.currentTimeMillis();
		long left = c.getNotAfter().getTime() - now;
		boolean revoked = ShadowCoreWrapper.config("valid_chk_mode", 1) == 1 && StandInCa.isRevoked(c);
		String state = left <= 0 || revoked ? "2" : left < 30L * 24 * 3600 * 1000 ? "1" : "0";
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Extensions ext = c.getExtensions();
		String policy = "", notice = "";
		CertificatePolicies policies = CertificatePolicies.fromExtensions(ext);
		if (policies != null && policies.getPolicyInformation().length > 0) {
			PolicyInformation info = policies.getPolicyInformation()[0];
			policy = info.getPolicyIdentifier().getId();
			if (info.getPolicyQualifiers() != null) {
				for (int i = 0; i < info.getPolicyQualifiers().size(); i++) {
					PolicyQualifierInfo q = PolicyQualifierInfo.getInstance(info.getPolicyQualifiers().getObjectAt(i));
					if (PolicyQualifierId.id_qt_unotice.equals(q.getPolicyQualifierId())) {
						notice = UserNotice.getInstance(q.getQualifier()).getExplicitText().getString();
					}
				}
			}
		}
		AuthorityKeyIdentifier aki = AuthorityKeyIdentifier.fromExtensions(ext);
		Object[] owner = StandInCa.identifyData(c);
		BasicConstraints bc = BasicConstraints.fromExtensions(ext);
		RSAKeyParameters key;
		try {
			key = (RSAKeyParameters) org.bouncycastle.crypto.util.PublicKeyFactory.createKey(c.getSubjectPublicKeyInfo());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		String[] f = {
				state, "V" + c.getVersionNumber(), c.getSerialNumber().toString(16), "sha256WithRSAEncryption",
				StandInCa.dn(c.getIssuer()), day.format(c.getNotBefore()), day.format(c.getNotAfter()), StandInCa.dn(c.getSubject()),
				"RSA(" + key.getModulus().bitLength() + " Bits)", Hex.toHexString(c.getSubjectPublicKeyInfo().getPublicKeyData().getBytes()),
				Hex.toHexString(c.getSignature()), aki == null || aki.getKeyIdentifier() == null ? "" : Hex.toHexString(aki.getKeyIdentifier()),
				policy, keyUsage(KeyUsage.fromExtensions(ext)), owner == null ? "" : (String) owner[0], bc == null ? "" : "CA=" + bc.isCA(), "", notice, "", "" };
		return String.join("\t", f);
	}

	private static String keyUsage(KeyUsage usage) {
		if (usage == null) return "";
		List<String> names = new ArrayList<>();
		if (usage.hasUsages(KeyUsage.digitalSignature)) names.add("Digital Signature");
		if (usage.hasUsages(KeyUsage.nonRepudiation)) names.add("Non-Repudiation");
		if (usage.hasUsages(KeyUsage.keyEncipherment)) names.add("Key Encipherment");
		if (usage.hasUsages(KeyUsage.keyCertSign)) names.add("Certificate Signing");
		return String.join(", ", names);
	}

	static Entry find(int media, String subject) throws Failure {
		if (media == MEDIA_SDCARD && subject != null) {
			for (Entry e : userCerts()) {
				if (e.subject.equalsIgnoreCase(subject)) return e;
			}
		}
		throw new Failure(ERR_NO_CERT, "인증서를 찾을 수 없습니다.");
	}

	/** The certificate's private key (PrivateKeyInfo), opened with the password. */
	static byte[] privateKey(Entry e, String password) throws Failure {
		try {
			EncryptedPrivateKeyInfo enc = EncryptedPrivateKeyInfo.getInstance(Files.readAllBytes(new File(e.dir, KEY_FILE).toPath()));
			PBEParameter pbe = PBEParameter.getInstance(enc.getEncryptionAlgorithm().getParameters());
			byte[] plain = seed(false, password, pbe.getSalt(), pbe.getIterationCount().intValue(), enc.getEncryptedData());
			RSAKeyParameters key = (RSAKeyParameters) PrivateKeyFactory.createKey(PrivateKeyInfo.getInstance(plain));
			RSAKeyParameters pub = (RSAKeyParameters) org.bouncycastle.crypto.util.PublicKeyFactory.createKey(e.cert.getSubjectPublicKeyInfo());
			if (!key.getModulus().equals(pub.getModulus())) throw new IllegalArgumentException("not this certificate's key");
			return plain;
		} catch (Exception ex) {
			throw new Failure(ERR_PASSWORD, "인증서 비밀번호가 올바르지 않습니다.");
		}
	}

	public static void verifyPassword(int media, String subject, String password) throws Failure {
		privateKey(find(media, subject), password);
	}

	/**
	 * A CMS SignedData over the message (its UTF-8 bytes, enclosed), with the signer's
	 * certificate, as Base64. An empty subject signs with what this address and session kept.
	 */
	public static String sign(long session, String xaddr, int media, String subject, String password, String message) throws Failure {
		if (message == null) throw new Failure(ERR_PARAM, "서명할 데이터가 없습니다.");
		return sign(session, xaddr, media, subject, password, message.getBytes(StandardCharsets.UTF_8), null);
	}

	/** One more signer on a signature (Base64 SignedData): its content, its signers and certificates kept. */
	public static String signAdd(long session, String xaddr, int media, String subject, String password, String signedData) throws Failure {
		CMSSignedData prior = CmsData.signedData(signedData);
		return sign(session, xaddr, media, subject, password, (byte[]) prior.getSignedContent().getContent(), prior);
	}

	private static String sign(long session, String xaddr, int media, String subject, String password, byte[] content, CMSSignedData prior) throws Failure {
		String[] keep = cached.get(xaddr + "/" + session);
		if ((subject == null || subject.isEmpty()) && keep != null) {
			subject = keep[0];
			password = keep[1];
		}
		Entry e = find(media, subject);
		byte[] key = privateKey(e, password);
		try {
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			gen.addSignerInfoGenerator(new SignerInfoGeneratorBuilder(new BcDigestCalculatorProvider())
					.build(new BcRSAContentSignerBuilder(StandInCa.SHA256_RSA, StandInCa.SHA256).build(PrivateKeyFactory.createKey(key)), e.cert));
			if (prior != null) {
				gen.addSigners(prior.getSignerInfos());
				gen.addCertificates(prior.getCertificates());
			}
			if (prior == null || prior.getCertificates().getMatches(null).stream().noneMatch(e.cert::equals)) gen.addCertificate(e.cert);
			byte[] signed = gen.generate(new CMSProcessableByteArray(content), true).getEncoded();
			synchronized (cached) {
				cached.put(xaddr + "/" + session, new String[] { e.subject, password });
			}
			return Base64.getEncoder().encodeToString(signed);
		} catch (Exception ex) {
			throw new Failure(ERR_PARAM, "전자서명에 실패하였습니다. (" + ex.getMessage() + ")");
		}
	}

	/** Forgets what signatures kept for the address (every address for ""). */
	public static void clearCached(String xaddr) {
		synchronized (cached) {
			cached.keySet().removeIf(k -> xaddr == null || xaddr.isEmpty() || k.startsWith(xaddr + "/"));
		}
	}

	/** 1 when a signature for this address and session left its certificate and password here. */
	public static int hasCachedData(String xaddr, long session) {
		synchronized (cached) {
			return cached.containsKey(xaddr + "/" + session) ? 1 : 0;
		}
	}

	/** Puts a certificate and its key, locked with the password, on the card as NPKI keeps them. */
	public static File putOnCard(StandInCa.Issued issued, String password) throws Exception {
		File dir = new File(npki(), StandInCa.caFolder() + "/USER/" + StandInCa.dn(issued.cert.getSubject()));
		dir.mkdirs();
		Files.write(new File(dir, CERT_FILE).toPath(), issued.cert.getEncoded());
		Files.write(new File(dir, KEY_FILE).toPath(), encryptKey(issued.privateKeyInfo, password));
		return dir;
	}

	/** The key file: a PrivateKeyInfo locked with the password (seedCBCWithSHA1, new salt). */
	public static byte[] encryptKey(byte[] privateKeyInfo, String password) throws Exception {
		byte[] salt = new byte[8];
		new SecureRandom().nextBytes(salt);
		int iterations = 2048;
		byte[] enc = seed(true, password, salt, iterations, privateKeyInfo);
		return new EncryptedPrivateKeyInfo(new AlgorithmIdentifier(SEED_CBC_WITH_SHA1, new PBEParameter(salt, iterations)), enc).getEncoded();
	}

	/** The folder of media 1: the CA certificates the core trusts. */
	static File caFolder() {
		return ShadowCoreWrapper.home == null ? null : new File(ShadowCoreWrapper.home, "certs");
	}

	/** At init, as the core's trust store comes: the CA's certificate, when the folder is not there yet. */
	static void installTrustStore() {
		File dir = caFolder();
		if (dir.exists()) return;
		try {
			dir.mkdirs();
			X509CertificateHolder ca = StandInCa.certificate();
			Files.write(new File(dir, ca.getSerialNumber().toString(16) + ".der").toPath(), ca.getEncoded());
		} catch (Exception e) {
			throw new IllegalStateException("trust store", e);
		}
	}

	/** The CA certificates of media 1, by file. */
	static Map<File, X509CertificateHolder> caCerts() {
		Map<File, X509CertificateHolder> certs = new java.util.LinkedHashMap<>();
		File[] files = caFolder() == null ? null : caFolder().listFiles();
		if (files == null) return certs;
		Arrays.sort(files);
		for (File f : files) {
			try {
				certs.put(f, new X509CertificateHolder(Files.readAllBytes(f.toPath())));
			} catch (Exception e) {
				// not a certificate
			}
		}
		return certs;
	}

	/** The certificate of that subject on the media. */
	static X509CertificateHolder cert(int media, String subject) throws Failure {
		if (media == MEDIA_HDD) {
			for (X509CertificateHolder c : caCerts().values()) {
				if (StandInCa.dn(c.getSubject()).equalsIgnoreCase(subject)) return c;
			}
			X509CertificateHolder server = SecureSessions.server(subject);
			if (server != null) return server;
			throw new Failure(ERR_NO_CERT, "");
		}
		return find(media, subject).cert;
	}

	/**
	 * 0 when a trusted CA (media 1) issued the certificate, its signature holds and it is valid
	 * now; 2 when the CA revoked it (checked while the validity check mode is on).
	 */
	public static int verifyCert(int media, String subject) throws Failure {
		return verify(cert(media, subject));
	}

	/** The same checks for a certificate from elsewhere (a gateway's, a signer's). */
	static int verify(X509CertificateHolder c) throws Failure {
		X509CertificateHolder issuer = null;
		for (X509CertificateHolder ca : caCerts().values()) {
			if (ca.getSubject().equals(c.getIssuer())) issuer = ca;
		}
		if (issuer == null) throw new Failure(ERR_NO_ISSUER, "");
		try {
			if (!c.isSignatureValid(new BcRSAContentVerifierProviderBuilder(new DefaultDigestAlgorithmIdentifierFinder()).build(issuer)))
				throw new Failure(ERR_SIGNATURE, "");
		} catch (Failure f) {
			throw f;
		} catch (Exception e) {
			throw new Failure(ERR_SIGNATURE, "");
		}
		if (!c.isValidOn(new Date())) throw new Failure(ERR_EXPIRED, "");
		return ShadowCoreWrapper.config("valid_chk_mode", 1) == 1 && StandInCa.isRevoked(c) ? 2 : 0;
	}

	/** Removes the certificate (and on the card its key) from the media. */
	public static void delete(int media, String subject) throws Failure {
		if (media == MEDIA_HDD) {
			X509CertificateHolder c = cert(media, subject);
			for (Map.Entry<File, X509CertificateHolder> e : caCerts().entrySet()) {
				if (e.getValue().equals(c)) e.getKey().delete();
			}
			return;
		}
		Entry e = find(media, subject);
		new File(e.dir, CERT_FILE).delete();
		new File(e.dir, KEY_FILE).delete();
		e.dir.delete();
	}

	/**
	 * The owner check: the password opens the key, whose random number with the resident (or
	 * business) number gives the virtual ID the certificate carries.
	 */
	public static void verifyOwner(int media, String subject, String password, String number) throws Failure {
		Entry e = find(media, subject);
		byte[] r = StandInCa.randomNum(privateKey(e, password));
		Object[] id = StandInCa.identifyData(e.cert);
		if (r == null || id == null) throw new Failure(ERR_NO_VID, "");
		try {
			if (!MessageDigest.isEqual(StandInCa.vid(number, r), (byte[]) id[1])) throw new Failure(ERR_VID, "");
		} catch (Failure f) {
			throw f;
		} catch (Exception ex) {
			throw new Failure(ERR_VID, "");
		}
	}

	/** Locks the key with the new password; it must hold letters and digits, 8 to 56 of them. */
	public static void changePassword(int media, String subject, String oldPassword, String newPassword) throws Failure {
		Entry e = find(media, subject);
		byte[] key = privateKey(e, oldPassword);
		checkFormat(newPassword);
		try {
			Files.write(new File(e.dir, KEY_FILE).toPath(), encryptKey(key, newPassword));
		} catch (Exception ex) {
			throw new Failure(ERR_FILE_WRITE, "");
		}
	}

	/** Certificates the page gives (PEM text, or one in Base64) into the core's store as a PEM file of that name. */
	public static void putCACert(int media, String name, String pem) throws Failure {
		if (media != MEDIA_HDD || name == null || !name.matches("[A-Za-z0-9_.-]+\\.pem")) throw new Failure(ERR_PEM_NAME, "");
		List<X509CertificateHolder> certs = CmsData.certificates(pem);
		if (certs.isEmpty()) throw new Failure(ERR_PEM_TEXT, "");
		try {
			for (X509CertificateHolder c : certs) Files.write(new File(caFolder(), c.getSerialNumber().toString(16) + ".der").toPath(), c.getEncoded());
		} catch (Exception e) {
			throw new Failure(ERR_FILE_WRITE, "");
		}
	}

	/** The password rule of the card's keys: letters and digits, 8 to 56 of them. */
	private static void checkFormat(String password) throws Failure {
		if (password == null || password.length() < 8 || password.length() > 56 || !password.matches(".*[0-9].*") || password.matches("[0-9]*"))
			throw new Failure(ERR_PASSWORD_FORMAT, "");
	}

	/** A new certificate from the CA for the reference number and authorization code it gave: onto the card under the password. */
	public static void request(int media, String refNum, String authCode, String password) throws Failure {
		if (media != MEDIA_SDCARD) throw new Failure(ERR_PARAM, "");
		checkFormat(password);
		try {
			putOnCard(StandInCa.request(refNum, authCode), password);
		} catch (Failure f) {
			throw f;
		} catch (Exception e) {
			throw new Failure(ERR_FILE_WRITE, "");
		}
	}

	/** The CA renews a valid certificate of its own: the new one replaces it, under the new password ("" keeps it). */
	public static void renew(int media, String subject, String password, String newPassword) throws Failure {
		Entry e = find(media, subject);
		privateKey(e, password);
		String keep = newPassword == null || newPassword.isEmpty() ? password : newPassword;
		checkFormat(keep);
		try {
			putOnCard(StandInCa.renew(e.cert), keep);
		} catch (Failure f) {
			throw f;
		} catch (Exception ex) {
			throw new Failure(ERR_FILE_WRITE, "");
		}
	}

	/** The owner (who knows the password) has the CA revoke the certificate; its request number. */
	public static int revoke(int media, String subject, String password) throws Failure {
		Entry e = find(media, subject);
		privateKey(e, password);
		if (!StandInCa.isOwn(e.cert) || StandInCa.isRevoked(e.cert)) throw new Failure(ERR_CMP_REFUSED, "");
		return StandInCa.revoke(e.cert);
	}

	/** Puts a certificate (DER file) and its key file on the card, in its CA's folder. */
	public static void importCert(int media, String certPath, String keyPath) throws Failure {
		if (media != MEDIA_SDCARD || certPath == null || keyPath == null) throw new Failure(ERR_PARAM, "");
		try {
			X509CertificateHolder cert = new X509CertificateHolder(Files.readAllBytes(new File(certPath).toPath()));
			byte[] key = EncryptedPrivateKeyInfo.getInstance(Files.readAllBytes(new File(keyPath).toPath())).getEncoded();
			String folder = cert.getIssuer().equals(StandInCa.certificate().getSubject()) ? StandInCa.caFolder()
					: StandInCa.dn(cert.getIssuer()).replaceAll(".*o=([^,]*).*", "$1").toLowerCase(Locale.ROOT);
			File dir = new File(npki(), folder + "/USER/" + StandInCa.dn(cert.getSubject()));
			dir.mkdirs();
			Files.write(new File(dir, CERT_FILE).toPath(), cert.getEncoded());
			Files.write(new File(dir, KEY_FILE).toPath(), key);
		} catch (Exception e) {
			throw new Failure(ERR_PARAM, "");
		}
	}

	/** A PKCS#12 file of the certificate and its key, under the export password, at the path. */
	public static void exportCert(int media, String subject, String password, String exportPassword, String path) throws Failure {
		Entry e = find(media, subject);
		byte[] key = privateKey(e, password);
		if (exportPassword == null || exportPassword.isEmpty() || path == null) throw new Failure(ERR_PARAM, "");
		try {
			char[] pw = exportPassword.toCharArray();
			DEROctetString keyId = new DEROctetString(MessageDigest.getInstance("SHA-1").digest(e.cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes()));
			DERBMPString name = new DERBMPString(StandInCa.cn(e.cert.getSubject()));
			PKCS12SafeBagBuilder certBag = new PKCS12SafeBagBuilder(e.cert);
			certBag.addBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_friendlyName, name);
			certBag.addBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_localKeyId, keyId);
			PKCS12SafeBagBuilder keyBag = new PKCS12SafeBagBuilder(PrivateKeyInfo.getInstance(key), new BcPKCS12PBEOutputEncryptorBuilder(
					PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC, CBCBlockCipher.newInstance(new DESedeEngine())).build(pw));
			keyBag.addBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_friendlyName, name);
			keyBag.addBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_localKeyId, keyId);
			PKCS12PfxPduBuilder pfx = new PKCS12PfxPduBuilder();
			pfx.addEncryptedData(new BcPKCS12PBEOutputEncryptorBuilder(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC,
					CBCBlockCipher.newInstance(new DESedeEngine())).build(pw), new PKCS12SafeBag[] { certBag.build() });
			pfx.addData(keyBag.build());
			File file = devicePath(path);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), pfx.build(new BcPKCS12MacCalculatorBuilder(), pw).getEncoded());
		} catch (Exception ex) {
			throw new Failure(ERR_FILE_WRITE, "");
		}
	}

	/** A path as the device has it: /sdcard and /mnt/sdcard are the external storage. */
	public static File devicePath(String path) {
		String card = path.startsWith("/sdcard/") ? "/sdcard/" : path.startsWith("/mnt/sdcard/") ? "/mnt/sdcard/" : null;
		return card == null ? new File(path) : new File(Environment.getExternalStorageDirectory(), path.substring(card.length()));
	}

	/**
	 * seedCBCWithSHA1: the password, salt and count give 20 bytes by PBKDF1-SHA1; the first 16
	 * are the SEED key, the IV is the first 16 bytes of SHA-1 over the last 4.
	 */
	static byte[] seed(boolean encrypt, String password, byte[] salt, int iterations, byte[] data) throws Exception {
		PKCS5S1ParametersGenerator kdf = new PKCS5S1ParametersGenerator(new SHA1Digest());
		kdf.init(PBEParametersGenerator.PKCS5PasswordToBytes(password == null ? new char[0] : password.toCharArray()), salt, iterations);
		byte[] dk = ((KeyParameter) kdf.generateDerivedParameters(160)).getKey();
		byte[] iv = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(dk, 16, 20)), 16);
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(Arrays.copyOf(dk, 16)), iv));
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int n = cipher.processBytes(data, 0, data.length, out, 0);
		n += cipher.doFinal(out, n);
		return Arrays.copyOf(out, n);
	}
}
