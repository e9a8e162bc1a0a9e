/*
 * Lets the user set the conditions for a transaction-history inquiry and hands them back to the
 * calling screen. The account spinner is built from the JSON account list in the "AP0001" intent
 * extra. Two more spinners set the sort order and the deposit/withdrawal filter, and two date
 * fields take their values from a date picker or from preset-period buttons. The current
 * selections live in fields that onItemSelected and the date-picker listener keep updated.
 * onClick's Search case packs them, plus details from getAcctInfo, into a result Intent and
 * finishes. The three account lists are parallel and indexed by spinner position.
 */
package com.brilalin.wooribank.biz.inquiry;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizConst;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizUtil;
import com.brilalin.wooribank.common.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//------------------------------------------------------------------------------
// 거래내역조회 - 조회조건 설정
//------------------------------------------------------------------------------
public class Inquiry_010300 extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, BizInterface {
    private Common_BottomBar _commonBtmBar;                 // 공통 하단 버튼바
    private CommonUtil _commonutil;

    /**
     * Starts as the "_inq_acno" extra and is overwritten with the dashed spinner text when the
     * account spinner reports a selection; Search strips dashes before using it.
     */
    private String g_outAcctNo = "";					    //출금계좌번호
    private String g_outAcctNoName = "";                 //출금계좌명
    /**
     * Set by the spnGubun2 spinner; sent as the "_inq_tgt_dis" extra.
     */
    private String _inq_tgt_dis = "";                       //전체(1), 입금(3), 출금(4)
    /**
     * Set by the spnGubun1 spinner; sent as the "_inq_seq_dis" extra.
     */
    private String _inq_seq_dis = "";                       //최근순(2), 과거순(1)

    /**
     * Holds the view id of the date field that the next picked date fills; updateDisplay switches
     * on it, so any other value writes nothing.
     */
    private int dateGubun;									//조회날짜 구분
    /**
     * Only id that onCreateDialog builds a dialog for.
     */
    static final int DATE_DIALOG_ID = 0;					//조회날짜 설정
    /**
     * mYear, mMonth and mDay hold the last chosen date; the month is zero-based, as Calendar and
     * DatePicker use it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Read once in onCreate and compared in onKeyDown; kept non-null so that comparison cannot
     * fail.
     */
    private String preActivity = "";  // 이전 Activity 이름

    /**
     * Withdrawal-allowed flag of the selected account; stays empty until the account spinner
     * reports a selection.
     */
    String mAcctOutYn = "";

