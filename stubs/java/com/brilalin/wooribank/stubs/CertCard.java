// Stand-in for the phone's SD card as a customer brings it, written for this project: the bank's
// certification authority (StandInCa) issues the customer's certificate, and the card holds it
// with its private key, locked with the customer's certificate password, in the NPKI folders.
package com.brilalin.wooribank.stubs;

import org.bouncycastle.cert.X509CertificateHolder;

public class CertCard {
	/** Puts the certificate of the subject ("cn=...,ou=...,o=...,c=kr") and its key on the card. */
	public static X509CertificateHolder put(String subjectDn, String password) {
		try {
			StandInCa.Issued issued = StandInCa.issue(subjectDn);
			CertStore.putOnCard(issued, password);
			return issued.cert;
		} catch (Exception e) {
			throw new IllegalStateException("certificate of " + subjectDn, e);
		}
	}
}
