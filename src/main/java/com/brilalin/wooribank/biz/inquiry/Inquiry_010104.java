/*
 * Builds a screen listing fund accounts from a JSON array passed in the launching intent under the
 * key "AP0001", one expandable row per entry in "_fnd_list" of the first element, plus a
 * total-balance footer. Each row's data map is kept in g_acctInfo under its dashed account number,
 * and the row's icon listeners read it back from there to open the detail or history URL in
 * BankingBrowser through OpenBrowser. Row taps go to onClick, which uses g_viewLastSelect so that
 * at most one row's button group is open at a time. The transaction callbacks do no work.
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
import com.brilalin.wooribank.biz.util.BizConst;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizUtil;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Inquiry_010104 extends Activity implements BizInterface, View.OnClickListener {

	private CommonUtil _commonutil;
	/**
	 * Maps the dashed account number to that account's field map; a duplicate dashed number
	 * overwrites the earlier entry, so both rows' icons then open the later account's URLs.
	 */
	private HashMap g_acctInfo = new HashMap();

	/**
	 * The row whose button group was last opened by onClick, or null before any tap.
	 */
	private View g_viewLastSelect = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry_010104);

		try {
			ViewGroup.LayoutParams lp;

			// Sizes the list container to its content before rows are added, then clears any rows
			// from the layout.
			lp = findViewById(R.id.list).getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			findViewById(R.id.list).setLayoutParams(lp);
			((LinearLayout) findViewById(R.id.list)).removeAllViews();

			// Any failure from here on (a missing extra, text that is not a JSON array, or a
			// missing required field) ends in the catch below, and rows already added stay on
			// screen.
			String strAcctInfo = getIntent().getStringExtra("AP0001");
			JSONArray arrMsg = new JSONArray(strAcctInfo);

			// Only the first element of the array is read; any further elements are ignored.
			JSONObject rptDiv = arrMsg.getJSONObject(0);

			JSONArray rptArr = rptDiv.getJSONArray("_fnd_list");

			if (rptArr.length() != 0) {

				long Sum = 0;

				for (int j = 0; j < rptArr.length(); j++) {
					HashMap info;

					info = new HashMap();
					ArrayList list = new ArrayList();

					// The name is stored twice so the display copy can change without touching the
					// raw value.
					info.put(BizConst.Inquiry_010101_Extras.ACCT_NAME, rptArr.getJSONObject(j).getString("_prd_nm"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_NAME_DSP, rptArr.getJSONObject(j).getString("_prd_nm"));

					// 기본적으로 보여지는 정보
					info.put(BizConst.Inquiry_010101_Extras.ACCT_NO, rptArr.getJSONObject(j).getString("_cus_use_acno"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_DASH, rptArr.getJSONObject(j).getString("_cus_use_acno_dep"));
					// The raw balance string is kept for arithmetic, and the formatted copy is
					// what the row shows.
					info.put(BizConst.Inquiry_010101_Extras.ACCT_REM, rptArr.getJSONObject(j).getString("_act_bl"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_REM_DSP, BizUtil.formatMoney(rptArr.getJSONObject(j).getString("_act_bl")));
					// The nickname uses optString, so it may be absent, unlike the other fields,
					// whose getString throws when the key is missing.
					info.put(BizConst.Inquiry_010101_Extras.ACCT_NICK, BizUtil.null2void(rptArr.getJSONObject(j).optString("_act_ncm")));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_DETURL, rptArr.getJSONObject(j).getString("deturl"));
					info.put(BizConst.Inquiry_010101_Extras.ACCT_HISTURL, rptArr.getJSONObject(j).getString("hisurl"));

					// 계좌번호(대시 포함)를 키로 계좌 정보 보관
					g_acctInfo.put(info.get(BizConst.Inquiry_010101_Extras.ACCT_DASH), info);

					// 값을 셋팅해서 Row를 붙임
					View vi = LayoutInflater.from(this).inflate(R.layout.inquiry_010101_item, null);

					((TextView) vi.findViewById(R.id.AcctName)).setText((String) info.get(BizConst.Inquiry_010101_Extras.ACCT_NAME_DSP));
					((TextView) vi.findViewById(R.id.AcctNo)).setText((String) info.get(BizConst.Inquiry_010101_Extras.ACCT_DASH));
					((TextView) vi.findViewById(R.id.AcctNickName)).setText((String) info.get(BizConst.Inquiry_010101_Extras.ACCT_NICK));
					((TextView) vi.findViewById(R.id.AcctAmount)).setText((String) info.get(BizConst.Inquiry_010101_Extras.ACCT_REM_DSP));

					// Every row starts collapsed, with the collapsed toggle image.
					vi.findViewById(R.id.ButtonGroup).setVisibility(View.GONE);
					((ImageView) vi.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01100_a);

					String deturl = (String) info.get(BizConst.Inquiry_010101_Extras.ACCT_DETURL);
					String histurl = (String) info.get(BizConst.Inquiry_010101_Extras.ACCT_HISTURL);

					// A blank or whitespace-only URL hides its icon, so a listener is attached
					// only when there is a URL to open.
					if (deturl.trim().equals("")) {
						vi.findViewById(R.id.Img00).setVisibility(View.GONE);
					} else {
						vi.findViewById(R.id.Img00).setVisibility(View.VISIBLE);

						vi.findViewById(R.id.Img00).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Assumes the icon sits two levels below the row root, then finds
								// the account from the row's displayed dashed number.
								View rowView = (View) v.getParent().getParent();
								HashMap info = (HashMap) g_acctInfo.get(((TextView) rowView.findViewById(R.id.AcctNo)).getText());

								OpenBrowser((String) info.get(BizConst.Inquiry_010101_Extras.ACCT_DETURL));
							}
						});
					}

					if (histurl.trim().equals("")) {
						vi.findViewById(R.id.Img01).setVisibility(View.GONE);
					} else {
						vi.findViewById(R.id.Img01).setVisibility(View.VISIBLE);

						vi.findViewById(R.id.Img01).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								View rowView = (View) v.getParent().getParent();
								HashMap info = (HashMap) g_acctInfo.get(((TextView) rowView.findViewById(R.id.AcctNo)).getText());

								OpenBrowser((String) info.get(BizConst.Inquiry_010101_Extras.ACCT_HISTURL));
							}
						});
					}

					// The third icon is never used on this screen.
					vi.findViewById(R.id.Img02).setVisibility(View.GONE);
					// Row taps go to this activity's onClick, which toggles the button group.
					vi.setOnClickListener(this);
					((LinearLayout) findViewById(R.id.list)).addView(vi);

					// Sum of -1 marks that some fund reported a zero balance; once set, the guard
					// stops all further adding, so the total stays -1 for the rest of the loop.
					// Example: balances 1000, 0, 500 give -1, not 1500. Every zero-balance row
					// shows the label in place of its formatted zero.
					if (Long.parseLong(rptArr.getJSONObject(j).getString("_act_bl")) == 0) {
						// A balance such as "abc" makes parseLong throw, which is handled by the
						// same catch as the JSON errors.
						Sum = -1;
						info.put(BizConst.Inquiry_010101_Extras.ACCT_REM_DSP, "기준가 미공시");
						((TextView) vi.findViewById(R.id.AcctAmount)).setText("기준가 미공시");
					} else if (Sum >= 0) {
						Sum += Long.parseLong(rptArr.getJSONObject(j).getString("_act_bl"));
					}
				}

				((TextView) findViewById(R.id.txtSum)).setText(BizUtil.formatMoney(String.valueOf(Sum)));
				// A non-negative total shows the inquiry_sum2 panel; the -1 marker shows
				// inquiry_sum1 instead.
				if (Sum >= 0) {
					findViewById(R.id.inquiry_sum1).setVisibility(View.GONE);
					findViewById(R.id.inquiry_sum2).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.inquiry_sum1).setVisibility(View.VISIBLE);
					findViewById(R.id.inquiry_sum2).setVisibility(View.GONE);
				}

			} else {

				// 보유계좌가 없다는 표시를 해줌
				View vi = LayoutInflater.from(this).inflate(R.layout.common_showmsg, null);
				((TextView) vi.findViewById(R.id.txtMsg)).setText("보유하신 펀드계좌가 없습니다");
				((LinearLayout) findViewById(R.id.list)).addView(vi);

				// With no funds, the whole sum area is hidden and only the message row remains.
				findViewById(R.id.inquiry_sum).setVisibility(View.GONE);
			}
		}

		catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	// 선택한 Row의 버튼 그룹을 토글하고, 이전에 선택한 Row는 닫음
	@Override
	public void onClick(View v) {
		// Tapping the open row again flips its group; tapping another row opens it and closes the
		// previous one. For example, tapping A, then B, then B leaves all rows closed, with B
		// still recorded as the last selection.
		if (g_viewLastSelect != null && g_viewLastSelect == v) {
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

			if (g_viewLastSelect != null) {
				g_viewLastSelect.findViewById(R.id.ButtonGroup).setVisibility(View.GONE);
				((ImageView) g_viewLastSelect.findViewById(R.id.imgToggle)).setImageResource(R.drawable.j01100_a);
			}

			g_viewLastSelect = v;
		}
	}

	// 브라우저 열어줌
	public void OpenBrowser(String url) {
		try {
			// The URL is passed to BankingBrowser as the "URL" extra, and a failure to start it is
			// shown in the same error dialog as in onCreate.
			Intent intent = new Intent(Inquiry_010104.this, BankingBrowser.class);
			intent.putExtra("URL", url);
			startActivity(intent);
		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	public void CopyExtras(Intent intent, Map<String, String> map, String key) {
		// Copies one value from the map to the intent under the same key; a missing key puts a
		// null extra.
		intent.putExtra(key, map.get(key));
	}

	@Override
	public Boolean msgTrSend(String _tran_cd) {
	// Returns true without sending anything, and the receive and error callbacks below are empty.
	return true;
	}

	@Override
	public void msgTrRecv(String _tran_cd, Object tran_res_data) {
	}

	@Override
	public void msgTrError(String _tran_cd, Object tran_res_data) {
	}

	@Override
	public void msgTrNotFound(String tranCd, Object tranResData) {
	}
}
