/*
 * Shows a customer's accounts in four collapsible groups (demand deposits, loans, time deposits
 * and funds), built from a JSON string passed in the launching Intent under "AP0001". onCreate
 * reads the first object of that array and calls setChildMap once per group key. setChildMap fills
 * that group's layout with one row per account, stores each account's field map in g_acctInfoAll
 * under its dashed account number, and returns the group's formatted total. onClick either opens
 * or closes a group, or opens a row's button strip. Row buttons find the stored map through the
 * row's displayed account number, then either start another screen with the fields as extras or
 * open a URL in BankingBrowser.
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
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizUtil;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Inquiry_010105 extends Activity implements BizInterface, View.OnClickListener {
	
	private CommonUtil _commonutil;
	/**
	 * Maps the dashed account number (ACCT_DASH) to that account's field map, shared across all
	 * four groups; a later account with the same dashed number replaces the earlier entry.
	 */
	private HashMap g_acctInfoAll = new HashMap();
	
	/**
	 * Row whose button strip was opened most recently; null until the first row click.
	 */
	private View g_viewLastSelect = null;
	
	/**
	 * Each group starts collapsed, matching setChildMap, which leaves every data layout GONE, so
	 * the first header click expands it.
	 */
	private boolean g_bDepExpanded = false;
	private boolean g_bLonExpanded = false;
	private boolean g_bFxdExpanded = false;
	private boolean g_bFndExpanded = false;
	
	/**
	 * The up arrow marks an expanded group and the down arrow a collapsed one.
	 */
	private int g_GrpArrowUp = R.drawable.j01000_a;
	private int g_GrpArrowDown = R.drawable.j01100_a;
	
	
	/**
	 * gubun picks the target layout: "_dep_list", "_lon_list" or "_fxd_list", and any other value
	 * falls to FndData. Returns the formatted total, an empty string for time deposits, or null
	 * after showing the error dialog.
	 */
	public String setChildMap(JSONArray rptArr, String gubun){
		try{
			long totalAmt = 0L;
			LinearLayout listLayout;
	    	if (gubun.equals("_dep_list")) listLayout = (LinearLayout)findViewById(R.id.DepData);
	    	else if(gubun.equals("_lon_list")) listLayout = (LinearLayout)findViewById(R.id.LonData);
	    	else if(gubun.equals("_fxd_list")) listLayout = (LinearLayout)findViewById(R.id.FxdData);
	    	else listLayout = (LinearLayout)findViewById(R.id.FndData);
	    	// Height is reset to WRAP_CONTENT and old rows are removed so a repeat call rebuilds
	    	// the group; hiding it keeps the expanded flags in step.
	    	ViewGroup.LayoutParams lp = listLayout.getLayoutParams();
	    	lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    	listLayout.setLayoutParams(lp);
	    	listLayout.removeAllViews();
	    	listLayout.setVisibility(View.GONE);
	    	// With no accounts a single message row is added, and the total comes out as 0
	    	// formatted (empty for time deposits).
	    	if (rptArr.length() == 0) {
	    		View vi = LayoutInflater.from(this).inflate(R.layout.common_showmsg, null);
				((TextView)vi.findViewById(R.id.txtMsg)).setText("보유하신 계좌가 없습니다");
				listLayout.addView(vi);
	    	}else{
	  	    	// _prd_nm, _cus_use_acno, _cus_use_acno_dep and _act_bl are read without a
	  	    	// fallback, so a missing one jumps to the outer catch; rows added before it stay
	  	    	// in the layout.
	  	    	for (int j = 0; j < rptArr.length(); j++) {
		  			Map<String, String> item = new HashMap<String, String>();
		  			item.put(Inquiry_010101_Extras.ACCT_TYPE, gubun);
		  			item.put(Inquiry_010101_Extras.ACCT_NAME, rptArr.getJSONObject(j).getString("_prd_nm"));
		  			item.put(Inquiry_010101_Extras.ACCT_NAME_DSP, rptArr.getJSONObject(j).getString("_prd_nm"));
					item.put(Inquiry_010101_Extras.ACCT_NO, rptArr.getJSONObject(j).getString("_cus_use_acno"));
					item.put(Inquiry_010101_Extras.ACCT_DASH, rptArr.getJSONObject(j).getString("_cus_use_acno_dep"));
					// Optional fields default to an empty string when the key is missing.
					String tmp = "";
					try{
						tmp = rptArr.getJSONObject(j).getString("_act_xpdt");
					}catch(Exception e){}
					item.put(Inquiry_010101_Extras.ACCT_XPDT, tmp);
					// The nickname falls back to _cur_cd when _act_ncm is missing; if both are
					// missing the exception reaches the outer catch.
					try{
						tmp = rptArr.getJSONObject(j).getString("_act_ncm");
					}catch(Exception e){
						tmp = rptArr.getJSONObject(j).getString("_cur_cd");
					}
					item.put(Inquiry_010101_Extras.ACCT_NICK, tmp);
					tmp = "";
					try{
						tmp = rptArr.getJSONObject(j).getString("_accgbn");
					}catch(Exception e){}
					item.put(Inquiry_010101_Extras.ACCT_GBN, tmp);
					tmp = "";
					try{
						tmp = rptArr.getJSONObject(j).getString("deturl");
					}catch(Exception e){}
					item.put(Inquiry_010101_Extras.ACCT_DETURL, tmp);
					tmp = "";
					try{
						tmp = rptArr.getJSONObject(j).getString("hisurl");
					}catch(Exception e){}
					item.put(Inquiry_010101_Extras.ACCT_HISTURL, tmp);
					// Only demand deposits take the withdrawal flag from the data (and _history is
					// then required); every other group gets "N", which hides the remit button.
					if (gubun.equals("_dep_list")) item.put(Inquiry_010101_Extras.ACCT_OUTYN, rptArr.getJSONObject(j).getString("_wdr_act_yn"));
					else item.put(Inquiry_010101_Extras.ACCT_OUTYN, "N");
					// For non-deposit groups, history is "Y" only when hisurl is non-blank, so an
					// account without a history URL hides the history button.
					if (gubun.equals("_dep_list")) item.put(Inquiry_010101_Extras.ACCT_HISTORY, rptArr.getJSONObject(j).getString("_history"));
					else if (item.get(Inquiry_010101_Extras.ACCT_HISTURL).trim().equals("")) item.put(Inquiry_010101_Extras.ACCT_HISTORY, "N");
					else item.put(Inquiry_010101_Extras.ACCT_HISTORY, "Y");
					// Time-deposit balances are shown unformatted and never added to the total.
					if (gubun.equals("_fxd_list")) {
						item.put(Inquiry_010101_Extras.ACCT_REM, rptArr.getJSONObject(j).getString("_act_bl"));
						item.put(Inquiry_010101_Extras.ACCT_REM_DSP, rptArr.getJSONObject(j).getString("_act_bl"));
					}else{
						item.put(Inquiry_010101_Extras.ACCT_REM, rptArr.getJSONObject(j).getString("_act_bl"));
						item.put(Inquiry_010101_Extras.ACCT_REM_DSP, BizUtil.formatMoney(rptArr.getJSONObject(j).getString("_act_bl")));
						if (gubun.equals("_fnd_list")) {
							// A fund with a zero balance sets totalAmt to -1 and shows the
							// not-published text. Because of the >= 0 check, no later fund is then
							// added. For example, balances 100, 0, 50 leave -1, and the total shows
							// the not-published text.
							if (Long.parseLong(rptArr.getJSONObject(j).getString("_act_bl")) == 0){
								totalAmt = -1;
								item.put(Inquiry_010101_Extras.ACCT_REM_DSP, "금일 기준가 미공시");
							}
							else if (totalAmt >= 0) totalAmt += Long.parseLong(rptArr.getJSONObject(j).getString("_act_bl"));
						}else if (gubun.equals("_lon_list")) {
							// Loans add absolute balances: balances -300 and 200 give 500.
							totalAmt += Math.abs(Long.parseLong(rptArr.getJSONObject(j).getString("_act_bl")));
						}else{
							// Deposits add only positive balances: 100, -20, 50 give 150.
							if (Long.parseLong(rptArr.getJSONObject(j).getString("_act_bl")) > 0) {
								totalAmt += Long.parseLong(rptArr.getJSONObject(j).getString("_act_bl"));
							}
						}
					}
					// Click handlers below find this map again by the row's AcctNo text, which
					// holds the same dashed number.
					g_acctInfoAll.put(item.get(Inquiry_010101_Extras.ACCT_DASH), item);

		  			// Each row starts with its button strip hidden and the closed toggle icon.
		  			View vi = LayoutInflater.from(this).inflate(R.layout.inquiry_010101_item, null);
					((TextView)vi.findViewById(R.id.AcctName)).setText(item.get(Inquiry_010101_Extras.ACCT_NAME_DSP));
					((TextView)vi.findViewById(R.id.AcctNo)).setText(item.get(Inquiry_010101_Extras.ACCT_DASH));
					((TextView)vi.findViewById(R.id.AcctNickName)).setText(item.get(Inquiry_010101_Extras.ACCT_NICK));
					((TextView)vi.findViewById(R.id.AcctAmount)).setText(item.get(Inquiry_010101_Extras.ACCT_REM_DSP));
					
					(vi.findViewById(R.id.ButtonGroup)).setVisibility(View.GONE);
					((ImageView)(vi.findViewById(R.id.imgToggle))).setImageResource(R.drawable.j06600_a);
					
					String history = item.get(Inquiry_010101_Extras.ACCT_HISTORY);
					String acctyn = item.get(Inquiry_010101_Extras.ACCT_OUTYN);
					// 입출식 계좌는 상세 화면을, 그 외는 상세 URL을 브라우저로 연다.
					if (item.get(Inquiry_010101_Extras.ACCT_TYPE).equals("_dep_list")){
						// Handlers do not capture item; they climb two parents from the tapped
						// button to the row and look the account up at click time.
						vi.findViewById(R.id.Img00).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									View rowView = (View)v.getParent().getParent();
									HashMap info = (HashMap) g_acctInfoAll.get(((TextView)rowView.findViewById(R.id.AcctNo)).getText());
									OpenActivity(info, Inquiry_010200.class);
								}
						});
					}else{
						vi.findViewById(R.id.Img00).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									View rowView = (View)v.getParent().getParent();
									HashMap info = (HashMap) g_acctInfoAll.get(((TextView)rowView.findViewById(R.id.AcctNo)).getText());
									OpenBrowser((String)info.get(Inquiry_010101_Extras.ACCT_DETURL));
								}
						});
					}
					// Only the value "N" hides the history button; any other value shows it.
					if (history.equals("N")){
						vi.findViewById(R.id.Img01).setVisibility(View.GONE);
					}else{
						vi.findViewById(R.id.Img01).setVisibility(View.VISIBLE);
						// 입출식 계좌는 거래내역 화면을, 그 외는 내역 URL을 브라우저로 연다.
						if (item.get(Inquiry_010101_Extras.ACCT_TYPE).equals("_dep_list")){
							vi.findViewById(R.id.Img01).setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										View rowView = (View)v.getParent().getParent();
										HashMap info = (HashMap) g_acctInfoAll.get(((TextView)rowView.findViewById(R.id.AcctNo)).getText());
										if (info != null) OpenActivity(info, Inquiry_010201.class);
									}
							});
						}else{
							vi.findViewById(R.id.Img01).setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										View rowView = (View)v.getParent().getParent();
										HashMap info = (HashMap) g_acctInfoAll.get(((TextView)rowView.findViewById(R.id.AcctNo)).getText());
										OpenBrowser((String)info.get(Inquiry_010101_Extras.ACCT_HISTURL));
									}
							});
						}
					}
					// Only "N" hides the remit button; for deposits any other _wdr_act_yn value
					// shows it and opens Remit_010100.
					if (acctyn.equals("N")){
						vi.findViewById(R.id.Img02).setVisibility(View.GONE);
					}else{	
						vi.findViewById(R.id.Img02).setVisibility(View.VISIBLE);
						vi.findViewById(R.id.Img02).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									View rowView = (View)v.getParent().getParent();
									HashMap info = (HashMap) g_acctInfoAll.get(((TextView)rowView.findViewById(R.id.AcctNo)).getText());
									if (info != null) OpenActivity(info, Remit_010100.class);
								}
						});
					}
					// Tapping the row body goes to the row branch of onClick.
					vi.setOnClickListener(this);
					listLayout.addView(vi); //각 계좌 행을 목록 레이아웃에 추가
	  		   }
	    	}
	    	String fmtAmt = "";
	    	
	    	// Time deposits return an empty string, and a fund total marked -1 returns the
	    	// not-published text; for example a loan total of 500 becomes formatMoney("500").
	    	if (gubun.equals("_fxd_list")) ;
	    	else if (gubun.equals("_fnd_list") && totalAmt == -1) fmtAmt = "기준가 미공시";
	    	else fmtAmt = BizUtil.formatMoney(Long.toString(totalAmt));
	    	return fmtAmt;
		}catch(Exception e){
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
	    	e.printStackTrace();
	    	return null;
		}
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_010105);

        try{
        	// Headers share this onClick, which tells them apart from account rows.
        	findViewById(R.id.DepList).setOnClickListener(this);
        	findViewById(R.id.LonList).setOnClickListener(this);
        	findViewById(R.id.FxdList).setOnClickListener(this);
        	findViewById(R.id.FndList).setOnClickListener(this);
        	// AP0001 must be a JSON array whose first object holds all four list keys; a missing
        	// key throws before the later groups are filled.
        	String strAcctInfo = getIntent().getStringExtra("AP0001");
        	JSONObject rptDiv = new JSONArray(strAcctInfo).getJSONObject(0);
        	JSONArray rptArr = rptDiv.getJSONArray("_dep_list");
        	String totalAmt = setChildMap(rptArr, "_dep_list");
        	
        	((TextView)findViewById(R.id.txtDepTotalAmt)).setText(totalAmt);	//입출식예금상품 총금액
        	rptArr = rptDiv.getJSONArray("_lon_list");
        	totalAmt = setChildMap(rptArr, "_lon_list");

        	((TextView)findViewById(R.id.txtLonTotalAmt)).setText(totalAmt);	//대출 총금액
        	rptArr = rptDiv.getJSONArray("_fxd_list");
        	totalAmt = setChildMap(rptArr, "_fxd_list");

        	((TextView)findViewById(R.id.txtFxdTotalAmt)).setText(totalAmt);	//정기식예금상품 총금액
        	rptArr = rptDiv.getJSONArray("_fnd_list");
        	totalAmt = setChildMap(rptArr, "_fnd_list");
        	
        	((TextView)findViewById(R.id.txtFndTotalAmt)).setText(totalAmt);	//펀드 총금액
		}catch(Exception e){
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
    }

    
    /**
     * Headers are found by comparing v with each header view; any other view is treated as an
     * account row.
     */
    public void onClick(View v) {
    	
    	if (v.equals(findViewById(R.id.DepList)) || 
    		v.equals(findViewById(R.id.LonList)) ||
    		v.equals(findViewById(R.id.FxdList)) ||
    		v.equals(findViewById(R.id.FndList))
    	)
    	{
    		// Each header flips its own flag, its data layout's visibility and its arrow together.
    		if (v.equals(findViewById(R.id.DepList))){
    			if (g_bDepExpanded){
    				((ImageView)findViewById(R.id.ivDepArrow)).setImageResource(g_GrpArrowDown);
    				findViewById(R.id.DepData).setVisibility(View.GONE);
    				g_bDepExpanded = false;
    			}
    			else { 
    				((ImageView)findViewById(R.id.ivDepArrow)).setImageResource(g_GrpArrowUp);
    				findViewById(R.id.DepData).setVisibility(View.VISIBLE);
    				g_bDepExpanded = true;
    			}
    		}
    		else if (v.equals(findViewById(R.id.LonList))){
    			if (g_bLonExpanded){
    				((ImageView)findViewById(R.id.ivLonArrow)).setImageResource(g_GrpArrowDown);
    				findViewById(R.id.LonData).setVisibility(View.GONE);
    				g_bLonExpanded = false;
    			}
    			else { 
    				((ImageView)findViewById(R.id.ivLonArrow)).setImageResource(g_GrpArrowUp);
    				findViewById(R.id.LonData).setVisibility(View.VISIBLE);
    				g_bLonExpanded = true;
    			}
    		}
    		else if (v.equals(findViewById(R.id.FxdList))){
    			if (g_bFxdExpanded){
    				((ImageView)findViewById(R.id.ivFxdArrow)).setImageResource(g_GrpArrowDown);
    				findViewById(R.id.FxdData).setVisibility(View.GONE);
    				g_bFxdExpanded = false;
    			}
    			else { 
    				((ImageView)findViewById(R.id.ivFxdArrow)).setImageResource(g_GrpArrowUp);
    				findViewById(R.id.FxdData).setVisibility(View.VISIBLE);
    				g_bFxdExpanded = true;
    			}
    		}
    		else if (v.equals(findViewById(R.id.FndList))){
    			if (g_bFndExpanded) {
    				((ImageView)findViewById(R.id.ivFndArrow)).setImageResource(g_GrpArrowDown);
    				findViewById(R.id.FndData).setVisibility(View.GONE);
    				g_bFndExpanded = false;
    			}
    			else { 
    				((ImageView)findViewById(R.id.ivFndArrow)).setImageResource(g_GrpArrowUp);
    				findViewById(R.id.FndData).setVisibility(View.VISIBLE);
    				g_bFndExpanded = true;
    			}
    		}
    	}else{
    		// Clicking the same row again toggles its strip; j06500_a marks an open strip and
    		// j06600_a a closed one.
    		if (g_viewLastSelect != null && g_viewLastSelect == v) {
    			if (v.findViewById(R.id.ButtonGroup).getVisibility() == View.VISIBLE) {
					v.findViewById(R.id.ButtonGroup).setVisibility(View.GONE);
					((ImageView)(v.findViewById(R.id.imgToggle))).setImageResource(R.drawable.j06600_a);
    			}else{
    				v.findViewById(R.id.ButtonGroup).setVisibility(View.VISIBLE);
    				((ImageView)(v.findViewById(R.id.imgToggle))).setImageResource(R.drawable.j06500_a);
    			}
    		}else{
				// A different row opens its strip and closes the previous row's, so only one strip
				// is open at a time.
				v.findViewById(R.id.ButtonGroup).setVisibility(View.VISIBLE);
				((ImageView)(v.findViewById(R.id.imgToggle))).setImageResource(R.drawable.j06500_a);
    			if (g_viewLastSelect != null) {
    				g_viewLastSelect.findViewById(R.id.ButtonGroup).setVisibility(View.GONE);
    				((ImageView)(g_viewLastSelect.findViewById(R.id.imgToggle))).setImageResource(R.drawable.j06600_a);
    			}
    			g_viewLastSelect = v;
    		}
    	}
    }
    
    /**
     * Eleven fields are copied under their own keys; ACCT_TYPE, ACCT_DETURL and ACCT_HISTURL are
     * not passed on.
     */
    public void OpenActivity(Map<String, String> item, Class<?> cls) {
    	try{
			Intent intent = new Intent(this, cls);
			CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_NAME); //상품명
			CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_NAME_DSP); //화면 표시상품명
			CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_NO); //계좌아이디(계좌번호)
			CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_DASH); //화면표시 계좌번호
			CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_REM); //잔액
			CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_REM_DSP); //DSP잔액
			CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_NICK); //별명
			CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_OUTYN); //출금가능여부(송금버튼노출시)
			CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_GBN); //계좌구분
			CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_XPDT); //만기일자
			CopyExtras(intent, item, Inquiry_010101_Extras.ACCT_HISTORY); //입출금내역 존재여부
	        // The caller is named as Inquiry_010000, and the original AP0001 string travels along.
	        intent.putExtra("ACTIVITY_PREVIOUS", Inquiry_010000.class.getName());
	        intent.putExtra("AP0001", getIntent().getStringExtra("AP0001"));
			startActivity(intent);
    	}catch(Exception e){
    		BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
        	e.printStackTrace();
    	}
    }	
    
    /**
     * Opens BankingBrowser on the given URL; for non-deposit accounts this is ACCT_DETURL or
     * ACCT_HISTURL, which is empty when the data had no URL.
     */
    public void OpenBrowser(String url) {
    	try{
			Intent intent = new Intent(this, BankingBrowser.class);
			intent.putExtra("URL", url);
			startActivity(intent);
    	}catch(Exception e){
    		BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
        	e.printStackTrace();
    	}
    }
    
    /**
     * A key absent from the map is put as a null string extra.
     */
    public void CopyExtras(Intent intent, Map<String, String> map, String key) {
    	intent.putExtra(key, map.get(key));
    }
    
    /**
     * The BizInterface callbacks do nothing here, and msgTrSend always returns true.
     */
    public void msgTrNotFound(String tranCd, Object tranResData) {
    }

    public void msgTrError(String tranCd, Object tranResData) {
    }
    
    public void msgTrRecv(String tranCd, Object tranResData) {
    }
    
    public Boolean msgTrSend(String tranCd) {
    	return true;
    }
}
