package com.brilalin.wooribank.biz.terms;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;

@SuppressWarnings({"unused", "unchecked"})
public class TermsCertDone extends Activity implements View.OnClickListener, BizInterface {
	
	private Common_BottomBar mBottomBar;    //하단에 보이는 네비게이션바 
	
	@Override
	//Activity가 처음 호출될 때 실행되는 함수
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.terms_cert_done);//terms_cert_done.xml 파일을 불러들인다.
			
			// The intent is read but not used.
			getIntent();
			
		}
		catch(Exception exception)//설정중 오류 발생시
		{
			BizDialog.Error(TermsCertDone.this, "[B999]\n처리중 오류가 발생하였습니다.", exception);
		}
	}

	@Override
	//버튼 등 View의 클릭시 실행되는 함수
	public void onClick(View v) 
	{
		try
		{
			// The click id is read and ignored, so clicks have no effect here.
			v.getId();
			
		} catch(Exception exception)//설정중 오류 발생시
		{
			BizDialog.Error(TermsCertDone.this, "[B102]\n처리중 오류가 발생하였습니다.", exception);
		}
	}

	@Override
	//거래를 전송후 정상적으로 거래를 수신받을 때 실행되는 함수
	public void msgTrRecv(String _tran_cd, Object obj_data) {
	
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
		// Returns null rather than true or false, so a caller must not unbox the result without
		// checking it.
		return null;
	}
	

}
