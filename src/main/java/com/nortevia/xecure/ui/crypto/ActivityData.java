package com.nortevia.xecure.ui.crypto;

import java.util.Hashtable;
import java.util.Map;

/**
 * Buffers shared between the core's callbacks and the windows that fill them, by key.
 */
public class ActivityData {
	/**
	 * A Hashtable is synchronized, so windows and callbacks on different threads can share it.
	 * Each buffer is also the lock its waiter is notified on.
	 */
	public static Map<String, StringBuffer> parameters = new Hashtable<String, StringBuffer>();
}
