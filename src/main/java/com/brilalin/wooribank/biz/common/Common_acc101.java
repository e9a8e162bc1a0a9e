/*
 * Recent deposit account picker: on creation it sends request AP0009 with an empty request map,
 * and msgTrRecv turns the `_recent_acct_list` in the reply into one selectable row per account.
 * msgTrRecv stores the row count in g_listLength, and onClick uses that count to walk the rows.
 * onClick keeps exactly one radio button checked. On OK it returns the checked row's bank code,
 * account number and bank name with transfer type "3". Cancel closes the screen without a result,
 * and an error callback also finishes it.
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

//최근입금계좌 조회
public class Common_acc101 extends Activity implements View.OnClickListener, BizInterface
{
	private CommonUtil 	    mCommUtil;		//공통 유틸
	private Common_BottomBar   mBottomBar;		//하단버튼 처리

	/**
	 * These hold values only after OK finds a checked row; with no selection they stay empty
	 * strings and are still returned.
	 */
	String g_acctNo = "";
	String g_bankCd = "";
	String g_bankNm = "";
	/**
	 * Number of item rows built by msgTrRecv. It is 0 until a reply arrives, so taps before then
	 * loop zero times.
	 */
	int g_listLength = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
		{
			setContentView(R.layout.common_acct01);

			mCommUtil  = new CommonUtil(this);
			mBottomBar = new Common_BottomBar(this, "최근입금계좌");

			findViewById(R.id.btnOK).setOnClickListener(this);
			findViewById(R.id.btnCancel).setOnClickListener(this);

			// The list stays empty until msgTrRecv is handed the AP0009 reply; no other method
			// adds rows.
			msgTrSend("AP0009");
		}
		catch(Exception e) { BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e); }
    }

	public void onClick(View v)
	{
	  try
	  {
		switch( v.getId() )
		{
			// Row container and radio button share this branch. For a row tap, v.findViewById
			// searches inside that row. For a button tap, v matches its own id and is returned
			// itself. Example with 3 rows and a tap on row 2: rows 0–2 are cleared, then only row
			// 2 is checked, giving hand-made single-choice behaviour.
			case R.id.common_acct01 :
			case R.id.rbtn :
				for (int inx =0; inx < g_listLength; inx++ )
				{
					//라디오버튼 해제
					LinearLayout llList = (LinearLayout)findViewById(R.id.list);
					// Assumes the first g_listLength children of the list are item rows in build
					// order.
					View vList = llList.getChildAt(inx);
					((RadioButton)vList.findViewById( R.id.rbtn)).setChecked(false);
				}
				//라디오버튼 체크
				((RadioButton)v.findViewById( R.id.rbtn)).setChecked(true);

			break;

			case R.id.btnOK :
				// onClick allows at most one checked row, so this loop copies that row's text;
				// with none checked the fields keep their earlier values.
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
				go.putExtra("E2E_FLAG", "3");
				// RESULT_OK is set whether or not a row was chosen, so the caller may receive
				// empty strings.
				setResult(RESULT_OK,go);
				finish();
			break;
			case R.id.btnCancel :
				// No setResult here, so the caller gets the activity's default canceled result.
				finish();
				break;

		}
	  }
	  catch(Exception e) { BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);}
	}

     /**
      * Returns false with an alert for any code other than AP0009, or when sending throws. Returns
      * true only after mCommUtil.msgTrSend returns normally.
      */
     public Boolean msgTrSend( String _tran_cd )
    {
        HashMap<String, Object> reqMsg = new HashMap<String, Object>();

        try
        {
			//송신전문의 등록여부를 체크한다.
			if(!_tran_cd.equals("AP0009"))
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
	         if(_tran_cd.equals("AP0009"))
		     {
				 // The reply's first element holds the list as a JSON string, so it is parsed a
				 // second time into its own array.
				 jObj = jResData.getJSONObject(0);
				 jBackArr = new JSONArray(jObj.getString("_recent_acct_list"));
				 //체크를 위해 데이터 length를 찾음.
				 g_listLength = jBackArr.length();

				 // With no accounts, a single message view is added instead. g_listLength stays 0,
				 // so onClick never casts that view's children to radio buttons.
				 if(g_listLength == 0)
				 {
					 LinearLayout llList = (LinearLayout)findViewById(R.id.list);
					 View vList = LayoutInflater.from(this).inflate(R.layout.common_showmsg,null);
					 TextView txtMsg = (TextView) vList.findViewById(R.id.txtMsg);
					 txtMsg.setText("최근 입금계좌가 없습니다.");
					 llList.addView(vList);
				 }

				 else {
					 // Each element's `_bkcd`, `_bknm`, `_rcvac_no_dep` and `_rcpe_nm` go into
					 // text views that the OK branch reads back by id. A missing key throws
					 // JSONException, and rows already added stay on screen.
					 for (int idx = 0; idx < g_listLength; idx++) {
						 //목록 영역
						 LinearLayout llList = (LinearLayout) findViewById(R.id.list);
						 //항목 생성
						 vItem = LayoutInflater.from(this).inflate(R.layout.common_acct01_item, null);
						 //전문 받을 곳
						 TextView txtBankNm = (TextView) vItem.findViewById(R.id.txtBankNm); //은행
						 TextView txtAcctNo = (TextView) vItem.findViewById(R.id.txtAcctNo); //계좌번호
						 TextView txtBankCode = (TextView) vItem.findViewById(R.id.txtBankCode); //은행코드
						 TextView txtOwnerNm = (TextView) vItem.findViewById(R.id.txtOwnerNm); //예금주명

						 //화면에 세팅
						 txtBankCode.setText(jBackArr.getJSONObject(idx).getString("_bkcd"));
						 txtBankNm.setText(jBackArr.getJSONObject(idx).getString("_bknm"));
						 txtAcctNo.setText(jBackArr.getJSONObject(idx).getString("_rcvac_no_dep"));
						 txtOwnerNm.setText(jBackArr.getJSONObject(idx).getString("_rcpe_nm"));
						 llList.addView(vItem);

						 //item 클릭 이벤트 추가
						 View rbtn = vItem.findViewById(R.id.rbtn);
						 // Both the button and the whole row get this listener, so a tap on either
						 // lands in the same onClick branch.
						 rbtn.setOnClickListener(this);

						 View vRow = vItem.findViewById(R.id.common_acct01);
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
			// JSON problems only show an alert; the screen stays open with whatever rows were
			// built.
			BizDialog.Alert(this, "응답전문 데이타 처리중 오류가 발생하였습니다.");
			e.printStackTrace();
		}
        catch(Exception e)
        {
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
    {finish();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the bottom bar each time the screen comes back to the front.
		mBottomBar.menuChangeButtonBar();
	}

}
