/*
 * Lists deposit accounts in the first tab. onCreate parses the AP0001 JSON string and takes the
 * _dep_list array from its first element. For each account it stores a map of display and detail
 * fields in mAcctInfo, builds one row and adds any positive balance into a total. Rows expand like
 * an accordion through onClick and show detail, history and withdrawal buttons; each button finds
 * its row's map again by the account number shown in that row and passes it to OpenActivity.
 * OpenActivity either opens a browser screen at the stored URL or starts the chosen activity with
 * the account fields copied as extras.
 */
package com.brilalin.wooribank.biz.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.BankingBrowser;
import com.brilalin.wooribank.biz.remit.Remit_010100;
import com.brilalin.wooribank.biz.util.BizConst.Inquiry_010101_Extras;
import com.brilalin.wooribank.biz.util.BizDebug;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizUtil;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Inquiry_010101 extends Activity implements BizInterface, View.OnClickListener {

	// TR전송 유틸
	private CommonUtil _commonutil;

	/**
	 * Per-account field maps keyed by the dashed account number that each row also shows in
	 * AcctNo, so the click handlers can recover a row's data from that text; if two accounts share
	 * a number, the one parsed last is kept.
	 */
	private HashMap mAcctInfo = new HashMap();
	/**
	 * Row whose buttons onClick last opened, or null before any row is tapped; it is used to
	 * collapse that row when another one is tapped.
	 */
	private View mViewLastSelect = null;

	// Web PlugIn Backup
	private String mWebBackUpGbn = "1";
	/**
	 * Set only by the withdrawal button; OpenActivity reads it together with mWebBackUpGbn, which
	 * defaults to "1", to choose the browser path.
	 */
	private Boolean mRemitYn = false;
	private String mTrUrl = "";

	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry_010101);

		try {
			// list 높이를 내용에 맞춤
			ViewGroup.LayoutParams lp = findViewById(R.id.list).getLayoutParams();
	        // WRAP_CONTENT lets the list grow to fit every row instead of keeping the height from
	        // the layout.
	        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	        findViewById(R.id.list).setLayoutParams(lp);
			
			((LinearLayout) findViewById(R.id.list)).removeAllViews();
			
			// The string must be a JSON array whose first element holds a _dep_list array;
			// otherwise parsing throws and the catch below shows B999 over the empty list.
			String strAcctInfo = getIntent().getStringExtra("AP0001");
			
			JSONArray arrMsg = new JSONArray(strAcctInfo);
			JSONObject rptDiv = arrMsg.getJSONObject(0);
			JSONArray rptArr = rptDiv.getJSONArray("_dep_list");

			// An empty _dep_list shows a single no-accounts message row and hides the total panel.
			if (rptArr.length() != 0) {
				long Sum = 0;
				for (int idx = 0; idx < rptArr.length(); idx++) {
				    Map<String, String> info = new HashMap<String, String>();

					// getString throws when one of these keys is absent, which aborts the whole
					// list, while the nickname uses optString and falls back to an empty string.
					info.put(Inquiry_010101_Extras.ACCT_NAME, rptArr.getJSONObject(idx).getString("_prd_nm"));
					
					info.put(Inquiry_010101_Extras.ACCT_NAME_DSP, rptArr.getJSONObject(idx).getString("_prd_nm"));
					info.put(Inquiry_010101_Extras.ACCT_NO, rptArr.getJSONObject(idx).getString("_cus_use_acno"));
					info.put(Inquiry_010101_Extras.ACCT_DASH, rptArr.getJSONObject(idx).getString("_cus_use_acno_dep"));
					info.put(Inquiry_010101_Extras.ACCT_REM, rptArr.getJSONObject(idx).getString("_act_bl"));
					info.put(Inquiry_010101_Extras.ACCT_REM_DSP, BizUtil.formatMoney(rptArr.getJSONObject(idx).getString("_act_bl")));
					info.put(Inquiry_010101_Extras.ACCT_NICK, BizUtil.null2void(rptArr.getJSONObject(idx).optString("_act_ncm")));
					info.put(Inquiry_010101_Extras.ACCT_OUTYN, BizUtil.null2void(rptArr.getJSONObject(idx).getString("_wdr_act_yn")));
					info.put(Inquiry_010101_Extras.ACCT_GBN, BizUtil.null2void(rptArr.getJSONObject(idx).getString("_accgbn")));
					info.put(Inquiry_010101_Extras.ACCT_XPDT, BizUtil.null2void(rptArr.getJSONObject(idx).getString("_act_xpdt")));
					info.put(Inquiry_010101_Extras.ACCT_HISTORY, BizUtil.null2void(rptArr.getJSONObject(idx).getString("_history")));
					
					mAcctInfo.put(info.get(Inquiry_010101_Extras.ACCT_DASH), info);
					
					// Any account that carries _svc_gbn or _tr_url overwrites the value taken from
					// earlier accounts, so the last such account in the list wins.
					if( rptArr.getJSONObject(idx).has("_svc_gbn") )
						mWebBackUpGbn = rptArr.getJSONObject(idx).getString("_svc_gbn");
					
					if( rptArr.getJSONObject(idx).has("_tr_url") )
						mTrUrl = rptArr.getJSONObject(idx).getString("_tr_url");					
					
					// Only positive balances are added; for example balances 1500, -200 and 300
					// give a total of 1800. A balance that is not an integer makes parseLong
					// throw, which ends the loop with the rows built so far and sets no total.
					if (Long.parseLong(rptArr.getJSONObject(idx).getString("_act_bl")) > 0) {
						Sum += Long.parseLong(rptArr.getJSONObject(idx).getString("_act_bl"));
					}

					View vi = LayoutInflater.from(this).inflate(R.layout.inquiry_010101_item, null);

					((TextView) vi.findViewById(R.id.AcctName)).setText(info.get(Inquiry_010101_Extras.ACCT_NAME_DSP));
					((TextView) vi.findViewById(R.id.AcctNo)).setText(info.get(Inquiry_010101_Extras.ACCT_DASH));
					((TextView) vi.findViewById(R.id.AcctNickName)).setText(info.get(Inquiry_010101_Extras.ACCT_NICK));
					((TextView) vi.findViewById(R.id.AcctAmount)).setText(info.get(Inquiry_010101_Extras.ACCT_REM_DSP));
					// Every row starts collapsed with the closed toggle icon; onClick swaps both
					// when the row is tapped.
					vi.findViewById(R.id.ButtonGroup).setVisibility(View.GONE);
					((ImageView) vi.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01100_a);
					
					// For the history and withdrawal flags, only the value "N" hides the matching
					// button; any other value shows it and attaches a listener.
					String history = info.get(Inquiry_010101_Extras.ACCT_HISTORY);
					String acctyn = info.get(Inquiry_010101_Extras.ACCT_OUTYN);
					
					// 상세조회 클릭시 처리
					vi.findViewById(R.id.Img00).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// The button sits two levels below the row's root, so calling
							// getParent twice reaches the row whose AcctNo text is the key into
							// mAcctInfo.
							View rowView = (View) v.getParent().getParent();
							HashMap info = (HashMap)mAcctInfo.get(((TextView) rowView.findViewById(R.id.AcctNo)).getText());
							OpenActivity(info, Inquiry_010200.class);							
						}
					});
					
					// 거래내역
					if( history.equals("N") )
						vi.findViewById(R.id.Img01).setVisibility(View.GONE);
					else
					{
						vi.findViewById(R.id.Img01).setVisibility(View.VISIBLE);
						vi.findViewById(R.id.Img01).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								View rowView = (View) v.getParent().getParent();
								
								HashMap info = (HashMap)mAcctInfo.get(((TextView) rowView.findViewById(R.id.AcctNo)).getText());
								
								if (info != null) {
									OpenActivity(info, Inquiry_010201.class);
								}
							}
						});
					}

					// 출금가능계좌 버튼
					if( acctyn.equals("N") )
						vi.findViewById(R.id.Img02).setVisibility(View.GONE);
					else
					{
						vi.findViewById(R.id.Img02).setVisibility(View.VISIBLE);
						vi.findViewById(R.id.Img02).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								View rowView = (View) v.getParent().getParent();
								
								HashMap info = (HashMap)mAcctInfo.get(((TextView) rowView.findViewById(R.id.AcctNo)).getText());
								
								if (info != null) {
									// The flag is set before the call so that OpenActivity can
									// take the browser path when the service code is "2".
									mRemitYn = true;
									OpenActivity(info, Remit_010100.class);
								}
							}
						});
					}
					
					// Tapping the row itself, outside its buttons, is handled by this activity's
					// onClick.
					vi.setOnClickListener(this);
					((LinearLayout) findViewById(R.id.list)).addView(vi);
				}
				
				((TextView) findViewById(R.id.txtSum)).setText(BizUtil.formatMoney(String.valueOf(Sum)));
			} else {
				View vi = LayoutInflater.from(this).inflate(R.layout.common_showmsg, null);
				((TextView) vi.findViewById(R.id.txtMsg)).setText("보유하신 예금계좌가 없습니다");
				((LinearLayout) findViewById(R.id.list)).addView(vi);

				// The total panel is hidden because there is no sum to show.
				findViewById(R.id.inquiry_sum).setVisibility(View.GONE);
			}

		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		
		// Tapping the row that was last opened toggles its buttons, while tapping any other row
		// opens it and collapses the previous one, so onClick keeps at most one row open.
		if (mViewLastSelect != null && mViewLastSelect == v) {
			if (v.findViewById(R.id.ButtonGroup).getVisibility() == View.VISIBLE) {
				v.findViewById(R.id.ButtonGroup).setVisibility(View.GONE);
				((ImageView) v.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01100_a);
			} else {
				v.findViewById(R.id.ButtonGroup).setVisibility(View.VISIBLE);
				((ImageView) v.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01000_a);
			}
		} else {
			v.findViewById(R.id.ButtonGroup).setVisibility(View.VISIBLE);
			((ImageView) v.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01000_a);

			if (mViewLastSelect != null) {
				mViewLastSelect.findViewById(R.id.ButtonGroup).setVisibility(View.GONE);
				((ImageView) mViewLastSelect.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01100_a);
			}

			mViewLastSelect = v;
		}
	}
	
	/**
	 * The browser path is taken only when the withdrawal button set mRemitYn and the service code
	 * is "2"; it opens BankingBrowser at mTrUrl and ignores item and cls. Otherwise it starts cls
	 * with every account field, the service code and the URL as extras.
	 */
	public void OpenActivity(Map<String, String> item, Class<?> cls) {
		
		try
		{
			// 웹플러그인용
			if( mRemitYn && mWebBackUpGbn.equals("2") )
			{
				// The flag is cleared here so that a later detail or history tap does not also go
				// to the browser.
				mRemitYn = false;
				
				Intent intent = new Intent(this, BankingBrowser.class);
				intent.putExtra("URL", mTrUrl);
		
				BizDebug.printIntent(this, intent);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, cls);
	
				CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_NAME);
				CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_NAME_DSP);
				CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_NO);
				CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_DASH);
				CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_REM);
				CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_REM_DSP);
				CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_NICK);
				CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_OUTYN);
				CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_GBN);
				CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_XPDT);
				CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_HISTORY);
				
				// Web PlugIn Backup
				intent.putExtra(Inquiry_010101_Extras.ACCT_SVC_GBN, mWebBackUpGbn);
				intent.putExtra(Inquiry_010101_Extras.ACCT_TR_URL, mTrUrl);
				
				// Besides the account fields, the target receives Inquiry_010000's class name and
				// the same unparsed AP0001 string this screen was launched with.
				intent.putExtra("ACTIVITY_PREVIOUS", Inquiry_010000.class.getName());
				intent.putExtra("AP0001", this.getIntent().getStringExtra("AP0001"));
				
				startActivity(intent);
			}
		}		
		catch (Exception e)
		{
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	/**
	 * Copies one map entry under the same key; a key that is missing from the map is stored as a
	 * null String extra.
	 */
	public void CopyExtras(Intent intent, Map<String, String> map, String key) {
		
		intent.putExtra(key, map.get(key));
	}

	// msgTrSend
	@Override
	public Boolean msgTrSend(String _tran_cd) {
		
		// This tab sends nothing, so the send callback reports success without doing any work.
		return true;
	}

	// msgTrRecv
	@Override
	public void msgTrRecv(String _tran_cd, Object tran_res_data) {
	}

	// msgTrError
	@Override
	public void msgTrError(String _tran_cd, Object tran_res_data) {
	}

	@Override
	public void msgTrNotFound(String tranCd, Object tranResData) {
		
	}

}
