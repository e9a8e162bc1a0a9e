/*
 * Encrypts and decrypts keypad data in 16-byte blocks through a SeedCBC instance, keeping the key
 * in a TransKeyCipherData that the Serializable constructor can restore. The String and no-arg
 * constructors build no SeedCBC, so setSecureKey or generateSecureKey must run before encryptData,
 * decryptData or getDecryptCipherData. Every call uses the same fixed IV.
 */
package com.quarira.transkey;

import java.io.Serializable;
import java.security.SecureRandom;

public class TransKeyCipher
{
	public static final String CIPHER_ALGORITHM_SEED = "SEED";
		
	TransKeyCipherData transkeyCipherData;
	
	private static byte[] DEFAULT_IV = { 'M', 'o', 'b', 'i', 'l', 'e',
		'T', 'r', 'a', 'n', 's', 'K', 'e', 'y', '1', '0' };
	
	SeedCBC SeedEx;
	
	public TransKeyCipher(String aCipherAlgo)
	{
		transkeyCipherData = new TransKeyCipherData();
		transkeyCipherData.algorithm = aCipherAlgo;
	}
	
	public TransKeyCipher()
	{
		transkeyCipherData = new TransKeyCipherData();
		transkeyCipherData.algorithm = CIPHER_ALGORITHM_SEED;
	}
	
	public TransKeyCipher(Serializable aData) throws Exception
	{
		if(!(aData instanceof TransKeyCipherData))
			throw new Exception("Invalid Data!");
			
		transkeyCipherData = (TransKeyCipherData)aData;
	
		SeedEx = new SeedCBC();
		SeedEx.SeedContext_SetKey(transkeyCipherData.cryptKey);
	}
	
	public void setSecureKey(byte[] pSecKey)
	{
		transkeyCipherData.cryptKey = pSecKey;
		SeedEx = new SeedCBC();
		SeedEx.SeedContext_SetKey(transkeyCipherData.cryptKey);
	}
	
	public byte[] getSecureKey()
	{
		return transkeyCipherData.cryptKey;
	}
	
	public void generateSecureKey()
	{
		SecureRandom secureRandom = new SecureRandom();
		transkeyCipherData.cryptKey = new byte[16];
		for(int i = 0; i<16; i++)
		{
			// 0~127 범위의 값을 생성함
			transkeyCipherData.cryptKey[i] = (byte) secureRandom.nextInt(128);
		}

		// Rebuilt so later calls use the new key, as in setSecureKey.
		SeedEx = new SeedCBC();
		SeedEx.SeedContext_SetKey(transkeyCipherData.cryptKey);
	}
	
	public byte[] encryptData(byte[] pData, int pSize)
	{		
		// Always one 16-byte block, whatever pSize is.
		byte[] encryptedData = new byte[16];
		SeedEx.SeedContext_EncryptCbc(DEFAULT_IV, pData, pSize, encryptedData);
		
		return encryptedData;
	}
	
	public static String asHexString(byte[] buf)
	{
		 StringBuffer strbuf = new StringBuffer(buf.length * 2);

		 for(int i=0; i<buf.length; i++) 
		 {
			 // Values below 0x10 get a leading zero, so each byte yields exactly two lowercase hex
			 // digits.
			 if(((int) buf[i] & 0xff) < 0x10)
				 strbuf.append("0");
			 strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
		 }
		 
		return strbuf.toString();
	}
	
	public static byte[] toByteArray(String hexStr)
	{
		int len = hexStr.length();
		// Expects an even number of hex digits; each pair becomes one byte.
		byte[] data = new byte[len / 2];
		
		for (int i = 0; i < len; i += 2)
		{
			data[i / 2] = (byte) ((Character.digit(hexStr.charAt(i), 16) << 4)
				+ Character.digit(hexStr.charAt(i + 1), 16));
		}
		
		return data;
	}
	
	public String getDecryptCipherData(String pHexString)
	{
		String plainData = "";
		
		// Only whole blocks pass, each 16-byte block being 32 hex digits.
		if(pHexString == null || pHexString.length() < 16*2 || pHexString.length() % (16*2) != 0)
			return "";		
		
		byte[] cipherData = toByteArray(pHexString);
		byte[] tmpBuf = new byte[16];
		
		int size = pHexString.length() / (16 * 2);
		for(int i=0; i<size; i++)
		{						
			
			try
			{
				System.arraycopy(cipherData, i * 16, tmpBuf, 0, 16);
				
				byte[] tmpDecryptData = new byte[16];
				
				SeedEx.SeedContext_DecryptCbc(DEFAULT_IV, tmpBuf, 16, tmpDecryptData);
				
				// Byte 0 is a 1-based keypad type and byte 1 a 1-based position in that row, so 1
				// and 3 give c; a bad index lands in the catch, and the whole result becomes
				// empty.
				plainData += KeypadView.STRING_TABLE[tmpDecryptData[0] - 1].charAt(tmpDecryptData[1] - 1);
			}
			catch(Exception e)
			{
				return "";
			}
		}
		
		return plainData;
		
	}

	public byte[] decryptData(byte[] pCipherData, int size)
	{
		byte[] decryptedData = new byte[16];
		SeedEx.SeedContext_DecryptCbc(DEFAULT_IV, pCipherData, size, decryptedData);		
		return decryptedData;
	}
}
