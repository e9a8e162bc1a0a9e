/*
 * Builds a list of foreign-currency accounts from the JSON string passed in the "AP0001" intent
 * extra, one row per entry of the first element's "_fxd_list" array. Each entry's fields are
 * stored in g_acctInfo under its "_cus_use_acno_dep" value, which is also shown as the row's
 * AcctNo text. Tapping a row runs onClick, which expands that row's button group and collapses the
 * row expanded before it. The detail and history buttons find their entry again by the row's
 * AcctNo text and pass the stored URL to OpenBrowser, which starts BankingBrowser. The
 * BizInterface callbacks do no work, and msgTrSend simply returns true.
 */
package com.brilalin.wooribank.biz.inquiry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.BankingBrowser;
import com.brilalin.wooribank.biz.util.BizConst;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Inquiry_010103 extends Activity implements BizInterface, View.OnClickListener
{
	/**
	 * private 변수 정의
	 */
	private HashMap<String, Object> g_acctInfo = new HashMap<String, Object>();
	/**
	 * The row whose button group onClick opened most recently; it stays null until the first row
	 * tap and is the only selection state kept between taps.
	 */
	private View 		g_viewLastSelect = null;
	private CommonUtil _commonutil;
	/**
	 * [Activity Flow Control] : Override Activity Method
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inquiry_010103);

		try {
			// 01. 해당화면 Layout 선언
			View Item;
			LayoutInflater Inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 기존 ListView Height에 보여지는 계좌수에 따라 가변적으로 변함.... 꼼수 사용.
			ViewGroup.LayoutParams lp;
			// The container height is switched to WRAP_CONTENT so that it grows with the number of
			// rows added below; setLayoutParams applies the changed params to the view again.
			lp = this.findViewById(R.id.list).getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			this.findViewById(R.id.list).setLayoutParams(lp);
			((LinearLayout)this.findViewById(R.id.list)).removeAllViews();

			// 02. 응답전문으로 받은 보유 외화 정보로 해당화면 Layout 구성
			String strAcctInfo = getIntent().getStringExtra("AP0001");
			// Only element 0 of the array is read; a missing extra, malformed JSON or a missing
			// "_fxd_list" key throws and ends in the catch below, leaving the list empty.
			JSONArray arrMsg = new JSONArray(strAcctInfo);
			JSONObject rptDiv = arrMsg.getJSONObject(0);
			JSONArray rptArr = rptDiv.getJSONArray("_fxd_list");

			// An empty array produces a single message row instead of account rows.
			if (rptArr.length() == 0) {
				Item = LayoutInflater.from(this).inflate(R.layout.common_showmsg, null);
				((TextView)Item.findViewById(R.id.txtMsg)).setText("보유하신 외화계좌가 없습니다");
				((LinearLayout)this.findViewById(R.id.list)).addView(Item);
			} else {
				for (int j = 0; j < rptArr.length(); j++) {
					HashMap<String, Object> info = new HashMap<String, Object>();
					// Every field is read with getString, so one entry missing any key throws and
					// stops the loop; rows added before that entry stay on screen.
					info.put(BizConst.Inquiry_010101_Extras.ACCT_NAME, rptArr.getJSONObject(j).getString("_prd_nm"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_NAME_DSP, rptArr.getJSONObject(j).getString("_prd_nm"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_NO, rptArr.getJSONObject(j).getString("_cus_use_acno"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_DASH, rptArr.getJSONObject(j).getString("_cus_use_acno_dep"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_REM, rptArr.getJSONObject(j).getString("_act_bl"));
					// The display balance is the raw "_act_bl" string with no money formatting
					// applied.
					info.put(BizConst.Inquiry_010101_Extras.ACCT_REM_DSP, rptArr.getJSONObject(j).getString("_act_bl"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_DETURL, rptArr.getJSONObject(j).getString("deturl"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_HISTURL, rptArr.getJSONObject(j).getString("hisurl"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_CURCD, rptArr.getJSONObject(j).getString("_cur_cd"));
					// Two entries with the same key leave only the later map here, so the buttons
					// on both rows open the later entry's URLs.
					g_acctInfo.put((String)info.get(BizConst.Inquiry_010101_Extras.ACCT_DASH), info);

					Item = LayoutInflater.from(this).inflate(R.layout.inquiry_010101_item, null);
					((TextView)Item.findViewById(R.id.AcctName)).setText((String)info.get(BizConst.Inquiry_010101_Extras.ACCT_NAME_DSP));
					((TextView)Item.findViewById(R.id.AcctNo)).setText((String)info.get(BizConst.Inquiry_010101_Extras.ACCT_DASH));
					((TextView)Item.findViewById(R.id.AcctNickName)).setText((String)info.get(BizConst.Inquiry_010101_Extras.ACCT_CURCD));
					((TextView)Item.findViewById(R.id.AcctAmount)).setText((String)info.get(BizConst.Inquiry_010101_Extras.ACCT_REM_DSP));
					// Rows start collapsed with the j01100_a toggle image, which is the state
					// onClick treats as closed.
					Item.findViewById(R.id.ButtonGroup).setVisibility(View.GONE);
					((TextView)Item.findViewById(R.id.tvWon)).setText("");//외화인 경우 '원' 안보이게 빈문자열 
					((TextView)Item.findViewById(R.id.AcctNickName)).setGravity(Gravity.RIGHT);//외화인경우 통화코드는 우측정렬 

					((ImageView)Item.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01100_a);

					// Image Button setup for (거래내역조회, 이체, 상세조회)
					String deturl = (String)info.get(BizConst.Inquiry_010101_Extras.ACCT_DETURL);
					String histurl = (String)info.get(BizConst.Inquiry_010101_Extras.ACCT_HISTURL);
					// 02-01.[상세조회] 버튼 처리
					if (deturl.trim().equals("")) {
						Item.findViewById(R.id.Img00).setVisibility(View.GONE);
					} else {
						Item.findViewById(R.id.Img00).setVisibility(View.VISIBLE);
						Item.findViewById(R.id.Img00).setOnClickListener(new View.OnClickListener() {
							@SuppressWarnings("unchecked")
							@Override
							public void onClick(View v) {
								// The button is expected to sit two levels below the row view; if
								// the row layout changes this depth, the AcctNo lookup will not
								// find the row.
								View rowView = (View)v.getParent().getParent();
								// The displayed AcctNo text is used as the key stored at the put
								// above to recover this row's entry.
								HashMap<String,Object> info = (HashMap<String,Object>)g_acctInfo.get(((TextView)rowView.findViewById(R.id.AcctNo)).getText());
								OpenBrowser((String)info.get(BizConst.Inquiry_010101_Extras.ACCT_DETURL));
							}	
						});
					}

					// 02-02.[거래내역조회] 버튼 처리
					if (histurl.trim().equals("")) {
						Item.findViewById(R.id.Img01).setVisibility(View.GONE);
					} else {
						Item.findViewById(R.id.Img01).setVisibility(View.VISIBLE);
						Item.findViewById(R.id.Img01).setOnClickListener(new View.OnClickListener() {
							@SuppressWarnings("unchecked")
							@Override
							public void onClick(View v) {
								View rowView = (View) v.getParent().getParent();
								HashMap<String,Object> info = (HashMap<String,Object>) g_acctInfo.get(((TextView)rowView.findViewById(R.id.AcctNo)).getText());
								OpenBrowser((String) info.get(BizConst.Inquiry_010101_Extras.ACCT_HISTURL));
							}
						});
					}

					// 02-03.[이체] 버튼 처리
					Item.findViewById(R.id.Img02).setVisibility(View.GONE);

					// A tap on the row body goes to this activity's onClick, which expands or
					// collapses the row's buttons.
					Item.setOnClickListener(this);
					((LinearLayout)this.findViewById(R.id.list)).addView(Item);
				}
			}
		} catch (Exception e) {
			// Any exception during setup is reported in an error dialog, and the screen stays open
			// with whatever rows were already added.
			BizDialog.Error(Inquiry_010103.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}


	/**
	 * [Activity Flow Control] : Override Activity Method
	 */
	@Override
	public void onClick(View v)
	{
		// A second tap on the same row toggles it. For example, tapping A opens A, tapping B opens
		// B and closes A, and tapping B again closes B while B stays the last selected row.
		if (g_viewLastSelect != null && g_viewLastSelect == v) {
			if (v.findViewById(R.id.ButtonGroup).getVisibility() == View.VISIBLE) {
				v.findViewById(R.id.ButtonGroup).setVisibility(View.GONE);
				((ImageView)v.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01100_a);
			} else {
				v.findViewById(R.id.ButtonGroup).setVisibility(View.VISIBLE);
				((ImageView)v.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01000_a);
			}
		} else {
			// Tapping a different row always opens it first and then closes the previous row.
			v.findViewById(R.id.ButtonGroup).setVisibility(View.VISIBLE);
			((ImageView)v.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01000_a);
			if (g_viewLastSelect != null) {
				g_viewLastSelect.findViewById(R.id.ButtonGroup).setVisibility(View.GONE);
				((ImageView)g_viewLastSelect.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01100_a);
			}
			g_viewLastSelect = v;
		}
	}

	/**
	 * [화면 호출 모듈] : 외부 URL 브라우저를 call 한다.
	 */
	public void OpenBrowser(String url)
	{
		try {
			// The target page is passed to BankingBrowser in the "URL" extra.
			Intent i = new Intent(this, BankingBrowser.class);
			i.putExtra("URL", url);
			startActivity(i);
		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	/**
	 * [기능 모듈] : map의 key 값을 Intent Extra로 복사한다.
	 */
	public void CopyExtras(Intent i, Map<String,String> info, String key) {
		// If the key is absent from the map, the extra is put with a null value.
		i.putExtra(key, info.get(key));
	}

	/**
	 * [Activity Message CallBack] : 지정된 BizInterface Method
	 */
	@Override
	public Boolean msgTrSend(String _tran_cd)
	{
		// Always reports success and sends nothing.
		return true;
	}

	/**
	 * [Activity Message CallBack] : 지정된 BizInterface Method
	 */
	@Override
	public void msgTrRecv(String _tran_cd, Object tran_res_data)
	{
	}

	/**
	 * [Activity Message CallBack] : 지정된 BizInterface Method
	 */
	@Override
	public void msgTrError(String _tran_cd, Object tran_res_data)
	{
	}

	/**
	 * [Activity Message CallBack] : 지정된 BizInterface Method
	 */
	@Override
	public void msgTrNotFound(String tran_cd, Object tran_res_data)
	{
	}
}
