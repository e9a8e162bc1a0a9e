package com.quarira.transkey;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED-128 in CBC mode without padding. The caller's iv array is only read, never written, so one
 * IV array can be shared by many ciphers.
 */
public class SeedCBC
{
	/**
	 * SEED's block and key are both 16 bytes, so this one constant checks both.
	 */
	private static final int BLOCK_SIZE = 16;

	private SEEDEngine encryptEngine;
	private SEEDEngine decryptEngine;

	public SeedCBC()
	{
	}

	/**
	 * Sets the 128-bit key. Any other key length is rejected.
	 */
	public void SeedContext_SetKey(byte[] key16)
	{
		if (key16 == null || key16.length != BLOCK_SIZE)
			throw new IllegalArgumentException("SEED key must be 16 bytes, got "
					+ (key16 == null ? "none" : Integer.toString(key16.length)));

		KeyParameter keyParameter = new KeyParameter(key16);
		encryptEngine = new SEEDEngine();
		// One engine per direction, so encryption and decryption can alternate without re-keying.
		encryptEngine.init(true, keyParameter);
		decryptEngine = new SEEDEngine();
		decryptEngine.init(false, keyParameter);
	}

	/**
	 * Encrypts len bytes of in (a multiple of 16) into out, chaining from iv.
	 */
	public void SeedContext_EncryptCbc(byte[] iv, byte[] in, int len, byte[] out)
	{
		checkArguments(encryptEngine, iv, in, len, out);

		byte[] chain = new byte[BLOCK_SIZE];
		System.arraycopy(iv, 0, chain, 0, BLOCK_SIZE);
		byte[] block = new byte[BLOCK_SIZE];

		// A len of 0 writes nothing. Example: a len of 32 runs two blocks, at offsets 0 and 16.
		for (int offset = 0; offset < len; offset += BLOCK_SIZE)
		{
			for (int i = 0; i < BLOCK_SIZE; i++)
				block[i] = (byte) (in[offset + i] ^ chain[i]);

			encryptEngine.processBlock(block, 0, out, offset);
			// The ciphertext just written becomes the next block's chain value. Because
			// in[offset..] is read before this block is written, in and out may be the same array.
			System.arraycopy(out, offset, chain, 0, BLOCK_SIZE);
		}
	}

	/**
	 * Decrypts len bytes of in (a multiple of 16) into out, chaining from iv.
	 */
	public void SeedContext_DecryptCbc(byte[] iv, byte[] in, int len, byte[] out)
	{
		checkArguments(decryptEngine, iv, in, len, out);

		byte[] chain = new byte[BLOCK_SIZE];
		System.arraycopy(iv, 0, chain, 0, BLOCK_SIZE);
		byte[] cipherBlock = new byte[BLOCK_SIZE];
		byte[] block = new byte[BLOCK_SIZE];

		for (int offset = 0; offset < len; offset += BLOCK_SIZE)
		{
			// Kept aside first, so in and out may be the same array.
			System.arraycopy(in, offset, cipherBlock, 0, BLOCK_SIZE);
			decryptEngine.processBlock(cipherBlock, 0, block, 0);

			for (int i = 0; i < BLOCK_SIZE; i++)
				out[offset + i] = (byte) (block[i] ^ chain[i]);

			// Chains from the saved ciphertext, because out may already have overwritten it in in.
			System.arraycopy(cipherBlock, 0, chain, 0, BLOCK_SIZE);
		}
	}

	private static void checkArguments(SEEDEngine engine, byte[] iv, byte[] in, int len, byte[] out)
	{
		if (engine == null)
			throw new IllegalStateException("SEED key not set");
		// Of a longer iv, only the first 16 bytes are used.
		if (iv == null || iv.length < BLOCK_SIZE)
			throw new IllegalArgumentException("SEED CBC needs a 16-byte IV");
		// All checks run before any byte is written, so a rejected call leaves out untouched.
		if (len < 0 || len % BLOCK_SIZE != 0)
			throw new IllegalArgumentException("SEED CBC length must be a multiple of 16: " + len);
		if (in == null || in.length < len || out == null || out.length < len)
			throw new IllegalArgumentException("SEED CBC buffer shorter than " + len + " bytes");
	}
}
