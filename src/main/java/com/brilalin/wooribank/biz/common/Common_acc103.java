/*
 * Own account picker: on creation it sends request AP0010, and msgTrRecv builds a row per entry in
 * `_own_acct_list`. Each row shows subject code, account number, formatted balance and optional
 * nickname. Selection works through the same count-driven loops in onClick. OK returns only the
 * checked account number, paired with a fixed bank code and name and transfer type "5". An error
 * callback finishes the activity.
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
import com.brilalin.wooribank.biz.util.BizUtil;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//본인보유 계좌 조회
public class Common_acc103 extends Activity implements View.OnClickListener, BizInterface
{
	private CommonUtil 	    mCommUtil;		//공통 유틸
	private Common_BottomBar   mBottomBar;		//하단버튼 처리

	String g_acctNm = "";
	String g_acctNo = "";
	String g_amt = "";
	/**
	 * Set by msgTrRecv to the number of rows built; onClick's loops depend on it to index list
	 * children.
	 */
	int g_listLength = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
		{
			setContentView(R.layout.common_acct03);

			mCommUtil  = new CommonUtil(this);
			mBottomBar = new Common_BottomBar(this, "본인보유계좌");

			findViewById(R.id.btnOK).setOnClickListener(this);
			findViewById(R.id.btnCancel).setOnClickListener(this);

			 // Sends with an empty request map; nothing is listed until msgTrRecv handles the
			 // AP0010 reply.
			 msgTrSend("AP0010");
		}
		catch(Exception e) { BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e); }
    }

	public void onClick(View v)
	{
	  try
	  {
		switch( v.getId() )
		{
			// Row and radio button share this branch. Clearing all g_listLength buttons before
			// checking the tapped one keeps at most one selected; with 2 rows and a tap on index
			// 0, both are cleared, then index 0 is checked.
			case R.id.common_acct03 :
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
				// Only the account number is read from the checked row; with no checked row
				// g_acctNo keeps its prior value, empty on the first OK.
				for (int inx =0; inx < g_listLength; inx++ )
				{
					//체크된 항목 확인
					LinearLayout llList = (LinearLayout)findViewById(R.id.list);
					View vList = llList.getChildAt(inx);

					RadioButton rbtn = (RadioButton)vList.findViewById( R.id.rbtn);
					if(rbtn.isChecked())
					{
						TextView txtAcctNo = (TextView)vList.findViewById( R.id.txtAcctNo);
						g_acctNo = txtAcctNo.getText().toString();
					}
				}

				// Bank code and name are constants, not taken from the row, so every selection
				// returns the same pair.
				String bankCd = "020";
				String bankNm = "우리";

				Intent go = new Intent();
				go.putExtra("BANK_CD",bankCd);
				go.putExtra("ACCT_IN",g_acctNo);
				go.putExtra("BANK_NM",bankNm);
				//이체유형코드
				go.putExtra("E2E_FLAG", "5");
				// RESULT_OK is returned even with no row checked.
				setResult(RESULT_OK,go);
				finish();
			break;
			case R.id.btnCancel :
				// Cancel finishes without a result, so the caller sees the default canceled code.
				finish();
				break;


		}
	  }
	  catch(Exception e) { BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);}
	}

     /**
      * Only AP0010 is sent. Other codes, or an exception from sending, produce an alert and false.
      */
     public Boolean msgTrSend( String _tran_cd )
    {
        HashMap<String, Object> reqMsg = new HashMap<String, Object>();

        try
        {
			//송신전문의 등록여부를 체크한다.
			if(!_tran_cd.equals("AP0010"))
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
	         if(_tran_cd.equals("AP0010"))
		     {
				 jObj = jResData.getJSONObject(0);
				 // The first reply element carries the account list as a JSON string, which is
				 // parsed again here.
				 jBackArr = new JSONArray(jObj.getString("_own_acct_list"));

				 //체크를 위해 데이터 length를 찾음.
				 g_listLength = jBackArr.length();

				 // There is no empty-list message here; zero accounts leaves the list blank and
				 // g_listLength at 0.
				 for( int idx = 0; idx < g_listLength; idx++)
				 {
					 //목록 영역
					 LinearLayout llList = (LinearLayout) findViewById(R.id.list);
					 //항목 생성
					 vItem = LayoutInflater.from(this).inflate(R.layout.common_acct03_item, null);
					 //전문 받을 곳
					 TextView txtSbjCd = (TextView) vItem.findViewById(R.id.txtAcctNm); //과목코드
					 TextView txtAcctNo = (TextView) vItem.findViewById(R.id.txtAcctNo); //계좌번호
					 TextView txtAcctBal = (TextView) vItem.findViewById(R.id.txtAmt);//잔액
					 TextView txtAcctNick = (TextView) vItem.findViewById(R.id.txtAcctNickNm); //계좌명

					 //화면에 세팅
					 txtSbjCd.setText(jBackArr.getJSONObject(idx).getString("_sbjCd"));
					 txtAcctNo.setText(jBackArr.getJSONObject(idx).getString("_cus_use_acno_dep"));
					 // The raw `_act_bl` string is passed through BizUtil.formatMoney before
					 // display.
					 txtAcctBal.setText(BizUtil.formatMoney((jBackArr.getJSONObject(idx).getString("_act_bl"))));

					 // The nickname is shown only when non-empty; otherwise the layout's default
					 // text remains.
					 if(jBackArr.getJSONObject(idx).getString("_act_ncm") != null &&
							 !jBackArr.getJSONObject(idx).getString("_act_ncm").equals(""))
					 {
						 txtAcctNick.setText((jBackArr.getJSONObject(idx).getString("_act_ncm")));
					 }

					 llList.addView(vItem);

					 //item 클릭 이벤트 추가
					 View rbtn = vItem.findViewById(R.id.rbtn);
					 // Both the button and the row container call onClick, so either tap selects
					 // the row.
					 rbtn.setOnClickListener(this);

					 View vRow = vItem.findViewById(R.id.common_acct03);
					 vRow.setOnClickListener(this);
				 }
	         }
            else
		    {
				BizDialog.Alert(this, "전문수신 미등록 전문번호입니다.");
            }
        }
		catch(JSONException e)
		{
			// JSON errors show an alert and keep the rows added before the failing entry.
			BizDialog.Alert(this, "응답전문 데이타 처리중 오류가 발생하였습니다.");
			e.printStackTrace();
		}
        catch(Exception e)
        {
		    // Any other failure while building rows also ends with an alert and leaves the screen
		    // open.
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

}
