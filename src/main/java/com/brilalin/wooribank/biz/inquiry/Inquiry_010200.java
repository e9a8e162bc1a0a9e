/*
 * Shows the detail screen for one account. onCreate reads the account's extras from the launching
 * Intent, shows or hides the transfer and transaction-history buttons from their yes/no flags,
 * sets the title and sends transaction "AP0022" with the account number through CommonUtil.
 * msgTrRecv takes a JSONArray reply, unpacks the "_acct_info_list" array from its first element
 * and inflates one title/value row per entry into the list layout. Button clicks pass a subset of
 * the same extras on to the history screen or the remittance screen. preActivity, read from
 * "ACTIVITY_PREVIOUS", decides whether the history button and Back return by finishing or by
 * relaunching the previous screen.
 */
package com.brilalin.wooribank.biz.inquiry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.remit.Remit_010100;
import com.brilalin.wooribank.biz.util.BizConst;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 계좌상세화면
 *
 */
public class Inquiry_010200 extends Activity implements View.OnClickListener,BizInterface{
	/**
	 * Created in onCreate and used by msgTrSend to hand the request to the server layer.
	 */
	private CommonUtil _commonutil;
	/**
	 * Bottom bar labelled "계좌조회", built in onCreate and refreshed in onResume each time the screen
	 * comes to the front.
	 */
	private Common_BottomBar _commonBtmBar;
	/**
	 * Class name of the launching screen. It is kept non-null (empty when absent) so that onClick
	 * and onKeyDown can call equals() on it directly.
	 */
	private String preActivity = "";
	/**
	 * Account number from the ACCT_NO extra, sent as "_inq_acc_no" in the AP0022 request.
	 */
	private String _inq_acc_no = "";
	
	/********************************************************************
	Function: Activity 생성시 처리
	Return: void
	********************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		try
		{
			//화면보기  계좌상세화면 
			setContentView(R.layout.inquiry_010200);
			//공통함수 Setting 
			_commonutil = new CommonUtil(this);
			//하단 공통 처리 Setting 
			_commonBtmBar = new Common_BottomBar(this, "계좌조회");
			
			try
			{
				// A missing extra gives null, which is mapped to "" like any exception here, so a
				// screen opened without this key matches no class name.
				preActivity = getIntent().getStringExtra("ACTIVITY_PREVIOUS");
				if(preActivity == null) preActivity = "";
			}
			catch(Exception ec)
			{
				preActivity = "";
			}
			
			String ACCT_NAME		= BizConst.Inquiry_010101_Extras.ACCT_NAME; 	//계좌별칭
			String ACCT_OUTYN 		= BizConst.Inquiry_010101_Extras.ACCT_OUTYN;	//출금가능유무
			String ACCT_HISTORY 	= BizConst.Inquiry_010101_Extras.ACCT_HISTORY;	//거래내역조회 가능유무
			
			
			//출금 계좌인경우만 계좌이체 버튼 활성 처리 
			if(getIntent().getStringExtra(ACCT_OUTYN).toString()==null || getIntent().getStringExtra(ACCT_OUTYN).toString().equals("N"))
			{
				// Only the literal value "N" hides the button. Any other value, for example "Y",
				// shows it and attaches the click handler.
				findViewById(R.id.btn_acc_trans).setVisibility(View.GONE);
			}else{
				findViewById(R.id.btn_acc_trans).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_acc_trans).setOnClickListener(this);
			}
			
			
			//거래내역조회 가능 계좌일 경우에 거래내역조회 버튼 활성 처리 
			if(getIntent().getStringExtra(ACCT_HISTORY)==null || getIntent().getStringExtra(ACCT_HISTORY).toString().equals("N"))
			{
				findViewById(R.id.btn_tradedetailserch).setVisibility(View.GONE);
			}
			else
			{
				// Unlike the transfer button, this branch does not set visibility, so the button
				// keeps whatever visibility the layout gives it.
				findViewById(R.id.btn_tradedetailserch).setOnClickListener(this);
			}
			
			//Title  계좌별명 Setting 
			TextView Detailtitle = (TextView)findViewById(R.id.Detailtitle );
			Detailtitle.setText( getIntent().getStringExtra(ACCT_NAME).toString() );
			
			//계좌번호 Setting 
			_inq_acc_no		= getIntent().getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_NO);		//계좌번호
			
			//사용자 전송메시지 호출 
			msgTrSend("AP0022");
		}catch (Exception e)	{
			// Any failure during setup shows error dialog B999 instead of ending the activity. The
			// steps after the failing one are skipped, so the AP0022 request may never be sent.
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.",e);
			e.printStackTrace();
		}
	}
	
	/********************************************************************
	 * Function: 액티비티 재개시 처리 
	 * Return: void
	********************************************************************/
	@Override
	protected void onResume() {
		super.onResume();
		// 하단버튼 변경
		_commonBtmBar.menuChangeButtonBar();
	}
	
