// Part of the stand-in for the native crypto library (see ShadowCoreWrapper), written for this
// project: the CMS messages of the page's crypto calls. A signature (SignedData, Base64) gives back
// its content and is verified against the CA certificates the core trusts (media 1). Envelopes
// (EnvelopedData, Base64, AES-128-CBC content) are made for a password or for certificates (of the
// card, of the core's store, or given as PEM), and opened with the password or with a card
// certificate's key. The identity number the page sets (setIdNum) is checked against a signer's
// certificate and enveloped for a server's certificate with the random number of the signer's key,
// as KISA's identification scheme has it (getVidInfo gives it to the page).
package com.brilalin.wooribank.stubs;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.PasswordRecipientInformation;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.bc.BcCMSContentEncryptorBuilder;
import org.bouncycastle.cms.bc.BcPasswordEnvelopedRecipient;
import org.bouncycastle.cms.bc.BcPasswordRecipientInfoGenerator;
import org.bouncycastle.cms.bc.BcRSAKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.bc.BcRSAKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.bc.BcRSASignerInfoVerifierBuilder;
import org.bouncycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;

public class CmsData {
	/** Envelope types of getEnvelopeTypeAndCertSerial: for certificates, for a password. */
	static final int ENV_CERT = 1, ENV_PASSWORD = 3;
	/** Error codes: not such a message, no recipient it can open, a signature that does not hold. */
	public static final int ERR_FORMAT = -8064, ERR_RECIPIENT = -8060, ERR_SIGNED = -5320, ERR_VID_ENVELOPE = -1000;

	/** The identity number the page set last (setIdNum), and the envelope envelopIdNum made of it. */
	private static String idNum = "", vidInfo = "";

	static CMSSignedData signedData(String base64) throws CertStore.Failure {
		try {
			CMSSignedData cms = new CMSSignedData(Base64.getMimeDecoder().decode(base64));
			if (cms.getSignedContent() == null) throw new IllegalArgumentException("no content");
			return cms;
		} catch (Exception e) {
			throw new CertStore.Failure(ERR_FORMAT, "");
		}
	}

	/** The certificates of a PEM text (or of one certificate in Base64). */
	static List<X509CertificateHolder> certificates(String pem) {
		List<X509CertificateHolder> certs = new ArrayList<>();
		if (pem == null) return certs;
		try (PEMParser parser = new PEMParser(new StringReader(pem))) {
			for (Object o = parser.readObject(); o != null; o = parser.readObject()) {
				if (o instanceof X509CertificateHolder) certs.add((X509CertificateHolder) o);
			}
		} catch (Exception e) {
			// not PEM
		}
		if (certs.isEmpty()) {
			try {
				certs.add(new X509CertificateHolder(Base64.getMimeDecoder().decode(pem.trim())));
			} catch (Exception e) {
				// nor a certificate
			}
		}
		return certs;
	}

	/** The signed content (UTF-8) and the signers' certificate records. */
	static String[] plainData(String signed) throws CertStore.Failure {
		CMSSignedData cms = signedData(signed);
		StringBuilder certs = new StringBuilder();
		for (X509CertificateHolder c : cms.getCertificates().getMatches(null)) certs.append(CertStore.record(c)).append('\n');
		return new String[] { new String((byte[]) cms.getSignedContent().getContent(), StandardCharsets.UTF_8), certs.toString() };
	}

