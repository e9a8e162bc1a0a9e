/*
 * Shows the outcome of one or more money transfers. onCreate reads the launching intent, parses a
 * JSON array of per-transfer results and inflates one row per entry into the list layout. Each row
 * keeps visible fields plus hidden TextViews holding its own data, such as SMS and
 * account-registration URLs, which onClick reads back by walking up from the clicked button to its
 * row. Most buttons open BankingBrowser with a URL, while OK and Back return to Remit_010100 with
 * the same extras. onResume hides the SMS button of the last-clicked row whenever the shared
 * static flag is true, then clears the flag.
 */
package com.brilalin.wooribank.biz.remit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.BankingBrowser;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizUtil;

import org.json.JSONArray;

/**
 * Description	: 이체실행결과 화면
 */
public class Remit_010300 extends Activity implements View.OnClickListener  {
	/**
	 * Built in onCreate and refreshed through menuChangeButtonBar on every onResume.
	 */
	private Common_BottomBar mBottomBar;
	
    /**
     * Forwarded unchanged to Remit_010100 by both the OK button and the Back key; onCreate
     * replaces a null extra with an empty string.
     */
    private String preActivity="";
	String mTrRsltJsp="";		//이체결과 URL
	String mResTrRsltJsp="";	//예약이체결과 URL
	String mTwoCheYn="";
	
	/**
	 * Public and static, so it is shared across all instances; onResume acts on it once and then
	 * resets it to false.
	 */
	public static Boolean mSmsTranReslut =false;
	/**
	 * Overwritten on each loop pass, so after onCreate it holds the message of the last row only.
	 */
	String mTransferMsg = "";		// 이체실행 결과 메시지
	