	/********************************************************************
	 * Function: 버튼 클릭시 처리 
	 * Parameter: View v
	 * Return: void
	********************************************************************/
	@Override
	public void onClick(View v)	{
		Intent intent = null;
		switch(v.getId())
		{
			case R.id.btn_tradedetailserch:					//거래내역조회화면으로 이동 버튼 
				
				// If this screen was opened from the history screen, finishing returns to that
				// existing instance instead of stacking a second one. For example, history →
				// detail → history button pops back to the first history screen.
				if( preActivity.equals(Inquiry_010201.class.getName()) ) 
				{
					finish();
				}else{
					
					intent = new Intent(this, Inquiry_010201.class);
					CopyExtras(intent,BizConst.Inquiry_010101_Extras.ACCT_NAME_DSP);	//계좌별명
					CopyExtras(intent,BizConst.Inquiry_010101_Extras.ACCT_NAME);		//계좌별명
					CopyExtras(intent,BizConst.Inquiry_010101_Extras.ACCT_NO);			//계좌번호
					CopyExtras(intent,BizConst.Inquiry_010101_Extras.ACCT_DASH);		//대시포함된계좌번호
					CopyExtras(intent,BizConst.Inquiry_010101_Extras.ACCT_REM);			//상품명
					CopyExtras(intent,BizConst.Inquiry_010101_Extras.ACCT_REM_DSP);		//상품명(삭제포함)
					CopyExtras(intent,BizConst.Inquiry_010101_Extras.ACCT_NICK);		//계좌별명
					CopyExtras(intent,BizConst.Inquiry_010101_Extras.ACCT_OUTYN);		//출금가능 여부
					CopyExtras(intent,BizConst.Inquiry_010101_Extras.ACCT_GBN);			//계좌명
					CopyExtras(intent,BizConst.Inquiry_010101_Extras.ACCT_XPDT);		//만기일
					CopyExtras(intent,BizConst.Inquiry_010101_Extras.ACCT_HISTORY);		//거래내역조회 가능여부
					
					// Records this class under the same key that onCreate reads, so the next
					// screen can tell where it was opened from.
					intent.putExtra("ACTIVITY_PREVIOUS", Inquiry_010200.class.getName());
					// "AP0001" is passed on unchanged. If this screen did not receive it,
					// getStringExtra yields null and that null is stored.
					intent.putExtra("AP0001", getIntent().getStringExtra("AP0001"));
					startActivity(intent);
				}
				
				break;
			case R.id.btn_acc_trans:						//이체 버튼 
				//이체화면으로 이동 
				intent = new Intent(this, Remit_010100.class);
				// The remittance screen receives only the plain and dashed account numbers, not
				// the other account extras.
				CopyExtras(intent,BizConst.Inquiry_010101_Extras.ACCT_NO);
				CopyExtras(intent,BizConst.Inquiry_010101_Extras.ACCT_DASH);
				startActivity(intent);
				break;
		}
	}
		
	/********************************************************************
	* Function: Intent간 Param 복사 
	* Parameter1: Intent
	* Parameter2: String
	* Return: void 
	********************************************************************/
	public void CopyExtras(Intent _intent, String _key)
	{
		// Copies one string extra under the same key from this screen's launching Intent into the
		// outgoing one.
		_intent.putExtra(_key, getIntent().getStringExtra(_key).toString());
	}
	
	/********************************************************************
	* Function: MessageCommunication을 위한 서버전송 
	* Parameter1: String
	* Return: Boolean 
	********************************************************************/
	@Override
	public Boolean msgTrSend(String _tran_cd) {
		Boolean bReturn = false;
		try {
			
			// (1)서버전송에 필요한 parameter 정보를 HashMap 에 담는다.
			HashMap<String, Object> task_data = new HashMap<String, Object>();
			task_data.put("_inq_acc_no", _inq_acc_no);		//계좌번호
			
			// (2)서버 전송 Main
			_commonutil.msgTrSend(_tran_cd, task_data);
			// True only means the send call returned without throwing. The reply is processed
			// separately, in msgTrRecv.
			bReturn = true;

		} catch (Exception e) {
			e.printStackTrace();
			bReturn = false;
			return bReturn;
		}
		return bReturn;
	}
	
