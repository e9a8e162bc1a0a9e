package com.selvetra.ks;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * KSCertificate. 생성자에서 Certificate binary 를 읽어 그 값을 수시로 리턴한다.
 */
public class KSCertificate extends CertificateBase {
	private String path;
	private String policy;
	private String expiredTime;
	private boolean expired;
	private String subjectName; 
	private String issuerName;
	private byte[] certHash;
	/**
	 * KSCertificate. 생성자에서 Certificate의 바이너리를 읽고 해쉬를 구한다. 
	 * @param bCert
	 * @param pth
	 * @throws KSException
	 */
	public KSCertificate(byte[] bCert, String pth) throws KSException{
		// The hash is taken from the same bytes the base class parses, so it always describes this
		// certificate's binary.
		super(bCert);
		path = pth;
		certHash = new CertificateHasher().hash(bCert);
	}
	/**
	 * 만료시간 문자열을 리턴한다. 
	 */
	public String getExpiredTime() {
		// This re-reads field 3 on every call, so the cached field only holds the last value read.
		expiredTime = getField(3);
		return this.expiredTime;
	}
	/**
	 * 발급자 이름을 리턴한다. 
	 */
	public String getIssuerName() {
		try {
			// If the name cannot be decoded, the stack trace is printed and the previously read
			// value is returned, which is null on the first call.
			issuerName = readIssuerName();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return this.issuerName;
	}
	/**
	 * 인증서 경로를 리턴한다. 
	 */
	public String getPath() {
		return this.path;
	}
	/**
	 * 인증서 정책 이름을 리턴한다. 
	 * 정책 이름을 알아낼 수 없는 경우 인증서 경로의 폴더 이름으로 구분한다.
	 */
	@Override
	public String getPolicy() {
		try{
			// If the base class cannot supply a policy, the name falls back to the storage path: a
			// path containing "KISA" is treated as the root CA, and any other path as a licensed
			// CA.
			policy = super.getPolicy();
		}
		catch(Exception e){
			if(path.indexOf("KISA") != -1){
				policy = "최상위CA";
			}
			else{
				policy = "공인CA";
			}
		}
		return this.policy;
	}
	/**
	 * 인증서 소유자 이름을 리턴한다. 
	 */
	public String getSubjectName() {
		try {
			// As with the issuer name, a decoding failure returns the last value read, which is
			// null if nothing was read before.
			subjectName = super.readSubjectName();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return subjectName;
	}
	/**
	 * 만료 여부 확인
	 * @return 만료여부
	 */
	public boolean isExpired(){
		// expiredBytes is read as YYMMDDhhmmss, and the year is always placed in the 2000s. For
		// example, "251231235959" becomes 2025, month 11 (Calendar months start at 0), day 31,
		// 23:59:59.
		String st = new String(expiredBytes);
		int year = Integer.parseInt("20" + st.substring(0, 2));
		int month = Integer.parseInt(st.substring(2, 4)) - 1;
		int date = Integer.parseInt(st.substring(4, 6));
		int hour = Integer.parseInt(st.substring(6, 8));
		int minute = Integer.parseInt(st.substring(8, 10));
		int second = Integer.parseInt(st.substring(10, 12));

		// The calendar uses the default time zone, so the same bytes can fall on a different
		// instant on devices set to different zones.
		GregorianCalendar yesign_calendar = new GregorianCalendar(year, month, date);
		yesign_calendar.set(Calendar.HOUR_OF_DAY, hour);
		yesign_calendar.set(Calendar.MINUTE, minute);
		yesign_calendar.set(Calendar.SECOND, second);

		GregorianCalendar today = new GregorianCalendar();
		// The certificate counts as expired when its expiry is not strictly after now, so an
		// expiry equal to the current time is already expired.
		this.expired = !(yesign_calendar.after(today));
		return this.expired;
	}
}