	/** The content, when every signer's signature holds and a trusted CA issued its certificate (not revoked). */
	static String verify(String signed) throws CertStore.Failure {
		CMSSignedData cms = signedData(signed);
		for (SignerInformation signer : cms.getSignerInfos().getSigners()) {
			X509CertificateHolder cert = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).stream().findFirst().orElse(null);
			boolean holds;
			try {
				holds = cert != null && signer.verify(new BcRSASignerInfoVerifierBuilder(new DefaultCMSSignatureAlgorithmNameGenerator(),
						new DefaultSignatureAlgorithmIdentifierFinder(), new DefaultDigestAlgorithmIdentifierFinder(), new BcDigestCalculatorProvider()).build(cert));
			} catch (Exception e) {
				holds = false;
			}
			if (!holds || CertStore.verify(cert) != 0) throw new CertStore.Failure(ERR_SIGNED, "");
		}
		return new String((byte[]) cms.getSignedContent().getContent(), StandardCharsets.UTF_8);
	}

	/** An envelope of the text for a password. */
	static String envelopePassword(String data, String password) throws CertStore.Failure {
		if (password == null || password.isEmpty()) throw new CertStore.Failure(CertStore.ERR_PARAM, "");
		return envelope(data.getBytes(StandardCharsets.UTF_8), null, password);
	}

	/** An envelope for the certificates of the lists ("\t\n" between entries: media id, subject). */
	static String envelopeCerts(String data, String mediaIds, String subjects) throws CertStore.Failure {
		String[] media = mediaIds == null ? new String[0] : mediaIds.split("\t\n"), dns = subjects == null ? new String[0] : subjects.split("\t\n");
		if (media.length == 0 || media.length != dns.length) throw new CertStore.Failure(CertStore.ERR_PARAM, "");
		List<X509CertificateHolder> to = new ArrayList<>();
		for (int i = 0; i < media.length; i++) {
			try {
				to.add(CertStore.cert(Integer.parseInt(media[i].trim()), dns[i]));
			} catch (NumberFormatException e) {
				throw new CertStore.Failure(CertStore.ERR_PARAM, "");
			}
		}
		return envelope(data.getBytes(StandardCharsets.UTF_8), to, null);
	}

	/** An envelope for the certificates of a PEM text. */
	static String envelopePem(String data, String pem) throws CertStore.Failure {
		List<X509CertificateHolder> to = certificates(pem);
		if (to.isEmpty()) throw new CertStore.Failure(CertStore.ERR_PEM_TEXT, "");
		return envelope(data.getBytes(StandardCharsets.UTF_8), to, null);
	}

	private static String envelope(byte[] data, List<X509CertificateHolder> to, String password) throws CertStore.Failure {
		try {
			CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
			if (password != null) gen.addRecipientInfoGenerator(new BcPasswordRecipientInfoGenerator(CMSAlgorithm.AES128_CBC, password.toCharArray()));
			if (to != null) for (X509CertificateHolder c : to) gen.addRecipientInfoGenerator(new BcRSAKeyTransRecipientInfoGenerator(c));
			CMSEnvelopedData env = gen.generate(new CMSProcessableByteArray(data), new BcCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build());
			return Base64.getEncoder().encodeToString(env.getEncoded());
		} catch (Exception e) {
			throw new CertStore.Failure(CertStore.ERR_PARAM, "");
		}
	}

	private static CMSEnvelopedData enveloped(String base64) throws CertStore.Failure {
		try {
			return new CMSEnvelopedData(Base64.getMimeDecoder().decode(base64));
		} catch (Exception e) {
			throw new CertStore.Failure(ERR_FORMAT, "");
		}
	}

	/**
	 * Type (1 for certificates, 3 for a password) and the serial (hex) of the recipient certificate
	 * to open it with: one on the card when there is, else the first.
	 */
	static Object[] typeAndSerial(String env) throws CertStore.Failure {
		String serial = null;
		for (RecipientInformation r : enveloped(env).getRecipientInfos().getRecipients()) {
			if (r instanceof PasswordRecipientInformation) return new Object[] { ENV_PASSWORD, "" };
			if (!(r.getRID() instanceof KeyTransRecipientId)) continue;
			String s = ((KeyTransRecipientId) r.getRID()).getSerialNumber().toString(16);
			if (serial == null) serial = s;
			for (CertStore.Entry e : CertStore.userCerts()) {
				if (e.cert.getSerialNumber().toString(16).equals(s)) return new Object[] { ENV_CERT, s };
			}
		}
		if (serial == null) throw new CertStore.Failure(ERR_FORMAT, "");
		return new Object[] { ENV_CERT, serial };
	}

	/** The text of an envelope, opened with the key of the card's certificate (and its password). */
	static String openWithCert(String env, int media, String subject, String password) throws CertStore.Failure {
		CertStore.Entry e = CertStore.find(media, subject);
		byte[] key = CertStore.privateKey(e, password);
		RecipientInformation r = enveloped(env).getRecipientInfos().get(new KeyTransRecipientId(e.cert.getIssuer(), e.cert.getSerialNumber()));
		if (r == null) throw new CertStore.Failure(ERR_RECIPIENT, "");
		try {
			return new String(r.getContent(new BcRSAKeyTransEnvelopedRecipient(PrivateKeyFactory.createKey(key))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			throw new CertStore.Failure(ERR_FORMAT, "");
		}
	}

	/** The text of an envelope, opened with the password. */
	static String openWithPassword(String env, String password) throws CertStore.Failure {
		for (RecipientInformation r : enveloped(env).getRecipientInfos().getRecipients()) {
			if (!(r instanceof PasswordRecipientInformation)) continue;
			try {
				return new String(r.getContent(new BcPasswordEnvelopedRecipient(password == null ? new char[0] : password.toCharArray())), StandardCharsets.UTF_8);
			} catch (Exception e) {
				throw new CertStore.Failure(CertStore.ERR_PASSWORD, "");
			}
		}
		throw new CertStore.Failure(ERR_RECIPIENT, "");
	}

	static synchronized void setIdNum(String vid) {
		idNum = vid == null ? "" : vid;
		vidInfo = "";
	}

	/**
	 * The identity number set last is the owner's of the card certificate (its key's random number
	 * gives the virtual ID the certificate carries): SEQUENCE { number, random } enveloped for the
	 * server's certificate (PEM) becomes what getVidInfo gives.
	 */
	static synchronized void envelopIdNum(int media, String subject, String password, String serverPem) throws CertStore.Failure {
		vidInfo = "";
		if (idNum.isEmpty()) throw new CertStore.Failure(ERR_VID_ENVELOPE, "");
		CertStore.verifyOwner(media, subject, password, idNum);
		byte[] r = StandInCa.randomNum(CertStore.privateKey(CertStore.find(media, subject), password));
		List<X509CertificateHolder> to = certificates(serverPem);
		if (to.isEmpty()) throw new CertStore.Failure(CertStore.ERR_PEM_TEXT, "");
		try {
			byte[] vid = new DERSequence(new ASN1Encodable[] { new DERPrintableString(idNum), new DERBitString(r) }).getEncoded();
			vidInfo = envelope(vid, to, null);
		} catch (java.io.IOException e) {
			throw new CertStore.Failure(CertStore.ERR_PARAM, "");
		}
	}

	static synchronized String vidInfo() {
		return vidInfo;
	}
}
