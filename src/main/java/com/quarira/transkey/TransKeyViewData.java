/*
 * Serializable state of a TransKeyView: keypad mode, input options, shared string tables,
 * encrypted key blocks and matching placeholders, enough to rebuild the view.
 */
package com.quarira.transkey;

import java.io.Serializable;

public class TransKeyViewData implements Serializable {
	private static final long serialVersionUID = -5132722754018720241L;

	StringBuffer[] transStringTable = new StringBuffer[2];
	int ckKeypadType;
	int inputType;
	String label;
	int curKeypadIndex;
	
    byte[] cipherData;
    int realDataLength;                   //real data Length, not string length
    String dummyValues = "";
    int maxLength;
}
