// Stand-in for the secure gateways (XecureGate) in front of the bank's and the demo's web servers,
// written for this project: their certificates and keys (bank.json "gateways": address, subject,
// issued by StandInCa or self-signed, whether the user's certificate is asked for) and the gateway's
// side of block encryption (see BlockChannel): it opens the key exchange of a session's first
// message with its key, checks the user's certificate and signature when it asked for them, and
// answers in the session. The handshake's hello (the gateway's certificate) is given to the
// native stand-in directly (certificate). The demo has its own CA, which gives the demo's users
// their certificates (demoUser). Its page is the demo's
// /XecureDemo/iphone/other_iphone_response_xml.jsp: q = messages joined by ";" (EncTest: an empty
// GET, then the POST body); the answer, encrypted, is the text the last message carried.
package com.brilalin.wooribank.stubs;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.operator.bc.BcRSAContentSignerBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class GatewayTx {
	/** Certificate and key per gateway address, made once per run. */
	private static final Map<String, StandInCa.Issued> identities = new HashMap<>();
	private static StandInCa.Issued demoCa;
	/** Session keys per session id, as the key exchanges gave them. */
	private static final Map<String, byte[]> sessions = new HashMap<>();

	static void register(BankServer server) {
		server.page("/XecureDemo/iphone/other_iphone_response_xml.jsp", GatewayTx::demo);
	}

	/** The gateway's record in bank.json, or null. */
	private static JSONObject gateway(String xaddr) {
		try {
			JSONArray all = BankServer.start().data().getJSONArray("gateways");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).optString("address").equalsIgnoreCase(xaddr)) return all.getJSONObject(i);
			}
			return null;
		} catch (Exception e) {
			throw new IllegalStateException("gateways", e);
		}
	}

	private static synchronized StandInCa.Issued identity(String xaddr) {
		JSONObject g = gateway(xaddr);
		if (g == null) return null;
		StandInCa.Issued id = identities.get(g.optString("address"));
		if (id != null) return id;
		try {
			String subject = g.getString("subject");
			id = g.getString("issuer").equals("ca") ? StandInCa.issue(subject) : make(subject, null, false);
		} catch (Exception e) {
			throw new IllegalStateException("gateway " + xaddr, e);
		}
		identities.put(g.optString("address"), id);
		return id;
	}

	/** A certificate for the subject with a new key, signed by the issuer (itself when null). */
	private static StandInCa.Issued make(String subject, StandInCa.Issued issuer, boolean ca) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		X500Name name = StandInCa.name(subject);
		long day = 24L * 3600 * 1000;
		Date from = new Date(System.currentTimeMillis() - day);
		X509v3CertificateBuilder builder = new X509v3CertificateBuilder(issuer == null ? name : issuer.cert.getSubject(), new BigInteger(63, new SecureRandom()),
				from, new Date(from.getTime() + 366 * day), name, SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
		if (ca) builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
		byte[] signer = issuer == null ? pair.getPrivate().getEncoded() : issuer.privateKeyInfo;
		X509CertificateHolder cert = builder.build(new BcRSAContentSignerBuilder(StandInCa.SHA256_RSA, StandInCa.SHA256).build(PrivateKeyFactory.createKey(signer)));
		return new StandInCa.Issued(cert, PrivateKeyInfo.getInstance(pair.getPrivate().getEncoded()).getEncoded());
	}

	/** The demo's own CA ("Nortevia Demo CA", self-signed), which issues the demo's users their certificates. */
	public static synchronized X509CertificateHolder demoCa() {
		try {
			if (demoCa == null) demoCa = make("cn=Nortevia Demo CA,ou=demo,o=nortevia,c=kr", null, true);
			return demoCa.cert;
		} catch (Exception e) {
			throw new IllegalStateException("demo CA", e);
		}
	}

	/** A demo certificate for the subject, on the card under the password, as the demo site gives its users one. */
	public static X509CertificateHolder demoUser(String subject, String password) {
		try {
			demoCa();
			StandInCa.Issued user = make(subject, demoCa, false);
			CertStore.putOnCard(user, password);
			return user.cert;
		} catch (Exception e) {
			throw new IllegalStateException("demo certificate", e);
		}
	}

	/** The certificate the gateway at that address (host:port) shows; null when none answers there. */
	public static X509CertificateHolder certificate(String xaddr) {
		StandInCa.Issued id = identity(xaddr);
		return id == null ? null : id.cert;
	}

	/** Whether the gateway signs users in with their certificates. */
	static boolean asksForUser(String xaddr) {
		JSONObject g = gateway(xaddr);
		return g != null && g.optString("client_auth").equals("Y");
	}

	/** The session key of a message's session: from its key exchange, or as an earlier one gave it. */
	private static synchronized byte[] sessionKey(String xaddr, String id, String hello) throws Exception {
		if (hello.isEmpty()) return sessions.get(id);
		String[] parts = hello.split(",");
		byte[] wrapped = Base64.getDecoder().decode(parts[0]);
		AsymmetricBlockCipher rsa = new PKCS1Encoding(new RSAEngine());
		rsa.init(false, PrivateKeyFactory.createKey(identity(xaddr).privateKeyInfo));
		byte[] key = rsa.processBlock(wrapped, 0, wrapped.length);
		if (asksForUser(xaddr)) {
			// the user's certificate must be the CA's and have signed the key exchange
			if (parts.length != 3) return null;
			X509CertificateHolder user = new X509CertificateHolder(Base64.getDecoder().decode(parts[1]));
			RSADigestSigner verifier = new RSADigestSigner(new SHA256Digest());
			verifier.init(false, PublicKeyFactory.createKey(user.getSubjectPublicKeyInfo()));
			verifier.update(wrapped, 0, wrapped.length);
			if (!StandInCa.isOwn(user) || StandInCa.isRevoked(user) || !verifier.verifySignature(Base64.getDecoder().decode(parts[2]))) return null;
		}
		sessions.put(id, key);
		return key;
	}

	private static void demo(HttpExchange ex) throws Exception {
		String host = ex.getRequestHeaders().getFirst("Host");
		String xaddr = (host == null ? "" : host.replaceAll(":.*", "")) + ":443";
		String q = BankServer.form(ex).get("q");
		if (identity(xaddr) == null || q == null) {
			BankServer.reply(ex, 404, "text/plain", "no gateway".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String id = null, text = null;
		byte[] key = null;
		try {
			for (String message : q.split(";")) {
				String[] parts = BlockChannel.parts(message);
				id = parts[0];
				key = sessionKey(xaddr, id, parts[1]);
				if (key == null) break;
				text = new String(BlockChannel.open(key, parts[2]), BlockChannel.TEXT);
			}
		} catch (Exception e) {
			key = null;
		}
		if (key == null) {
			BankServer.reply(ex, 403, "text/plain", "no session".getBytes(StandardCharsets.UTF_8));
			return;
		}
		BankServer.reply(ex, 200, "text/plain; charset=EUC-KR", BlockChannel.seal(id, "", key, text.getBytes(BlockChannel.TEXT)).getBytes(StandardCharsets.US_ASCII));
	}
}
