package com.selvetra.ks;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash of a certificate's DER bytes (SHA-1, the certificate thumbprint).
 */
public class CertificateHasher {

	public CertificateHasher() {
	}

	/**
	 * A new MessageDigest per call, so concurrent calls share no state. The result is 20 bytes.
	 */
	public byte[] hash(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform provides SHA-1.
			throw new IllegalStateException(e);
		}
	}
}
