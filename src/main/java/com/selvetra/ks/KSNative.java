package com.selvetra.ks;

public class KSNative {
	static{
		// The native library is loaded once, when the class is first used, before any native
		// method can be called.
		System.loadLibrary("mysign_android_vm");
	}
	public native static int pkcs1Verify(byte[] msg, int msgLen, byte[] sig, int sigLen, byte[] pubKey, int pubKeyLen);
	
	
	public static int verifySignature(byte[] bOrg, byte[] bSignedData, byte[] bCertificate) throws Exception {
		CertificateBase certificate = new CertificateBase(bCertificate);
		// The key passed to the native check is the parsed certificate's public key. Any negative
		// native result becomes an exception, while zero and positive values are returned
		// unchanged.
		byte[] pubKey = certificate.getPublicKeyBytes();
		int ret = KSNative.pkcs1Verify(bOrg, bOrg.length, bSignedData, bSignedData.length, pubKey, pubKey.length);
		if (ret < 0) throw new Exception("in decode2 sign verification fail");
		return ret;
	}
}
