package com.brilalin.wooribank.biz.terms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"unused", "unchecked"})
public class TermsList extends Activity implements View.OnClickListener, BizInterface {
	
	private Common_BottomBar mBottomBar;    //하단에 보이는 네비게이션바 
	private CommonUtil mCommUtil;
	// Set from a boolean extra. This decides whether the banker number field is shown and passed
	// on.
	boolean bankerNo;
	String _scrt_mns, _scrt_f_no, _scrt_b_no;
	EditText edtBankerNo;
	
	@Override
	//Activity가 처음 호출될 때 실행되는 함수
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.terms_list);//terms_list.xml 파일을 불러들인다.
			
			mCommUtil = new CommonUtil(TermsList.this); //CommonUtil 인스턴스 생성
			mBottomBar = new Common_BottomBar(TermsList.this, "스마트뱅킹서비스가입");//하단바 생성.(현재 액티비티와 화면 제목을 넘긴다.)
			
			Intent intent = getIntent(); //실행시킨 View 에서 보내는 파라미터를 intent 변수에 담는다.
			
			FrameLayout bankerNoLayout = (FrameLayout)findViewById(R.id.bankerNoLayout);
			edtBankerNo = (EditText)findViewById(R.id.edtBankerNo);
			
			ImageView imgBtnAgree = (ImageView)findViewById(R.id.imgBtnAgree);
			ImageView imgBtnDisAgree = (ImageView)findViewById(R.id.imgBtnDisAgree);
			
			imgBtnAgree.setOnClickListener(this);
			imgBtnDisAgree.setOnClickListener(this);
			
			// Read here as a boolean under "BankerNo". TermsCert later reads the same key as a
			// String set in msgTrRecv.
			bankerNo = intent.getBooleanExtra("BankerNo",false);
			
			if(bankerNo == false) {
				bankerNoLayout.setVisibility(View.GONE);
				edtBankerNo.setVisibility(View.GONE);
			}else {
				bankerNoLayout.setVisibility(View.VISIBLE);
				edtBankerNo.setVisibility(View.VISIBLE);
			}
			
		}
		catch(Exception exception)//설정중 오류 발생시
		{
			BizDialog.Error(TermsList.this, "[B999]\n처리중 오류가 발생하였습니다.", exception);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try 
		{
			//하단바 버튼을 갱신한다.
			mBottomBar.menuChangeButtonBar();
		} catch (Exception e) 
		{
			BizDialog.Error(TermsList.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	@Override
	//버튼 등 View의 클릭시 실행되는 함수
	public void onClick(View v) 
	{
		try
		{
			if(v.getId() == R.id.imgBtnAgree)
			{
				msgTrSend("AG0023");
			}
			else if(v.getId() == R.id.imgBtnDisAgree)
			{
				Intent intent = new Intent(this,TermsJoin.class); //Activity 객체를 새로 생성하여 startActivity 함수로 호출한다.
				// Returns to an existing TermsJoin without finishing this activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
			}
			
		} catch(Exception e)//설정중 오류 발생시
		{
			BizDialog.Error(TermsList.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	@Override
	//거래를 전송후 정상적으로 거래를 수신받을 때 실행되는 함수
	public void msgTrRecv(String _tran_cd, Object obj_data) {
		
		JSONObject res_data = new JSONObject();
		JSONArray res_data_list = (JSONArray)obj_data;

		try{
			if(_tran_cd.equals("AG0023"))
			{
				JSONObject result = res_data_list.getJSONObject(0);
				_scrt_mns = result.getString("_scrt_mns");
				_scrt_f_no = result.getString("_scrt_f_no");
				_scrt_b_no = result.getString("_scrt_b_no");
				
				Intent intent = new Intent(this,TermsCert.class); //Activity 객체를 새로 생성하여 startActivity 함수로 호출한다.
				intent.putExtra("_scrt_mns",_scrt_mns);
				
				// Only type "K" forwards the card index numbers. For "O", TermsCert receives null
				// for both.
				if(_scrt_mns.equals("K")) {
					intent.putExtra("_scrt_f_no", _scrt_f_no);
					intent.putExtra("_scrt_b_no", _scrt_b_no);
				}
				// The typed banker number is forwarded only when the field was shown. It may be an
				// empty String.
				if(bankerNo == true) {
					if(edtBankerNo.getText()!=null) {
						intent.putExtra("BankerNo", edtBankerNo.getText().toString());
					}
				}
				
				startActivity(intent);
			}
		}
		catch(Exception exception)//설정중 오류 발생시
		{
			BizDialog.Error(TermsList.this, "[B102]\n처리중 오류가 발생하였습니다.", exception);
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
		HashMap<String, Object> reqMsg = new HashMap<String, Object>();

		try {
			if(_tran_cd.equals("AG0023"))
			{
				// AG0023 is sent with an empty request map.
				mCommUtil.msgTrSend(_tran_cd, reqMsg);
			}
			else    //거래번호가 일치하는 거래번호가 없을 경우
			{
				BizDialog.Alert(TermsList.this,"전문송신 미등록 전문번호입니다.");
				return false;
			}
		} catch (Exception e) {
			BizDialog.Alert(TermsList.this,"전문송신중 오류가 발생하였습니다");
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