	/********************************************************************
	* Function: 서버전송에 대한 응답 처리 
	* Parameter1: String
	* Parameter2: Object
	* Return: void 
	********************************************************************/
	@Override
	@SuppressWarnings("null")
	public void msgTrRecv(String _tran_cd, Object objMsg) {
		JSONObject priDiv = new JSONObject();
		JSONArray arrMsg = (JSONArray) objMsg;
		JSONObject rptDiv = null;
		
		try {
			
			// Resets the list height to wrap its content and removes old rows, so a repeated reply
			// replaces the rows instead of appending to them.
			ViewGroup.LayoutParams lp = findViewById(R.id.list).getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			findViewById(R.id.list).setLayoutParams(lp);
			((LinearLayout) findViewById(R.id.list)).removeAllViews();
			
			// The first object must carry "_acct_info_list" as a string holding a JSON array. Each
			// element needs "_acct_title" and "_acct_value"; otherwise getString throws and the
			// rows added before the failure stay on screen.
			rptDiv = arrMsg.getJSONObject(0);
			arrMsg = new JSONArray(rptDiv.getString("_acct_info_list"));
			
			for(int i=0;i<arrMsg.length();i++) {
				inquiryDetailItem item = new inquiryDetailItem(arrMsg.getJSONObject(i).getString("_acct_title"), arrMsg.getJSONObject(i).getString("_acct_value"));
				// Each row is a fresh inflation of the item layout, without a parent, and is added
				// to the list in the same order as the array.
				View vi = LayoutInflater.from(this).inflate(R.layout.inquiry_010200_item, null);
				TextView tt1 = (TextView) vi.findViewById(R.id.txtItem);
				TextView tt2 = (TextView) vi.findViewById(R.id.txtValue);
				tt1.setVisibility(View.VISIBLE);
				tt2.setVisibility(View.VISIBLE);
				if (tt1 != null)
					tt1.setText(item.getTitle());

				if (tt2 != null) {
					// The colour is reset to black for every row, so only the matching titles get
					// the highlight colour below.
					tt2.setTextColor(Color.BLACK);
					// Titles "현재잔액" and "출금가능액" show their values in RGB (0xfb, 0x82, 0x18); all
					// other values stay black.
					if (item.getTitle().toString().equals("현재잔액") || item.getTitle().toString().equals("출금가능액"))
						tt2.setTextColor(Color.rgb(0xfb, 0x82, 0x18));
					tt2.setText(item.getValue());
				}
				((LinearLayout) findViewById(R.id.list)).addView(vi);
			}
			// Requests a redraw after all rows have been added in one pass.
			findViewById(R.id.list).invalidate();
		} catch (Exception e) {
			// Parse failures are only printed. No dialog appears, and the list keeps the rows
			// added so far.
			e.printStackTrace();
		}
		
	}
	
	/********************************************************************
	* Function: 서버전송에서 오류 발생시 처리 
	* Parameter1: String
	* Parameter2: Object
	* Return: void 
	********************************************************************/
	@Override
	public void msgTrError(String _tran_cd, Object objMsg) {
	}

	/**
	 * Neither callback does anything, so the screen keeps whatever rows it already shows.
	 */
	@Override
	public void msgTrNotFound(String tranCd, Object tranResData) {
	}
	
	
	/**
	 * Renders the same row as msgTrRecv, but through an adapter. It reuses convertView when one is
	 * given, inflates the item layout otherwise, and applies the same colour rule for each
	 * position.
	 */
	private class CustomAdapter extends ArrayAdapter<inquiryDetailItem> {
		private final ArrayList<inquiryDetailItem> items;

		public CustomAdapter(Context _context, int _textViewResourceId, ArrayList<inquiryDetailItem> _objects) {
			super(_context, _textViewResourceId, _objects);
			this.items = _objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.inquiry_010200_item, null);
			}

			inquiryDetailItem item = items.get(position);

			// A null entry leaves the row as inflated or recycled, so a reused view can still show
			// an earlier item's text.
			if (item != null) {
				TextView tt1 = (TextView) v.findViewById(R.id.txtItem);
				TextView tt2 = (TextView) v.findViewById(R.id.txtValue);

				if (tt1 != null)
					tt1.setText(item.getTitle());

				if (tt2 != null) {
					tt2.setTextColor(Color.BLACK);
					if (item.getTitle().toString().equals("현재잔액") || item.getTitle().toString().equals("출금가능액"))
						tt2.setTextColor(Color.rgb(0xfb, 0x82, 0x18));
					tt2.setText(item.getValue());
				}
			}
			return v;
		}
	}

	/**
	 * Immutable title/value pair holding one detail row.
	 */
	class inquiryDetailItem {
		private final String _acct_title;
		private final String _acct_value;

		public inquiryDetailItem(String title, String _value) {
			_acct_title = title;
			_acct_value = _value;
		}

		public String getTitle() {
			return _acct_title;
		}

		public String getValue() {
			return _acct_value;
		}
	}
	
	/**********************
	 * Function : 백버튼 처리 
	**********************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from a screen opened by Inquiry_010000 relaunches that screen with
			// FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing instance in
			// the task.
			if( preActivity.equals(Inquiry_010000.class.getName())){
				Intent intent = new Intent(this, Inquiry_010000.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		// The default key handling still runs afterward for Back and for all other keys.
		return super.onKeyDown(keyCode, event);
	}
}
