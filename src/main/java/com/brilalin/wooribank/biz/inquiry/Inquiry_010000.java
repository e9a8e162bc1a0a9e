/*
 * Sends the AP0001 transaction through CommonUtil with an empty request map as soon as the
 * activity is created, then hands on the reply. msgTrRecv passes the reply's string form to the
 * tabbed Inquiry_010100 screen and finishes, and msgTrError only finishes, so this screen does not
 * stay on the back stack after a reply or an error.
 */
package com.brilalin.wooribank.biz.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;

public class Inquiry_010000 extends Activity implements BizInterface {

	// TR전송 유틸
	private CommonUtil _commonutil;
	
	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try
		{
			setContentView(R.layout.inquiry_010000);

			// TR전송 유틸
			_commonutil = new CommonUtil(this);
			
			// TR전송
			msgTrSend("AP0001");
		}
		catch (Exception e)
		{
			// A failure in layout or sending shows B999 instead of crashing; nothing finishes the
			// activity here.
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}		
	}

	// msgTrSend
	@Override
	public Boolean msgTrSend(String _tran_cd) {

		HashMap<String,Object> reqMsg = new HashMap<String,Object>();
		
		try
		{
			// Only AP0001 is accepted; any other code shows B921 and returns false without sending
			// anything.
			if( _tran_cd.equals("AP0001") )
			{
				_commonutil.msgTrSend(_tran_cd, reqMsg, false);
			}
			else
			{
				BizDialog.Error(this, "[B921]\n처리중 오류가 발생하였습니다.", _tran_cd);
				return false;
			}
		}		
		catch (Exception e)
		{
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
			return false;
		}
		
		return true;
		
	}

	// msgTrRecv
	@Override
	public void msgTrRecv(String _tran_cd, Object objMsg) {
		
		try
		{
			if( _tran_cd.equals("AP0001") )
			{
				// 계좌조회 화면 이동
				Intent intent = new Intent(this, Inquiry_010100.class);
				// The reply goes on as its toString() text under the same key; Inquiry_010101
				// later parses that text as a JSON array.
				intent.putExtra("AP0001", objMsg.toString());
				// 스택에서 대상 액티비티 위의 액티비티 제거
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Finishing here means Back from the account screen does not come back to this
				// screen.
				finish();
			}
			else
				BizDialog.Error(this, "[B921]\n처리중 오류가 발생하였습니다.", _tran_cd);
		}
		catch (Exception e)
		{
			BizDialog.Error(this, "[B102]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	// msgTrError
	@Override
	public void msgTrError(String _tran_cd, Object objMsg) {
		
		// On a transaction error the screen just closes, with no dialog raised here.
		finish();
	}

	@Override
	public void msgTrNotFound(String tranCd, Object tranResData) {
		
	}

}
