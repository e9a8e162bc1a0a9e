package com.brilalin.wooribank.biz.terms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;

@SuppressWarnings({"unused", "unchecked"})
public class TermsDone extends Activity implements View.OnClickListener, BizInterface {
	
	private Common_BottomBar mBottomBar;    //하단에 보이는 네비게이션바 
	private CommonUtil mCommUtil;
	
	@Override
	//Activity가 처음 호출될 때 실행되는 함수
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// Reuses the terms_cert_done layout, which must contain btnTermsCertOK.
			setContentView(R.layout.terms_cert_done);//terms_cert_done.xml 파일을 불러들인다.
			
			mCommUtil = new CommonUtil(TermsDone.this); //CommonUtil 인스턴스 생성
			mBottomBar = new Common_BottomBar(TermsDone.this, "스마트뱅킹서비스가입");//하단바 생성.(현재 액티비티와 화면 제목을 넘긴다.)
			
			findViewById(R.id.btnTermsCertOK).setOnClickListener(this);
			
		}
		catch(Exception exception)//설정중 오류 발생시
		{
			BizDialog.Error(TermsDone.this, "[B999]\n처리중 오류가 발생하였습니다.", exception);
		}
	}

	@Override
	//버튼 등 View의 클릭시 실행되는 함수
	public void onClick(View v) 
	{
		// onClick has no try block, so an exception thrown here is not turned into a dialog.
		Button btnOK = (Button) findViewById(R.id.btnTermsCertOK);
		
		if(v.getId() == R.id.btnTermsCertOK) //확인을 눌렀을때
		{
			// The session is marked logged out before CM0003 is sent and before the main menu
			// opens.
			BizSession.putLogout();
			
			HashMap<String, Object> reqMsg = new HashMap<String, Object>();
			mCommUtil.msgTrSend("CM0003",reqMsg, false, false);
			Intent intent = new Intent(TermsDone.this, Main_Menu.class); //Activity 객체를 새로 생성하여 startActivity 함수로 호출한다.
			// CLEAR_TOP drops the sign-up screens if a Main_Menu instance is already on the stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(intent);
		}
	}

	@Override
	//거래를 전송후 정상적으로 거래를 수신받을 때 실행되는 함수
	public void msgTrRecv(String _tran_cd, Object obj_data) {}

	@Override
	public void msgTrError(String _tran_cd, Object obj_data) {}

	@Override
	public void msgTrNotFound(String _tran_cd, Object obj_data) {}
	
	@Override
	//거래를 전송할 때 실행되는 함수
	public Boolean msgTrSend(String _tran_cd) 
	{
		return null;
	}
	

}
