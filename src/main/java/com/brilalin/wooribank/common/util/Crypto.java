package com.brilalin.wooribank.common.util;

import java.security.MessageDigest;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import android.util.Base64;

/**
 * Encrypts the values BizPref keeps: SEED in CBC mode with a key and IV derived from the seed
 * (the phone number), Base64 text out. Without a seed the empty string is used.
 */
public class Crypto {
	private static byte[] mKey;
	private static byte[] mIv;

	public static synchronized void initSeed(String seed) {
		try {
			// The first 16 bytes of the SHA-256 digest are the key and the last 16 the IV. SEED
			// takes a 128-bit key and a 128-bit block.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(("wooribank:" + (seed == null ? "" : seed)).getBytes("UTF-8"));
			mKey = new byte[16];
			mIv = new byte[16];
			System.arraycopy(hash, 0, mKey, 0, 16);
			System.arraycopy(hash, 16, mIv, 0, 16);
		} catch (Exception e) {
			// SHA-256 and UTF-8 are required on every Java platform, so this is not expected to
			// happen.
			throw new IllegalStateException(e);
		}
	}

	public static String encrypt(String plain) throws Exception {
		// null and "" both give "", and decrypt maps "" back to "", so an empty value round-trips.
		if (plain == null || plain.equals("")) return "";
		byte[] out = run(true, plain.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String cipher) throws Exception {
		if (cipher == null || cipher.equals("")) return "";
		// Text made under another seed, or damaged text, usually fails the padding check in
		// doFinal and throws.
		byte[] out = run(false, Base64.decode(cipher, Base64.NO_WRAP));
		return new String(out, "UTF-8");
	}

	/**
	 * Same class lock as initSeed, so key and IV are never read halfway through a change.
	 */
	private static synchronized byte[] run(boolean encrypt, byte[] in) throws Exception {
		if (mKey == null) initSeed(null);
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(mKey), mIv));
		// getOutputSize is an upper bound. Encrypting 5 bytes gives 16 and 16 bytes give 32. After
		// decryption the padding is cut off by trimming to len.
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		len += cipher.doFinal(out, len);
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}
}