    /**
     * acctlist, acctNamelist and acctOutYn are filled together in setSpinnerAllAcctOut, one entry
     * per shown account, so a spinner position indexes all three.
     */
    List<String> acctlist = new ArrayList<String>();          //멀티계좌  리스트.
    List<String> acctNamelist = new ArrayList<String>();          //계좌명  리스트.
    List<String> acctOutYn = new ArrayList<String>();          //계좌 출금가능여부 리스트.
    // 날짜선택 리스너
    public DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // Stores the picked date and refreshes only the field named by dateGubun; onClick
                // sets dateGubun before this callback can run.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    try
                    {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        updateDisplay();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }


            };

    //화면생성 관련 선언
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Sets up the layout, click listeners and default filters, then builds the spinners and
        // fills both date fields with today's date.
        super.onCreate(savedInstanceState);

        try
        {

            setContentView(R.layout.inquiry_010300);

            _commonutil = new CommonUtil(this);

            _commonBtmBar  = new Common_BottomBar(this, "거래내역조회");               // 공통 하단 버튼바

            // 이전 Activity Name 받아옴.
            try
            {
                // Falls back to an empty string when the extra is missing or reading it fails.
                preActivity = getIntent().getStringExtra("ACTIVITY_PREVIOUS");
                if (preActivity == null)
                    preActivity = "";
            }
            catch(Exception e)
            {
                preActivity = "";
            }

            //계좌조회창 관련 이벤트 설정 부분
            findViewById(R.id.edtBeginDate).setOnClickListener(this);				//시작날짜
            findViewById(R.id.edtEndDate).setOnClickListener(this);					//끝날짜
            findViewById(R.id.btnDate).setOnClickListener(this);					//오늘날짜
            findViewById(R.id.btnDate1).setOnClickListener(this);					//3일 날짜
            findViewById(R.id.btnDate2).setOnClickListener(this);					//1주간
            findViewById(R.id.btnDate3).setOnClickListener(this);					//1개월
            findViewById(R.id.btnDate4).setOnClickListener(this);					//3개월
            findViewById(R.id.btnDate5).setOnClickListener(this);                   //6개월
            findViewById(R.id.Search).setOnClickListener(this);						//조회버튼

            // 받아온 데이터 구분
            _inq_tgt_dis = "1"; //전체(1)
            // Defaults match the first item of each spinner: "1" is all transactions and "2" is
            // most recent first.
            _inq_seq_dis = "2";  // 최근순 (2)
            //넘어온 선택 계좌정보를 화면에 뿌려준다.
            Intent intent = getIntent();
            // The account number and name come from the caller; the name shows until the account
            // spinner reports its selection and replaces it.
            g_outAcctNo  = intent.getStringExtra("_inq_acno");
            g_outAcctNoName  = intent.getStringExtra("_inq_acno_name");
            //계좌명 설정
            ((TextView)findViewById(R.id.AcnoName)).setText(g_outAcctNoName);

            //현재날짜 설정
            Calendar inqCal = Calendar.getInstance();

            // Today's date becomes both the initial field value and the date the picker first
            // opens on.
            mYear = inqCal.get(Calendar.YEAR);
            mMonth = inqCal.get(Calendar.MONTH);
            mDay = inqCal.get(Calendar.DAY_OF_MONTH);


            // Must run before the user can select anything, because onItemSelected indexes the
            // lists it fills; a false return is already reported by its own alert.
            setSpinnerAllAcctOut();


            //조회기간 설정 입력박스에 오늘날짜로 초기화
            dateGubun = R.id.edtBeginDate;
            // updateDisplay writes only the field named by dateGubun, so it runs once per field;
            // this leaves dateGubun pointing at the end date.
            updateDisplay();
            dateGubun = R.id.edtEndDate;
            updateDisplay();

        }
        catch (Exception e)
        {
            // Any setup failure ends in the common error dialog rather than a crash.
            BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);  //실패시 공통메시지 처리
            e.printStackTrace();
        }


    }

    //이벤트 처리
    public void onClick(View v) {

        // Handles the date-field taps, the preset-period buttons and Search.
        try {

            EditText edtBeginDate = (EditText)findViewById(R.id.edtBeginDate);
            EditText edtEndDate = (EditText)findViewById(R.id.edtEndDate);
            // With no input type, the date fields cannot be typed into, so dates come from the
            // picker or the preset buttons.
            edtBeginDate.setInputType(InputType.TYPE_NULL);
            edtEndDate.setInputType(InputType.TYPE_NULL);

            // Same yyyy-MM-dd pattern that updateDisplay uses, so both ways of filling a field
            // give the same text.
            SimpleDateFormat now_df = new SimpleDateFormat("yyyy-MM-dd");
            String now_date = now_df.format(new Date());

            switch(v.getId())
            {
                case R.id.edtBeginDate:		//거래조회 시작날짜를 설정
                    // The dialog only opens here; dateGubun is set right after because the chosen
                    // date arrives later in mDateSetListener. A managed dialog is created once
                    // through onCreateDialog, so its initial date is fixed when it is first
                    // created.
                    showDialog(DATE_DIALOG_ID);
                    dateGubun = R.id.edtBeginDate;
                    break;
                case R.id.edtEndDate:		//거래조회 마지막날짜를 설정
                    showDialog(DATE_DIALOG_ID);
                    dateGubun = R.id.edtEndDate;
                    break;
                case R.id.btnDate:			//거래조회 기간을 오늘날짜를 설정
                    edtBeginDate.setText(now_date);
                    edtEndDate.setText(now_date);
                    break;
                case R.id.btnDate1:			//거래조회 기간을 확장(3일) ,마지막날짜는 항상 오늘
                    // Presets differ only in the offset passed to BizUtil (-3 and -7 days, then
                    // -1, -3 and -6 months); the end field always gets today.
                    edtBeginDate.setText(BizUtil.formatYYYYMMDD(BizUtil.getAfterDate(-3)));
                    edtEndDate.setText(now_date);
                    break;
                case R.id.btnDate2:			//거래조회 기간을 확장(1주) ,마지막날짜는 항상 오늘
                    edtBeginDate.setText(BizUtil.formatYYYYMMDD(BizUtil.getAfterDate(-7)));
                    edtEndDate.setText(now_date);
                    break;
                case R.id.btnDate3:			//거래조회 기간을 확장(1개월) ,마지막날짜는 항상 오늘
                    edtBeginDate.setText(BizUtil.formatYYYYMMDD(BizUtil.getAfterMonth(-1)));
                    edtEndDate.setText(now_date);
                    break;
                case R.id.btnDate4:			//거래조회 기간을 확장(3개월) ,마지막날짜는 항상 오늘
                    edtBeginDate.setText(BizUtil.formatYYYYMMDD(BizUtil.getAfterMonth(-3)));
                    edtEndDate.setText(now_date);
                    break;
                case R.id.btnDate5:			//거래조회 기간을 확장(6개월) ,마지막날짜는 항상 오늘
                    edtBeginDate.setText(BizUtil.formatYYYYMMDD(BizUtil.getAfterMonth(-6)));
                    edtEndDate.setText(now_date);
                    break;
                case R.id.Search:			//조회버튼, 조회조건을 결과로 돌려주고 화면을 닫는다.
                    //조회시 입력할 정보가 있는지 확인
                    if (edtBeginDate.getText().toString().equals(null) && edtEndDate.getText().toString().equals(null) ) {
                        BizDialog.Alert(this, "조회정보를 정확히 입력해 주십시오");
                        break;
                    } else {

                        Intent intent = new Intent();

                        //선택계좌에 대한 정보를 돌려준다.
                        Map acctInfo = getAcctInfo(g_outAcctNo.replace("-",""));

                        TextView tvAcnoNm = (TextView)findViewById(R.id.AcnoName);
                        intent.setClass(this, Inquiry_010201.class);

                        // The display name, dashed number, nickname and balance come from
                        // getAcctInfo; if no account matched, these are empty strings.
                        intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_NAME_DSP, (String)acctInfo.get(BizConst.Inquiry_010101_Extras.ACCT_NAME_DSP));
                        intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_DASH, (String)acctInfo.get(BizConst.Inquiry_010101_Extras.ACCT_DASH));
                        intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_NICK, (String)acctInfo.get(BizConst.Inquiry_010101_Extras.ACCT_NICK));
                        intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_REM, (String)acctInfo.get(BizConst.Inquiry_010101_Extras.ACCT_REM));

                        // The account number, the on-screen name and the withdrawal flag come from
                        // this screen's own state, not from getAcctInfo.
                        intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_NO, g_outAcctNo.replace("-",""));
                        intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_NAME, tvAcnoNm.getText().toString());
                        intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_OUTYN, mAcctOutYn);

                        intent.putExtra("_inq_tgt_dis", _inq_tgt_dis);
                        intent.putExtra("_inq_seq_dis", _inq_seq_dis);
                        // Dates are returned as the text shown in the fields, in yyyy-MM-dd form.
                        intent.putExtra("edtBeginDate", edtBeginDate.getText().toString());
                        intent.putExtra("edtEndDate", edtEndDate.getText().toString());

                        // The conditions go back to the caller as the activity result, and the
                        // screen closes.
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                    break;
            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //날짜 설정
    public void updateDisplay() {

        try
        {
            // Turns mYear/mMonth/mDay into yyyy-MM-dd text in the field named by dateGubun; for
            // example, month index 0 is formatted as "01".
            EditText edtBeginDate = (EditText)findViewById(R.id.edtBeginDate);
            EditText edtEndDate = (EditText)findViewById(R.id.edtEndDate);

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            Calendar cal = Calendar.getInstance();
            // Builds on the current time, so only the year, month and day from the fields matter
            // for the formatted text.
            cal.set(mYear, mMonth, mDay);

            switch(dateGubun){
                case R.id.edtBeginDate:
                    edtBeginDate.setText(df.format(cal.getTime()));
                    break;

                case R.id.edtEndDate:
                    edtEndDate.setText(df.format(cal.getTime()));
                    break;
            }
        }
        catch(Exception e)
        {
            // 조회기간 설정시 오류가 발생한경우
            BizDialog.Alert(this, "조회기간선택창 오류");
            e.printStackTrace();

        }

    }

    //날짜 세팅
    @Override
    public Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID gets a dialog; any other id returns null.
        Dialog dialog = null;

        switch(id) {
            case DATE_DIALOG_ID:
                // The picker opens on the last stored date and reports back through
                // mDateSetListener.
                dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                break;
        }
        return dialog;

    }


    @Override
    protected void onResume()
    {
        // The bottom bar is refreshed each time the screen comes to the foreground, not only on
        // creation.
        super.onResume();

        try
        {
            _commonBtmBar.menuChangeButtonBar();
        }
        catch(Exception e)
        {
            BizDialog.Alert(this, "버튼바 오류");
            e.printStackTrace();
        }
    }

    //계좌정보 리스트를 설정
    public Boolean setSpinnerAllAcctOut() {
        try
        {

            // Expects the extra to be a JSON array whose first object holds a "_dep_list" array; a
            // missing or malformed value ends in the JSONException alert and false.
            String strAcctInfo = getIntent().getStringExtra("AP0001");
            JSONArray arrMsg = new JSONArray(strAcctInfo);
            JSONObject rptDiv = arrMsg.getJSONObject(0);
            JSONArray rptArr = rptDiv.getJSONArray("_dep_list");

            //선택 계좌의 위치
            int pos = 0;
            Intent intent = getIntent();
            String acctno= intent.getStringExtra("_inq_acno");

            // Counts only the accounts that were added, so it matches spinner positions rather
            // than indexes into the JSON array.
            int posCounter = -1;

            //계좌 정보를 설정하는 SPINNER 값을 설정한다.
            Spinner sp = (Spinner)findViewById(R.id.spnAccNo);

            for (int i = 0; i < rptArr.length(); i++) {


                // Accounts with "_history" of "N" or "_hidn_act_yn" of "Y" are left out of the
                // spinner and all three lists.
                if (rptArr.getJSONObject(i).getString("_history").equals("N"))
                    continue;
                if (rptArr.getJSONObject(i).getString("_hidn_act_yn").equals("Y"))
                    continue;


                // The dashed number is the spinner text; the name and withdrawal flag go into the
                // parallel lists at the same position.
                String temp = rptArr.getJSONObject(i).getString("_cus_use_acno_dep");

                acctNamelist.add(rptArr.getJSONObject(i).getString("_prd_nm"));
                acctOutYn.add(rptArr.getJSONObject(i).getString("_wdr_act_yn"));

                //계좌정보를 설정
                acctlist.add(temp);
                // If several accounts match, the last one wins; if none matches, pos stays 0 and
                // the first listed account is selected. For example, with entries skipped, kept
                // and kept-and-matching, pos becomes 1.
                posCounter++;

                //선택계좌 정보를 설정해준다.
                if (temp.replace("-", "").equals(acctno))
                    pos = posCounter;

            }

            ArrayAdapter<String> spinAdater_acct = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, acctlist);
            spinAdater_acct.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spin_acct = (Spinner)findViewById(R.id.spnAccNo);
            spin_acct.setAdapter(spinAdater_acct);

            // Setting the selection lets the spinner report it once laid out, which fills the
            // account name, g_outAcctNo and mAcctOutYn from the lists.
            spin_acct.setOnItemSelectedListener(this);
            spin_acct.setSelection(pos);


            //조회순서 설정
            String[] spnGubunItem1 = {"최근순", "과거순"};

            // Item order matters: onItemSelected maps position 0 to code "2" and position 1 to
            // code "1".
            Spinner spnGubun1 = (Spinner)findViewById(R.id.spnGubun1);
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spnGubunItem1);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGubun1.setAdapter(adapter1);
            spnGubun1.setOnItemSelectedListener(this);

            //입금출금 조회구분 설정
            String[] spnGubunItem2 = {"전체(입금 + 출금)", "입금", "출금"};
            // Item order matters: onItemSelected maps positions 0, 1 and 2 to codes "1", "3" and
            // "4".
            Spinner spnGubun2 = (Spinner)findViewById(R.id.spnGubun2);
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spnGubunItem2);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGubun2.setAdapter(adapter2);
            spnGubun2.setOnItemSelectedListener(this);

        }
        catch (org.json.JSONException e)
        {
            // 출금계좌 세션정보 검색중 오류가 발생하였습니다.
            BizDialog.Alert(this, "출금계좌 세션정보 검색중 오류가 발생하였습니다.");
            e.printStackTrace();
            return false;
        }
        catch(Exception e)
        {
            // 조회정보 설정중 오류가 발생하였습니다.
            BizDialog.Alert(this, "조회정보 설정중 오류가 발생하였습니다.");
            e.printStackTrace();
            return false;
        }
        // True only when every spinner was set up without an exception.
        return true;
    }

    // Spinner 선택시 이벤트
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        try
        {
            // Routes each selection by the spinner's view id and updates the matching state field
            // that Search reads.
            TextView tvAcnoNm = (TextView)findViewById(R.id.AcnoName);

            switch(parent.getId())
            {
                case R.id.spnAccNo:
                    // The spinner text is the dashed account number, and pos indexes the parallel
                    // lists filled with it.
                    g_outAcctNo = parent.getItemAtPosition(pos).toString();
                    tvAcnoNm.setText(acctNamelist.get(pos));
                    mAcctOutYn = acctOutYn.get(pos);
                    break;

                case R.id.spnGubun1:
                    // Position 0 ("최근순") gives "2"; any other position gives "1".
                    if (pos == 0) {
                        _inq_seq_dis = "2";
                    } else {
                        _inq_seq_dis = "1";
                    }
                    System.out.println("spnGubun1 : " + pos);
                    break;

                case R.id.spnGubun2:
                    // Position 0 is all ("1"), 1 is deposits ("3"), and any later position is
                    // withdrawals ("4").
                    if (pos == 0) {
                        _inq_tgt_dis = "1";
                    } else if (pos == 1) {
                        _inq_tgt_dis = "3";
                    } else {
                        _inq_tgt_dis = "4";
                    }
                    break;
            }
        }
        catch(Exception e)
        {
            // 선택된 정보에서 오류가 발생하였습니다.
            BizDialog.Alert(this, "선택된 정보에서 오류가 발생하였습니다.");
            e.printStackTrace();
        }
    }

    //Spinner가 비어있을 경우
    public void onNothingSelected(AdapterView<?> parent)
    {
    }


    /**
     * These BizInterface callbacks do no work here, since the account data comes from the intent
     * extra; msgTrSend just returns true.
     */
    @Override
    public Boolean msgTrSend(String _tran_cd) {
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

    //계좌정보를 돌려줌
    public Map getAcctInfo(String acctNo) {

        // Looks up one account by its undashed number in the "AP0001" JSON and returns its fields
        // under the BizConst extra keys.
        Map<String, String> acctInfo = new HashMap<String, String>();

        try
        {

            String strAcctInfo = getIntent().getStringExtra("AP0001");
            JSONArray arrMsg = new JSONArray(strAcctInfo);
            JSONObject rptDiv = arrMsg.getJSONObject(0);
            JSONArray rptArr;

            // Searches every array held by the first object, not only "_dep_list"; a key whose
            // value is not an array throws, and the catch returns the map as it stands.
            for (Iterator<String> iter = rptDiv.keys(); iter.hasNext();) {
                String listName  = iter.next();
                rptArr = rptDiv.getJSONArray(listName);
                for (int j = 0; j < rptArr.length(); j++) {
                    // The first exact match on "_cus_use_acno" returns at once; the display name
                    // is the product name passed through BizUtil.CutString with 8.
                    if (rptArr.getJSONObject(j).getString("_cus_use_acno").compareTo(acctNo) == 0 ) {
                        acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_NAME, rptArr.getJSONObject(j).getString("_prd_nm"));
                        acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_NAME_DSP, BizUtil.CutString(rptArr.getJSONObject(j).getString("_prd_nm"), 8));
                        acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_NO, rptArr.getJSONObject(j).getString("_cus_use_acno"));
                        acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_DASH, rptArr.getJSONObject(j).getString("_cus_use_acno_dep"));
                        acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_REM, BizUtil.formatMoney(rptArr.getJSONObject(j).getString("_act_bl")));
                        // optString is used for the nickname, so a missing "_act_ncm" does not
                        // throw; the other fields use getString and throw when absent.
                        acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_NICK, BizUtil.null2void(rptArr.getJSONObject(j).optString("_act_ncm")));
                        acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_OUTYN, BizUtil.null2void(rptArr.getJSONObject(j).getString("_wdr_act_yn")));
                        acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_GBN, BizUtil.null2void(rptArr.getJSONObject(j).getString("_accgbn")));
                        acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_XPDT, BizUtil.null2void(rptArr.getJSONObject(j).getString("_act_xpdt")));
                        acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_HISTORY, BizUtil.null2void(rptArr.getJSONObject(j).getString("_history")));
                        return acctInfo ;
                    }
                }

            }

            // When no account matches, every key is present with an empty value except the account
            // number, which echoes the input.
            acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_NAME, "");
            acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_NAME_DSP, "");
            acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_NO, acctNo);
            acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_DASH, "");
            acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_REM, "");
            acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_NICK, "");
            acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_OUTYN, "");
            acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_GBN, "");
            acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_XPDT, "");
            acctInfo.put(BizConst.Inquiry_010101_Extras.ACCT_HISTORY, "");

        }
        catch(Exception e)
        {
            BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
            e.printStackTrace();
        }

        return acctInfo ;
    }

    // 뒤로가기 Key 작동시 처리 부분
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back Key 인지 체크
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // 이전 Activity 가 Inquiry_010000 일때만 해당 화면으로 이동
            if (preActivity.equals(Inquiry_010000.class.getName()))
            {
                // When this screen was opened from Inquiry_010000, back brings that screen forward
                // and clears the activities above it.
                Intent intent = new Intent (this, Inquiry_010000.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        // 기본 Back Key 사용
        return super.onKeyDown(keyCode, event);
    }

}
