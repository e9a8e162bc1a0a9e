// Part of the stand-in for the native crypto library (see ShadowCoreWrapper), written for this
// project: block encryption, the secure channel with a gateway (GatewayTx is the gateway's side).
// The first message to a gateway makes the handshake: the gateway's certificate (its hello) is
// checked against the CA certificates the core trusts, and one it cannot check is shown on the
// calling screen (openVerifyErrorWindow) for the user to go on or stop; a gateway that asks for
// the user's certificate has the calling screen pick one (openSignCertSelectWindow). The session
// key (SEED, 16 random bytes) then goes to the gateway RSA-encrypted for its certificate, with the
// user's certificate and signature over it when there is one, in that first message. A message is
// "<session id>.<key exchange or nothing>.<Base64 of IV and SEED-CBC ciphertext>".
package com.brilalin.wooribank.stubs;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;

import android.content.Context;

import com.brilalin.wooribank.nortevia.ui.crypto.BlockMgrCallBackActivity;

public class BlockChannel {
	/** The channel's text encoding (the gateway's pages are EUC-KR). */
	static final Charset TEXT = Charset.forName("EUC-KR");
	/** Error codes: no gateway answers there, the user stopped, a message that does not open. */
	public static final int ERR_CONNECT = -3102, ERR_CANCELED = -3103, ERR_MESSAGE = -3104;

	/** The plain text as a message of the session with the gateway; the handshake first when there is none. */
	static String encrypt(long sessionId, String xaddr, String plain, String caList, Context caller) throws CertStore.Failure {
		Object[] channel = SecureSessions.channel(xaddr);
		if (channel == null) {
			handshake(sessionId, xaddr, caList, caller);
			channel = SecureSessions.channel(xaddr);
		}
		return seal((String) channel[0], (String) channel[2], (byte[]) channel[1], (plain == null ? "" : plain).getBytes(TEXT));
	}

	/** The text of a message the gateway sent in the session. */
	static String decrypt(String xaddr, String message, String charset) throws CertStore.Failure {
		Object[] channel = SecureSessions.channel(xaddr);
		if (channel == null) throw new CertStore.Failure(SecureSessions.ERR_NO_SESSION, "");
		String[] parts = parts(message);
		if (!parts[0].equals(channel[0])) throw new CertStore.Failure(ERR_MESSAGE, "");
		return new String(open((byte[]) channel[1], parts[2]), Charset.forName(charset == null || charset.isEmpty() ? "EUC-KR" : charset));
	}

	private static void handshake(long sessionId, String xaddr, String caList, Context caller) throws CertStore.Failure {
		X509CertificateHolder server = GatewayTx.certificate(xaddr);
		if (server == null) throw new CertStore.Failure(ERR_CONNECT, "");
		BlockMgrCallBackActivity screen = caller instanceof BlockMgrCallBackActivity ? (BlockMgrCallBackActivity) caller : null;
		int trust;
		try {
			trust = CertStore.verify(server);
		} catch (CertStore.Failure f) {
			trust = f.code;
		}
		if (trust != 0) {
			if (trust == 2) trust = CertStore.ERR_REVOKED;
			if (screen == null) throw new CertStore.Failure(trust, "");
			screen.openVerifyErrorWindow(CertStore.record(server), ShadowCoreWrapper.ERROR_TEXT.get(trust));
			if ((Integer) field(screen, "mResultValueFromVerifyErrorWindow") != 0) throw new CertStore.Failure(ERR_CANCELED, "");
		}
		CertStore.Entry user = null;
		byte[] userKey = null;
		if (GatewayTx.asksForUser(xaddr)) {
			if (screen == null) throw new CertStore.Failure(ERR_CANCELED, "");
			// the implementations take (issuer list, gateway address, session id)
			screen.openSignCertSelectWindow(caList == null ? "" : caList, xaddr, (int) sessionId);
			int media = (Integer) field(screen, "mMediaIDForSignCertSelectWindow");
			if (media == -1) throw new CertStore.Failure(ERR_CANCELED, "");
			user = CertStore.find(media, (String) field(screen, "mSubjectDNForSignCertSelectWindow"));
			userKey = CertStore.privateKey(user, (String) field(screen, "mPasswordForSignCertSelectWindow"));
		}
		SecureSessions.open(xaddr, server, user == null ? null : user.subject);
		byte[] key = (byte[]) SecureSessions.channel(xaddr)[1];
		try {
			AsymmetricBlockCipher rsa = new PKCS1Encoding(new RSAEngine());
			rsa.init(true, PublicKeyFactory.createKey(server.getSubjectPublicKeyInfo()));
			byte[] wrapped = rsa.processBlock(key, 0, key.length);
			String hello = Base64.getEncoder().encodeToString(wrapped);
			if (user != null) {
				RSADigestSigner signer = new RSADigestSigner(new SHA256Digest());
				signer.init(true, PrivateKeyFactory.createKey(userKey));
				signer.update(wrapped, 0, wrapped.length);
				hello += "," + Base64.getEncoder().encodeToString(user.cert.getEncoded()) + "," + Base64.getEncoder().encodeToString(signer.generateSignature());
			}
			SecureSessions.hello(xaddr, hello);
		} catch (Exception e) {
			SecureSessions.delete(xaddr);
			throw new CertStore.Failure(ERR_CONNECT, "");
		}
	}

	private static Object field(BlockMgrCallBackActivity screen, String name) {
		try {
			Field f = BlockMgrCallBackActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
	}

	/** A message: the session id, the key exchange ("" when sent before) and the data under the key. */
	static String seal(String id, String hello, byte[] key, byte[] data) {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] enc = seed(true, key, iv, data);
		byte[] body = Arrays.copyOf(iv, 16 + enc.length);
		System.arraycopy(enc, 0, body, 16, enc.length);
		return id + "." + hello + "." + Base64.getEncoder().encodeToString(body);
	}

	/** Session id, key exchange and body of a message. */
	static String[] parts(String message) throws CertStore.Failure {
		String[] parts = message == null ? new String[0] : message.trim().split("\\.", -1);
		if (parts.length != 3) throw new CertStore.Failure(ERR_MESSAGE, "");
		return parts;
	}

	/** The data of a message's body, under the key. */
	static byte[] open(byte[] key, String body) throws CertStore.Failure {
		try {
			byte[] b = Base64.getDecoder().decode(body);
			return seed(false, key, Arrays.copyOf(b, 16), Arrays.copyOfRange(b, 16, b.length));
		} catch (Exception e) {
			throw new CertStore.Failure(ERR_MESSAGE, "");
		}
	}

	private static byte[] seed(boolean encrypt, byte[] key, byte[] iv, byte[] data) {
		try {
			PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
			cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
			byte[] out = new byte[cipher.getOutputSize(data.length)];
			int n = cipher.processBytes(data, 0, data.length, out, 0);
			n += cipher.doFinal(out, n);
			return Arrays.copyOf(out, n);
		} catch (Exception e) {
			throw new IllegalArgumentException("SEED", e);
		}
	}
}
