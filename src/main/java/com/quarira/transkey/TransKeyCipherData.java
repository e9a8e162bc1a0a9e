package com.quarira.transkey;

import java.io.Serializable;

/**
 * Serializable state of a TransKeyCipher: the algorithm name and the secure key, so a cipher can
 * be rebuilt with the same key.
 */
public class TransKeyCipherData implements Serializable
{
	/**
	 * Kept fixed so a Bundle saved before a compatible change of this class still deserializes.
	 */
	private static final long serialVersionUID = 3361840581213427057L;

	String algorithm;
	/**
	 * The key itself, so saving this object puts the key into the saved instance state.
	 */
	byte[] cryptKey;

	public TransKeyCipherData()
	{
	}
}
