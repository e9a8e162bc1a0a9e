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
import com.brilalin.wooribank.biz.util.BizConst;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizUtil;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's loan accounts from the "AP0001" extra as expandable rows, shows the total of
 * their balances, and opens each row's detail or history page in BankingBrowser.
 */
public class Inquiry_010102 extends Activity implements BizInterface, View.OnClickListener
{
	/**
	 * private 변수 정의
	 */
	private CommonUtil  _commonutil;
	/**
	 * Keyed by the dashed account number shown in each row, so the button handlers can find a
	 * row's data from its AcctNo text; two accounts with the same dashed number would share one
	 * entry, the later one winning.
	 */
	private HashMap<String, Object> g_acctInfo = new HashMap<String, Object>();
	/**
	 * Only one row's button group is open at a time; this holds the row that was tapped last, or
	 * null before any tap.
	 */
	private View 		g_viewLastSelect = null;

	/**
	 * [Activity Flow Control] : Override Activity Method
	 *
	 * [기능 설명] : onCreate
	 *             화면 OPEN시 최초 호출되는 메소드로서,
	 *             화면에서 사용될 데이터의 초기화, 화면의 구성, 이벤트 처리를 담당한다.
	 *
	 * <pre> 			
	 * PROCESS		: 01. 해당화면 Layout 선언															
	 * 				: 02. 응답전문으로 받은 대출 계좌 보유 정보로 해당화면 Layout 구성 
	 * </PRE>
	 * 				  
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry_010102);

		// Any failure while parsing the extra or building rows lands in the single B999 error
		// dialog, and rows added before the failure stay on screen.
		try {
			
			// 01. 해당화면 Layout 선언
			View Item;

			// 기존 ListView Height에 보여지는 계좌수에 따라 가변적으로 변함.... 꼼수 사용.
			ViewGroup.LayoutParams lp;
			// The list container is forced to wrap its content so its height follows the number of
			// rows added below.
			lp = this.findViewById(R.id.list).getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			this.findViewById(R.id.list).setLayoutParams(lp);
			((LinearLayout)this.findViewById(R.id.list)).removeAllViews();

			// 02. 응답전문으로 받은 대출 계좌 보유 정보로 해당화면 Layout 구성
			String strAcctInfo = getIntent().getStringExtra("AP0001");
			// A missing "AP0001" extra gives a null string here and fails into the catch, as does
			// an empty array or a first element without "_lon_list".
			JSONArray arrMsg = new JSONArray(strAcctInfo);
			JSONObject rptDiv = arrMsg.getJSONObject(0);
			JSONArray rptArr = rptDiv.getJSONArray("_lon_list");

			// With no loans, a message row is shown and the sum area is hidden, so txtSum is never
			// set.
			if (rptArr.length() == 0) {
				Item = LayoutInflater.from(this).inflate(R.layout.common_showmsg, null);
				((TextView)Item.findViewById(R.id.txtMsg)).setText("보유하신 대출계좌가 없습니다");
				((LinearLayout)this.findViewById(R.id.list)).addView(Item);
				this.findViewById(R.id.inquiry_sum).setVisibility(View.GONE);
			} else {
				// Sum of absolute balances; for example balances "-1500000" and "300000" give
				// 1800000.
				long Sum = 0;
				for (int j = 0; j < rptArr.length(); j++) {
					HashMap<String, Object> info = new HashMap<String, Object>();
					info.put(BizConst.Inquiry_010101_Extras.ACCT_NAME, rptArr.getJSONObject(j).getString("_prd_nm"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_NAME_DSP, rptArr.getJSONObject(j).getString("_prd_nm"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_NO, rptArr.getJSONObject(j).getString("_cus_use_acno"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_DASH, rptArr.getJSONObject(j).getString("_cus_use_acno_dep"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_REM, rptArr.getJSONObject(j).getString("_act_bl"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_REM_DSP, BizUtil.formatMoney(rptArr.getJSONObject(j).getString("_act_bl")));
					// A nickname is optional: an absent one reads as "" and a JSON null as "null",
					// which null2void turns into "". No other field gets this.
					info.put(BizConst.Inquiry_010101_Extras.ACCT_NICK, BizUtil.null2void(rptArr.getJSONObject(j).optString("_act_ncm")));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_DETURL, rptArr.getJSONObject(j).getString("deturl"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_HISTURL, rptArr.getJSONObject(j).getString("hisurl"));
					g_acctInfo.put((String)info.get(BizConst.Inquiry_010101_Extras.ACCT_DASH), info);

					// The balance must be a plain integer string; a comma, a decimal point or a
					// blank value throws NumberFormatException and ends the whole screen in the
					// error dialog.
					Sum += Math.abs(Long.parseLong(rptArr.getJSONObject(j).getString("_act_bl")));

					Item = LayoutInflater.from(this).inflate(R.layout.inquiry_010101_item, null);
					((TextView)Item.findViewById(R.id.AcctName)).setText((String)info.get(BizConst.Inquiry_010101_Extras.ACCT_NAME_DSP));
					((TextView)Item.findViewById(R.id.AcctNo)).setText((String)info.get(BizConst.Inquiry_010101_Extras.ACCT_DASH));
					((TextView)Item.findViewById(R.id.AcctNickName)).setText((String)info.get(BizConst.Inquiry_010101_Extras.ACCT_NICK));
					((TextView)Item.findViewById(R.id.AcctAmount)).setText((String)info.get(BizConst.Inquiry_010101_Extras.ACCT_REM_DSP));
					// Rows start collapsed, with the collapsed toggle image; onClick swaps
					// visibility and image together.
					Item.findViewById(R.id.ButtonGroup).setVisibility(View.GONE);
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
								// Assumes the button sits two levels below the row view; a change
								// to that nesting in the item layout breaks this lookup.
								View rowView = (View)v.getParent().getParent();
								// getText() returns a CharSequence, and the lookup only matches
								// because a TextView given a plain String gives back a String
								// equal to the stored key.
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
								HashMap<String,Object> info = (HashMap<String,Object>) g_acctInfo.get(((TextView) rowView.findViewById(R.id.AcctNo)).getText());
								OpenBrowser((String) info.get(BizConst.Inquiry_010101_Extras.ACCT_HISTURL));
							}
						});
					}

					// 02-03.[이체] 버튼 처리
					Item.findViewById(R.id.Img02).setVisibility(View.GONE);

					// Taps on the row body go to onClick, which toggles that row's button group.
					Item.setOnClickListener(this);
					((LinearLayout)this.findViewById(R.id.list)).addView(Item);
				}

				((TextView)this.findViewById(R.id.txtSum)).setText(BizUtil.formatMoney(String.valueOf(Sum)));
			}
		} catch (Exception e) {
			BizDialog.Error(Inquiry_010102.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}


	/**
	 * [Activity Flow Control] : Override Activity Method
	 */
	@Override
	public void onClick(View v)
	{
		// Tapping the open row again toggles it; tapping another row opens it and collapses the
		// earlier one.
		if (g_viewLastSelect != null && g_viewLastSelect == v) {
			if (v.findViewById(R.id.ButtonGroup).getVisibility() == View.VISIBLE) {
				v.findViewById(R.id.ButtonGroup).setVisibility(View.GONE);
				((ImageView)v.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01100_a);
			} else {
				v.findViewById(R.id.ButtonGroup).setVisibility(View.VISIBLE);
				((ImageView)v.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01000_a);
			}
		} else {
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
	 *
	 * [기능 설명]
	 *             화면에서 내부 브라우저를 호출한다
	 * <pre>
	 * PROCESS  	: 01. Extra URL 정보로 BankingBrowser Activity Call.
	 * </PRE>
	 */
	public void OpenBrowser(String url)
	{
		// A failure to start BankingBrowser shows the B999 dialog instead of closing the screen.
		try {
			// 01. Extra URL 정보로 BankingBrowser Activity Call.
			Intent intent = new Intent(this, BankingBrowser.class);
			intent.putExtra("URL", url);
			startActivity(intent);
		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	/**
	 * [기능 모듈] : map의 key 값을 Intent Extra로 복사한다.
	 */
	public void CopyExtras(Intent i, Map<String,String> info, String key) {
		// A missing key puts a null extra under that key.
		i.putExtra(key, info.get(key));
	}

	/**
	 * [Activity Message CallBack] : 지정된 BizInterface Method
	 */
	@Override
	public Boolean msgTrSend(String tran_cd)
	{
		return true;
	}

	/**
	 * [Activity Message CallBack] : 지정된 BizInterface Method
	 */
	@Override
	public void msgTrRecv(String tran_cd, Object tran_res_data)
	{
	}

	/**
	 * [Activity Message CallBack] : 지정된 BizInterface Method
	 */
	@Override
	public void msgTrError(String tran_cd, Object tran_res_data)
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