	/**
	 * Set from the SMS button's tag and used by onResume as a child position in the list. This
	 * only works while the list holds nothing but the inflated rows, added in array order.
	 */
	int mLatelyClickedIdx = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appHpNoHd;
		try{
			//화면설정
			setContentView(R.layout.remit_010300);
			
			//하단버튼설정
			mBottomBar = new Common_BottomBar(this,"계좌이체");
			
		
			// Kept separate so a failure reading this extra falls back to an empty string instead
			// of aborting the whole screen setup.
			try{
				preActivity=getIntent().getStringExtra("ACTIVITY_PREVIOUS");
				if(preActivity==null){
					preActivity="";
				}
			}catch(Exception e){
				preActivity="";
			}
			
			//이벤트등록
			findViewById(R.id.btnOK).setOnClickListener(this);
			findViewById(R.id.btnTranResultInq).setOnClickListener(this);
			findViewById(R.id.btnRsvTranMng).setOnClickListener(this);
					
			Intent intent = getIntent();
			intent.getStringExtra("transferTotal");
			intent.getStringExtra("transferSuc");
			intent.getStringExtra("transferFail");
			appHpNoHd = intent.getStringExtra("appHpNoHd");
			mTrRsltJsp = intent.getStringExtra("trRsltJsp");
			mResTrRsltJsp = intent.getStringExtra("resTrRsltJsp");
			mTwoCheYn = intent.getStringExtra("mTwoCheYn");
			// JSON array text in which each element is one transfer result object, with keys read
			// below.
			String transferRetListObj = intent.getStringExtra("transferRetListObj");			

			//-----------------------------------
			//전송된 건수 만큼 layout을 동적으로 생성
			//-----------------------------------
			LinearLayout llList = (LinearLayout)findViewById(R.id.list);
			llList.setVisibility(View.VISIBLE);

			// If this text is not a valid JSON array, the constructor throws before any row is
			// added, and the outer catch shows the B999 error.
			JSONArray arrDiv = new JSONArray(transferRetListObj);				

			// getString throws for any missing key, which ends the loop. Rows already added stay,
			// the current row is dropped, and the mTwoCheYn subtitle step is skipped.
			for(int idx=0; idx<arrDiv.length(); idx++){
				View vRow = LayoutInflater.from(this).inflate(R.layout.remit_010300_item, null);
				// The top divider is hidden on the first row only, so separators appear between
				// rows and never above the first one.
				if(llList.getChildCount() == 0)
				{
					vRow.findViewById(R.id.imgTop).setVisibility(View.GONE);
				}
				else
				{
					vRow.findViewById(R.id.imgTop).setVisibility(View.VISIBLE);
				}
				TextView txtRemitGubun = (TextView)vRow.findViewById(R.id.txtRemitGubun);
				TextView txtRemitDate = (TextView)vRow.findViewById(R.id.txtRemitDate);
				TextView txtRemitTime = (TextView)vRow.findViewById(R.id.txtRemitTime);
				TextView txtOutAcctNo = (TextView)vRow.findViewById(R.id.txtOutAcctNo);
				TextView txtBankNm = (TextView)vRow.findViewById(R.id.txtBankNm);
				TextView txtInAcctNo = (TextView)vRow.findViewById(R.id.txtInAcctNo);
				TextView txtRecvNm = (TextView)vRow.findViewById(R.id.txtRcpeNm22);
				TextView txtTranFee = (TextView)vRow.findViewById(R.id.txtTranFee);
				TextView txtTranAmt = (TextView)vRow.findViewById(R.id.txtTranAmt);
				TextView txtResult = (TextView)vRow.findViewById(R.id.txtResult);
				ImageButton btnSMS = (ImageButton)vRow.findViewById(R.id.btnSMS);
				ImageButton btnAcctAdd = (ImageButton)vRow.findViewById(R.id.btnAcctAdd);								
				
				txtRemitDate.setText(arrDiv.getJSONObject(idx).getString("_ibcom_tmsdt"));
				txtOutAcctNo.setText(arrDiv.getJSONObject(idx).getString("_wdractno_15_dep"));	
				txtBankNm.setText(arrDiv.getJSONObject(idx).getString("_rcv_bk_nm"));
				txtInAcctNo.setText(arrDiv.getJSONObject(idx).getString("_rcv_acno_15_dep"));	
				txtRecvNm.setText(arrDiv.getJSONObject(idx).getString("_rcpe_nm_22"));	
				txtTranFee.setText(BizUtil.formatMoney(arrDiv.getJSONObject(idx).getString("_fee_am_11")));
				txtTranAmt.setText(BizUtil.formatMoney(arrDiv.getJSONObject(idx).getString("_trn_am_13")));
				txtResult.setText(arrDiv.getJSONObject(idx).getString("_transfer_msg"));	
				
				// The array index is stored as the tag so onClick can record which row's SMS
				// button was pressed.
				btnSMS.setTag(idx);
				
				//연속이체 - 버튼 숨기기 >>>>>>>>>>>>>>>>
				String sTypeGubun = arrDiv.getJSONObject(idx).getString("_ts_gubun");
				// "1" labels the row as an immediate transfer. "2" labels it as a reserved
				// transfer, hides the fee group, its line and the SMS button, and fills the time.
				// Any other value leaves the label and time as the layout defines them.
				if(sTypeGubun.equals("1")){
					txtRemitGubun.setText("즉시이체");	
				}else if(sTypeGubun.equals("2")){
					LinearLayout lnrGrpTranFee = (LinearLayout)vRow.findViewById(R.id.lnrGrp_TranFee);
					lnrGrpTranFee.setVisibility(View.GONE);
					ImageView imgLine = (ImageView) vRow.findViewById(R.id.imgLine010300);
					imgLine.setVisibility(View.GONE);
					
					//SMS버튼 숨기기
					btnSMS.setVisibility(View.GONE);
					txtRemitGubun.setText("예약이체");
					
					txtRemitTime.setText(arrDiv.getJSONObject(idx).getString("_ibcom_tmstm"));	//예약일경우만
				}
				//연속이체 - 버튼 숨기기 <<<<<<<<<<<<<<<<
				
				TextView txtSmsJsp = (TextView)vRow.findViewById(R.id.txtSmsJsp);
				TextView txtTrnAm = (TextView)vRow.findViewById(R.id.txtTrnAm);
				TextView txtRcvactNo = (TextView)vRow.findViewById(R.id.txtRcvactNo);
				TextView txtPbokmntnhis = (TextView)vRow.findViewById(R.id.txtPbokmntnhis);
				TextView txtBizcomYuibdate = (TextView)vRow.findViewById(R.id.txtBizcomYuibdate);
				TextView txtBizcomYuibtime = (TextView)vRow.findViewById(R.id.txtBizcomYuibtime);
				TextView txtFrqAcctJsp = (TextView)vRow.findViewById(R.id.txtFrqAcctJsp);
				TextView txtRcvBkCd3 = (TextView)vRow.findViewById(R.id.txtRcvBkCd3);
				TextView txtWdractNo15 = (TextView)vRow.findViewById(R.id.txtWdractNo15);
				TextView txtWdrAcnoText = (TextView)vRow.findViewById(R.id.txtWdrAcnoText);
				TextView txtFexemYn = (TextView)vRow.findViewById(R.id.txtFexemYn);
				TextView txtPtnPbokPrtTxt22 = (TextView)vRow.findViewById(R.id.txtPtnPbokPrtTxt22);
				TextView txtAcctBal13 = (TextView)vRow.findViewById(R.id.txtAcctBal13);
				TextView txtRcvAcno15 = (TextView)vRow.findViewById(R.id.txtRcvAcno15);
				TextView txtClmnyNo = (TextView)vRow.findViewById(R.id.txtClmnyNo);
				TextView txtTransferMsg = (TextView)vRow.findViewById(R.id.txtTransferMsg);
				TextView txtErrCd = (TextView)vRow.findViewById(R.id.txtErrCd);
				TextView txtErrMsg = (TextView)vRow.findViewById(R.id.txtErrMsg);
				
				txtSmsJsp.setText(arrDiv.getJSONObject(idx).getString("_sms_jsp"));
				txtTrnAm.setText(arrDiv.getJSONObject(idx).getString("_trn_am"));
				txtRcvactNo.setText(arrDiv.getJSONObject(idx).getString("_rcvactno"));
				txtPbokmntnhis.setText(arrDiv.getJSONObject(idx).getString("_sms_jsp"));
				txtBizcomYuibdate.setText(arrDiv.getJSONObject(idx).getString("_bizcom_yuibdate"));
				txtBizcomYuibtime.setText(arrDiv.getJSONObject(idx).getString("_bizcom_yuibtime"));
				txtFrqAcctJsp.setText(arrDiv.getJSONObject(idx).getString("_frq_acct_jsp"));
				txtRcvBkCd3.setText(arrDiv.getJSONObject(idx).getString("_rcv_bk_cd_3"));
				
				txtWdractNo15.setText(arrDiv.getJSONObject(idx).getString("_wdractno_15_dep"));
				txtWdrAcnoText.setText(arrDiv.getJSONObject(idx).getString("_wdr_acno_text"));
				txtFexemYn.setText(arrDiv.getJSONObject(idx).getString("_fexem_yn"));
				txtPtnPbokPrtTxt22.setText(arrDiv.getJSONObject(idx).getString("_ptn_pbok_prt_txt_22"));
				txtAcctBal13.setText(arrDiv.getJSONObject(idx).getString("_acct_bal_13"));
				txtRcvAcno15.setText(arrDiv.getJSONObject(idx).getString("_rcv_acno_15_dep"));
				txtClmnyNo.setText(arrDiv.getJSONObject(idx).getString("_clmny_no"));
				txtErrCd.setText(arrDiv.getJSONObject(idx).getString("_err_cd"));
				txtErrMsg.setText(arrDiv.getJSONObject(idx).getString("_err_msg"));
				txtTransferMsg.setText(arrDiv.getJSONObject(idx).getString("_transfer_msg"));
				mTransferMsg = arrDiv.getJSONObject(idx).getString("_transfer_msg");
								
				// Every row's buttons share this activity as listener; onClick tells them apart by
				// view id and finds the row through the view hierarchy.
				btnSMS.setOnClickListener(this);	// 버튼이벤트 등록
				btnAcctAdd.setOnClickListener(this);	// 버튼이벤트 등록
				
				llList.addView(vRow);
			}

			// When the flag is "Y", the subtitles change to show the phone number from appHpNoHd
			// followed by a message saying the approval request went to that number.
			if(mTwoCheYn.equals("Y")){
				TextView txtSubTitle1 = (TextView)findViewById(R.id.txtSubTitle1);
				TextView txtSubTitle2 = (TextView)findViewById(R.id.txtSubTitle2);
				txtSubTitle1.setText(appHpNoHd);
				txtSubTitle2.setTextSize(12);
				txtSubTitle2.setText("  번호로 승인요청되었습니다.");				
			}
			
		}catch(Exception e){
			BizDialog.Error(Remit_010300.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	/**
	 * Function Name	: onClick(버튼명 및 이벤트들 처리)		
	 * Param			: Button or Edit_Text 등
	 */
	@Override
	public void onClick(View v) {
		// Only the SMS and account-registration cases use this. It relies on those buttons sitting
		// exactly two levels below the inflated row root, so a layout change there would find the
		// wrong view.
		View vRow = (View)v.getParent().getParent();
		
		try {
			Intent intent;
			switch (v.getId()) {
				case R.id.btnOK	: 			//확인버튼
					intent = new Intent(Remit_010300.this, Remit_010100.class);
	                intent.putExtra("ACTIVITY_PREVIOUS", preActivity);
	                intent.putExtra("REMIT_COMMIN", "T");   
	                // CLEAR_TOP finishes the activities above an existing Remit_010100 in the
	                // task, including this screen, instead of stacking a new copy on top.
	                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	startActivity(intent);
				    break;
				case R.id.btnTranResultInq:  			// 이체결과 조회
					intent = new Intent(this, BankingBrowser.class);
					intent.putExtra("URL", mTrRsltJsp);
					startActivity(intent);
					break;
				case R.id.btnRsvTranMng: 				// 예약이체관리
					intent = new Intent(this, BankingBrowser.class);
					intent.putExtra("URL", mResTrRsltJsp);
					startActivity(intent);
					break;
					
				case R.id.btnSMS: 				// SMS이체
					// The tag was set as an Integer, so it round-trips through toString and
					// parseInt. For example, the third row's button gives 2.
					mLatelyClickedIdx = Integer.parseInt(v.getTag().toString());
					TextView txtSmsJsp = (TextView)vRow.findViewById(R.id.txtSmsJsp);
					
					intent = new Intent(this, BankingBrowser.class);
					// Opens the SMS transfer page stored in this row's hidden txtSmsJsp.
					intent.putExtra("URL", txtSmsJsp.getText().toString());
					startActivity(intent);
					break;
					
				case R.id.btnAcctAdd: 				// 계좌등록
					// Reads the account-registration URL stored in this same row when it was
					// built.
					TextView txtFrqAcctJsp = (TextView)vRow.findViewById(R.id.txtFrqAcctJsp);
					intent = new Intent(this, BankingBrowser.class);
					intent.putExtra("URL", txtFrqAcctJsp.getText().toString());
					startActivity(intent);
					break;
					
				default:
					break;
			}
		} catch ( Exception e ) {
			BizDialog.Error(Remit_010300.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	/**
	 * Function Name	: onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//하단버튼 상태 갱신
		mBottomBar.menuChangeButtonBar();
		
		// SMS이체를 마친 행의 SMS버튼 숨기기
		if(mSmsTranReslut)
		{
			LinearLayout llList = (LinearLayout)findViewById(R.id.list);
			// The row is looked up by position, matching the order in which onCreate added the
			// rows. If the index is beyond the child count, getChildAt returns null.
			View vRow = llList.getChildAt(mLatelyClickedIdx);
			vRow.findViewById(R.id.btnSMS).setVisibility(View.GONE);
		}
		
		// Cleared every time, so a row's SMS button is hidden only for the resume that follows a
		// set flag.
		mSmsTranReslut = false;
	}
	
    /**
     * 휴대폰 키이벤트 처리(BACK키)
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
		try{
			// Back behaves like the OK button. Returning true consumes the key, so the default
			// Back handling does not run.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				Intent intent = new Intent(this, Remit_010100.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ACTIVITY_PREVIOUS", preActivity);
				intent.putExtra("REMIT_COMMIN", "T");
				startActivity(intent);
				return true;
			}
		}catch(Exception e){
			BizDialog.Error(Remit_010300.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			// On failure the error dialog is shown and false reports the key as unhandled.
			return false;
		}
		// Every key other than Back gets the default Activity handling.
		return super.onKeyDown(keyCode, event);
    }
    
}
