package com.selvetra.ks;

/**
 * 인증서 처리 결과 코드
 */
public interface KSResult {

	/**
	 * 인증서 처리 작업 성공
	 */
	public static int SUCC = 0;
	
	/**
	 * 인증서 비밀번호가 일치하지 않습니다<br>
	 */
	public static int FAIL_INVALID_PASSWORD = -101;
	/**
	 * 잘못된 입력값입니다<br>
	 */
	public static int FAIL_CERT_INVALID_INPUT = -301;
	/**
	 * 인증서 삭제 중 오류가 발생하였습니다<br>
	 */	
	public static int FAIL_CERT_DELETE = -302;
	
	//-201 ~ -300 HSA 에러
	/**
	 * 통신 중 오류가 발생하였습니다<br>
	 */
	public static int FAIL_HSA_NETWORK = -201;
	/**
	 * 파일 I/O 오류입니다<br>
	 */
	public static int FAIL_HSA_FILE_IO = -202;
	/**
	 * 폰인증 작업이 취소되었습니다<br>
	 */
	public static int FAIL_HSA_CANCEL = -203;
	/**
	 * 데이터가 변조되었습니다<br>
	 */
	public static int FAIL_HSA_DATA_MODIFIED = -204;
	/**
	 * HSA 요청이 거부되었습니다<br>
	 */
	public static int FAIL_HSA_INVALID_IDV = -205;
	/**
	 * 데이터 암호화 실패 <br>
	 */	
	public static int FAIL_HSA_ENC = -206;	
	/**
	 * 폰인증 작업 중 오류입니다<br>
	 */
	public static int FAIL_HSA_ETC = -207;
	
	
}
