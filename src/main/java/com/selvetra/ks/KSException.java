/*
 * Checked exception; the int constructor turns a result code into decimal message text.
 */
package com.selvetra.ks;

public class KSException extends Exception {

	public KSException(){
		super();
	}
	public KSException(int code){
		super(Integer.toString(code));
	}
	public KSException(String message){
		super(message);
	}
}
