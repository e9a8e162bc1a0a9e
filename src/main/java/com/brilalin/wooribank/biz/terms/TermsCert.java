package com.brilalin.wooribank.biz.terms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"unused", "unchecked"})
public class TermsCert extends Activity implements View.OnClickListener, BizInterface {
	
	private Common_BottomBar mBottomBar;    //하단에 보이는 네비게이션바 
	private CommonUtil _commonutil; 	//각 Activity에서 필요한 CommonUtil 함수들을 모아놓은 클래스
	
	private EditText edtCertWord;   //OTP 비밀번호 입력창
	private EditText edtCertCardFront;  //보안카드 비밀번호 입력창(안)
	private EditText edtCertCardBack;   //보안카드 비밀번호 입력창(밖)
	String g_ret_otp;   //OTP 비밀번호 보안 암호화글
	String g_ret_scrpwd1;   //보안카드 비밀번호 보안 암호화글(안)
	String g_ret_scrpwd2;   //보안카드 비밀번호 보안 암호화글(밖)
	private String cardSecNumber;    //보안카드 번호
	private String checkCertType;
	
	@Override
	//Activity가 처음 호출될 때 실행되는 함수
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.terms_cert);//terms_cert.xml 파일을 불러들인다.
			
			LinearLayout termsCertCard = (LinearLayout)findViewById(R.id.termsCertCard);
			LinearLayout termsCertOTP = (LinearLayout)findViewById(R.id.termsCertOTP);
			LinearLayout buttonLayout = (LinearLayout)findViewById(R.id.ButtonLinear);
			LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
			
			Intent intent = getIntent(); //실행시킨 View 에서 보내는 파라미터를 intent 변수에 담는다.
			_commonutil = new CommonUtil(TermsCert.this);
			
			mBottomBar = new Common_BottomBar(TermsCert.this, "스마트뱅킹서비스가입");//하단바 생성.(현재 액티비티와 화면 제목을 넘긴다.)
			
			// "O" shows only the OTP panel and "K" shows only the card panel. Any other value
			// hides both panels and the buttons, then sends AG0024 at once with no typed values.
			checkCertType = intent.getStringExtra("_scrt_mns");
			
			if(checkCertType.equals("O")) {
				termsCertCard.setVisibility(View.GONE);
				termsCertOTP.setVisibility(View.VISIBLE);
				
			}else if(checkCertType.equals("K")) {
				termsCertOTP.setVisibility(View.GONE);
				termsCertCard.setVisibility(View.VISIBLE);
				
				TextView txtCertCardFront = (TextView)findViewById(R.id.txtCertCardFront);
				TextView txtCertCardBack = (TextView)findViewById(R.id.txtCertCardBack);
				// The two index numbers shown here tell the user which security card cells to
				// enter.
				txtCertCardFront.setText(intent.getStringExtra("_scrt_f_no"));
				txtCertCardBack.setText(intent.getStringExtra("_scrt_b_no"));
			}else {
				termsCertOTP.setVisibility(View.GONE);
				termsCertCard.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);
				
				// Sent before any keypad result arrives, so all three password fields are still
				// null in the request.
				msgTrSend("AG0024");
			}

			String cardSecNumber1 = intent.getStringExtra("_scrt_f_no");
			String cardSecNumber2 = intent.getStringExtra("_scrt_b_no");
			// Front and back index numbers are joined. For example, "12" and "34" give "1234".
			// msgTrSend only sends this value for type "K".
			cardSecNumber = cardSecNumber1+ cardSecNumber2;
			
			edtCertWord = (EditText) findViewById(R.id.edtCertWord);
			edtCertCardFront = (EditText) findViewById(R.id.edtCertCardFront);
			edtCertCardBack = (EditText) findViewById(R.id.edtCertCardBack);
			
			Button btnTermsCertOk = (Button) findViewById(R.id.btnTermsCertOK);
			Button btnTermsCertCancel = (Button) findViewById(R.id.btnTermsCertCancel);
			btnTermsCertOk.setOnClickListener(this);
			btnTermsCertCancel.setOnClickListener(this);
			// The edit fields react to clicks so that input comes from the secure keypad activity,
			// not typed text.
			edtCertWord.setOnClickListener(this);
			edtCertCardFront.setOnClickListener(this);
			edtCertCardBack.setOnClickListener(this);
		}
		catch(Exception exception)//설정중 오류 발생시
		{
			BizDialog.Error(TermsCert.this, "[B999]\n처리중 오류가 발생하였습니다.", exception);
		}
	}

	@Override
	//버튼 등 View의 클릭시 실행되는 함수
	public void onClick(View v) 
	{
		try
		{
			if(v.getId() == R.id.btnTermsCertOK) //확인을 눌렀을때
			{
				msgTrSend("AG0024"); 
			}
			else if(v.getId() == R.id.btnTermsCertCancel) //취소버튼 눌렀을때
			{
				Intent intent = new Intent(this,TermsJoin.class); //Activity 객체를 새로 생성하여 startActivity 함수로 호출한다.
				// CLEAR_TOP returns to an existing TermsJoin instance and drops the screens
				// stacked above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
				finish();
			}
			else if(v.getId() == R.id.edtCertWord)	//otp 비밀번호를 입력받는 창 클릭시
			{
				// Request codes 1, 2 and 3 must match the cases in onActivityResult. The last
				// argument is the input length: 6 for OTP and 2 for each card field.
				_commonutil.intentTransKeyActivity(1,"OTP 비밀번호",6);//보안키패드를 인텐트로 실행한다.(CommonUtil.java)
			}
			else if(v.getId() == R.id.edtCertCardFront)	//보안카드 번호(안)를 입력받는 창 클릭시
			{
				_commonutil.intentTransKeyActivity(2,"보안카드비밀번호 첫번째",2);//보안키패드를 인텐트로 실행한다.(CommonUtil.java)
			}
			else if(v.getId() == R.id.edtCertCardBack)	//보안카드 번호(밖)를 입력받는 창 클릭시
			{
				_commonutil.intentTransKeyActivity(3,"보안카드비밀번호 두번째",2);//보안키패드를 인텐트로 실행한다.(CommonUtil.java)
			}
			
		} catch(Exception exception)//설정중 오류 발생시
		{
			BizDialog.Error(TermsCert.this, "[B102]\n처리중 오류가 발생하였습니다.", exception);
		}
	}

	@Override
	//거래를 전송후 정상적으로 거래를 수신받을 때 실행되는 함수
	public void msgTrRecv(String _tran_cd, Object obj_data) {
		
		JSONObject res_data = new JSONObject();
		JSONArray res_data_list = (JSONArray)obj_data;

		try{
			if(_tran_cd.equals("AG0024"))
			{
				JSONObject result = res_data_list.getJSONObject(0);
				String _ret_join = result.getString("_ret_join");
				
				// Only "0000" moves on to TermsDone. Any other code is shown with the error message
				// and leaves this screen as it is.
				if(_ret_join.equals("0000")) {
					Intent intent = new Intent(this,TermsDone.class);
					startActivity(intent);
				}else {
					BizDialog.Error(TermsCert.this, "[B102]\n처리중 오류가 발생하였습니다.", _ret_join);
					return;
				}
			}
		}
		catch(Exception exception)//설정중 오류 발생시
		{
			BizDialog.Error(TermsCert.this, "[B102]\n처리중 오류가 발생하였습니다.", exception);
		}
	}

	@Override
	//거래에러시 실행되는 함수
	public void msgTrError(String _tran_cd, Object obj_data) {}

	@Override
	//거래결과값이 없을시 실행되는 함수
	public void msgTrNotFound(String _tran_cd, Object obj_data){}
	
	@Override
	//거래를 전송할 때 실행되는 함수
	public Boolean msgTrSend(String _tran_cd) 
	{
		//req_data	: 서버에 전송할 데이터
		HashMap<String, Object> req_data = new HashMap<String, Object>();
		
		TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		Intent intent = getIntent();
		try {
			if(_tran_cd.equals("AG0024"))    //거래번호가 일치하는가를 조사
			{
				req_data.put("_dec_yn","Y");
				
				if(checkCertType.equals("O")) {
					// OTP sends an empty card number. For a type that is neither O nor K,
					// "_sec_number" is not put at all.
					req_data.put("_sec_number","");
				}else if(checkCertType.equals("K")) {
					req_data.put("_sec_number",cardSecNumber);
				}
				
				// All three password values are sent whatever the type, so the unused ones go as
				// null.
				req_data.put("_sec_pwd",g_ret_otp);
				req_data.put("_sec_pwd1",g_ret_scrpwd1);
				req_data.put("_sec_pwd2",g_ret_scrpwd2);
				// The key name says MAC address, but the value put is the line-1 phone number from
				// TelephonyManager.
				req_data.put("_COM_USERMACADDR",tMgr.getLine1Number());
				// Banker number as a String from TermsList. It is null when that screen had the
				// banker field hidden.
				req_data.put("_cvsBankNo8",intent.getStringExtra("BankerNo"));
				
				_commonutil.msgTrSend(_tran_cd, req_data);
			}
			else    //거래번호가 일치하는 거래번호가 없을 경우
			{
				BizDialog.Alert(TermsCert.this,"전문송신 미등록 전문번호입니다.");//오류메세지 띄우기
				return false;
			}
		} catch (Exception e) {
			BizDialog.Alert(TermsCert.this,"전문송신중 오류가 발생하였습니다"); //오류메세지 띄우고 함수 종료
			e.printStackTrace();
			return false;
		}
		return true;
	}
	@Override
	//Activity 종료시 호출되는 함수
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		try {
			// A cancelled keypad changes nothing, so any earlier value stays in place.
			if (resultCode == RESULT_OK) //정상적으로 끝난 경우
			{
		        switch(requestCode)
		        {
		        case 1:
		        	//OTP 비밀번호 입력 종료시
					EditText edtCertWord = (EditText) findViewById(R.id.edtCertWord);
					// The field shows only a mask. The value sent is the one stored from
					// getTransKeyDecrypt.
					edtCertWord.setText("******");
					g_ret_otp = _commonutil.getTransKeyDecrypt(edtCertWord,intent);
		            break;
		        case 2:
					EditText edtCertCardFront = (EditText) findViewById(R.id.edtCertCardFront);
					edtCertCardFront.setText("**");
					g_ret_scrpwd1 = _commonutil.getTransKeyDecrypt(edtCertCardFront,intent);
		            break;
		        case 3:
					EditText edtCertCardBack = (EditText) findViewById(R.id.edtCertCardBack);
					edtCertCardBack.setText("**");
					g_ret_scrpwd2 = _commonutil.getTransKeyDecrypt(edtCertCardBack,intent);
		            break;
		        // Any request code other than 1 to 3 is reported with that code in the error
		        // dialog.
		        default:
		        	BizDialog.Error(TermsCert.this,"[B924]\n처리중 오류가 발생하였습니다.", Integer.toString(requestCode)); //오류메세지 띄우고 종료
		        }
			}
		}
		catch(Exception exception)//설정중 오류 발생시
		{
			BizDialog.Error(TermsCert.this, "[B999]\n처리중 오류가 발생하였습니다.", exception);
		}

	}
	

}
