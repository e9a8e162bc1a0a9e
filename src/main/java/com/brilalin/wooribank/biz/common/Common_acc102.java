/*
 * Frequently used account picker: on creation it sends request AP0008, and msgTrRecv fills the
 * list from `_fcq_acct_list`. Each row shows bank, bank code, account number, account name and,
 * when present, depositor name. onClick keeps one row checked using the count msgTrRecv stored. On
 * OK it returns bank code, account number and bank name with transfer type "2". Unlike the error
 * callback elsewhere, msgTrError here does nothing, so the screen stays open on an error report.
 */
package com.brilalin.wooribank.biz.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//자주쓰는 계좌 조회
public class Common_acc102 extends Activity implements View.OnClickListener, BizInterface
{
	private CommonUtil 	    mCommUtil;		//공통 유틸
	private Common_BottomBar   mBottomBar;		//하단버튼 처리

	String g_acctNm = "";
	String g_ownerNm = "";
	String g_acctNo = "";
	String g_bankCd = "";
	String g_bankNm = "";
	/**
	 * Count of item rows from the last AP0008 reply; onClick walks exactly this many list
	 * children.
	 */
	int g_listLength = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
		{
			setContentView(R.layout.common_acct02);

			mCommUtil  = new CommonUtil(this);
			mBottomBar = new Common_BottomBar(this, "자주쓰는계좌");


			findViewById(R.id.btnOK).setOnClickListener(this);
			findViewById(R.id.btnCancel).setOnClickListener(this);
			// Rows appear only once msgTrRecv receives the AP0008 reply; before that the list is
			// empty and g_listLength is 0.
			msgTrSend("AP0008");
		}
		catch(Exception e) { BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e); }
    }

	public void onClick(View v)
	{
	  try
	  {
		switch( v.getId() )
		{
			// Shared branch for the row container and its radio button. Example with 4 rows and a
			// tap on the row container at index 3: all four buttons are cleared, then
			// v.findViewById finds index 3's button inside that row and checks it.
			case R.id.common_acct02 :
			case R.id.rbtn :
				for (int inx =0; inx < g_listLength; inx++ )
				{
					//라디오버튼 해제
					LinearLayout llList = (LinearLayout)findViewById(R.id.list);
					View vList = llList.getChildAt(inx);
					((RadioButton)vList.findViewById( R.id.rbtn)).setChecked(false);
				}
				//라디오버튼 체크
				((RadioButton)v.findViewById( R.id.rbtn)).setChecked(true);

			break;

			case R.id.btnOK :
				// Only the checked row's account number, bank code and bank name are copied.
				// Account name and depositor name are shown on screen but not returned.
				for (int inx =0; inx < g_listLength; inx++ )
				{
					//체크된 항목 확인
					LinearLayout llList = (LinearLayout)findViewById(R.id.list);
					View vList = llList.getChildAt(inx);

					RadioButton rbtn = (RadioButton)vList.findViewById( R.id.rbtn);
					if(rbtn.isChecked())
					{
						TextView txtAcctNo = (TextView)vList.findViewById( R.id.txtAcctNo);
						TextView txtBankCode = (TextView)vList.findViewById( R.id.txtBankCode);
						TextView txtBankNm = (TextView)vList.findViewById( R.id.txtBankNm);

						g_acctNo = txtAcctNo.getText().toString();
						g_bankCd = txtBankCode.getText().toString();
						g_bankNm = txtBankNm.getText().toString();
					}
				}
				Intent go = new Intent();
				go.putExtra("BANK_CD",g_bankCd);
				go.putExtra("ACCT_IN",g_acctNo);
				go.putExtra("BANK_NM",g_bankNm);
				//이체유형코드
				go.putExtra("E2E_FLAG", "2");
				// The result is RESULT_OK even with nothing selected, in which case the extras are
				// empty strings.
				setResult(RESULT_OK,go);
				finish();
			break;
			case R.id.btnCancel :
				// Closing without setResult leaves the caller with the default canceled result.
				finish();
				break;

		}
	  }
	  catch(Exception e) { BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);}
	}

     /**
      * Accepts only AP0008. Any other code, or an exception while sending, shows an alert and
      * returns false.
      */
     public Boolean msgTrSend( String _tran_cd )
    {
        HashMap<String, Object> reqMsg = new HashMap<String, Object>();

        try
        {
			//송신전문의 등록여부를 체크한다.
			if(!_tran_cd.equals("AP0008"))
			{
				BizDialog.Alert(this, "전문송신 미등록 전문번호입니다.");
				return false;
			}
			mCommUtil.msgTrSend(_tran_cd, reqMsg);
        }
        catch(Exception e)
        {
			BizDialog.Alert(this, "전문송신중 오류가 발생하였습니다");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //서버데이터 수신시
    public void msgTrRecv( String _tran_cd, Object _tran_res_data )
    {
        View vItem;
        JSONObject jObj = new JSONObject();
		JSONArray jBackArr;

        //.json전문 string으로 받은 것 [{JSON} , {JSON}] 형식
		JSONArray jResData = (JSONArray)_tran_res_data;

        try
        {
          //응답전문의 등록여부를 체크한다.
	         if(_tran_cd.equals("AP0008"))
		     {
				 jObj = jResData.getJSONObject(0);
				 // The account list arrives as a JSON string inside the first reply element and is
				 // parsed into its own array.
				 jBackArr = new JSONArray(jObj.getString("_fcq_acct_list"));
				 //체크를 위해 데이터 length를 찾음.
				 g_listLength = jBackArr.length();

				 // An empty list shows one message view. g_listLength stays 0, so the OK and
				 // selection loops skip it.
				 if(g_listLength == 0)
				 {
					 LinearLayout llList = (LinearLayout)findViewById(R.id.list);
					 View vList = LayoutInflater.from(this).inflate(R.layout.common_showmsg,null);
					 TextView txtMsg = (TextView) vList.findViewById(R.id.txtMsg);
					 txtMsg.setText("자주쓰는 입금계좌가 없습니다.");
					 llList.addView(vList);
				 }

				 else {
					 // Every element needs `_bknm`, `_bkcd`, `_rcvac_no_dep`, `_act_ncm` and
					 // `_dppe_nm`. A missing key throws partway, and the rows added so far stay.
					 for (int idx = 0; idx < g_listLength; idx++) {
						 //목록 영역
						 LinearLayout llList = (LinearLayout) findViewById(R.id.list);
						 //항목 생성
						 vItem = LayoutInflater.from(this).inflate(R.layout.common_acct02_item, null);
						 //전문 받을 곳
						 TextView txtBankNm = (TextView) vItem.findViewById(R.id.txtBankNm); //은행
						 TextView txtBankCode = (TextView) vItem.findViewById(R.id.txtBankCode); //은행코드
						 TextView txtAcctNo = (TextView) vItem.findViewById(R.id.txtAcctNo); //계좌번호

						 TextView txtAcctNm = (TextView) vItem.findViewById(R.id.txtAcctNm); //계좌명
						 TextView txtOwnerNm = (TextView) vItem.findViewById(R.id.txtOwnerNm); //예금주명

						 //화면에 세팅
						 txtBankNm.setText(jBackArr.getJSONObject(idx).getString("_bknm"));
						 txtBankCode.setText(jBackArr.getJSONObject(idx).getString("_bkcd"));
						 txtAcctNo.setText(jBackArr.getJSONObject(idx).getString("_rcvac_no_dep"));
						 txtAcctNm.setText(jBackArr.getJSONObject(idx).getString("_act_ncm"));

						 // The depositor name is written only when non-empty, so an empty value
						 // keeps the item layout's default text.
						 if(jBackArr.getJSONObject(idx).getString("_dppe_nm") != null &&
								 !jBackArr.getJSONObject(idx).getString("_dppe_nm").equals(""))
						 {
							 txtOwnerNm.setText(jBackArr.getJSONObject(idx).getString("_dppe_nm"));
						 }

						 llList.addView(vItem);

						 //item 클릭 이벤트 추가
						 View rbtn = vItem.findViewById(R.id.rbtn);
						 // Wiring both the button and the row lets either tap reach the
						 // single-selection branch in onClick.
						 rbtn.setOnClickListener(this);

						 View vRow = vItem.findViewById(R.id.common_acct02);
						 vRow.setOnClickListener(this);
					 }
				 }
	         }
            else
		    {
				BizDialog.Alert(this, "전문수신 미등록 전문번호입니다.");
            }
        }
		catch(JSONException e)
		{
			// A bad field shows an alert but keeps the screen and any partly built list.
			BizDialog.Alert(this, "응답전문 데이타 처리중 오류가 발생하였습니다.");
			e.printStackTrace();
		}
        catch(Exception e)
        {
		    // Failures other than JSON parsing, such as a failed cast of a found view, also end in
		    // an alert only.
		    BizDialog.Alert(this, "응답전문 수신중 오류가 발생하였습니다.");
		    e.printStackTrace();
			return;
        }
    }

    //BizInterface 미사용 에러 발생시
    public void msgTrNotFound( String _tran_cd, Object _tran_res_data )
    {
    }
    //BizInterface 오류 발생시
    public void msgTrError( String _tran_cd, Object objMsg )
    {
    }
}
