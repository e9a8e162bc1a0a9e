/*
 * Runs the account-transfer entry screen: the user picks a withdrawal account and a bank, enters
 * an account number, password and amount, and each entry that passes the local checks is sent as
 * transaction AP0030, whose reply is appended as a row in lnrRemitList. Up to five rows can be
 * added; executing sends AP0031 built from the rows' text views and, on reply, hands row summaries
 * and authentication data to Remit_010200. Selecting a withdrawal account sends AP0007 to show its
 * balance and transferable amount. Requests go out through CommonUtil.msgTrSend and msgTrRecv
 * handles the replies by transaction code. Child screens (account lists, secure keypad,
 * reservation settings, row detail) report back through onActivityResult, and the rows themselves
 * hold the pending transfers, identified by their tags.
 */
package com.brilalin.wooribank.biz.remit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.common.Common_acc101;
import com.brilalin.wooribank.biz.common.Common_acc102;
import com.brilalin.wooribank.biz.common.Common_acc103;
import com.brilalin.wooribank.biz.inquiry.Inquiry_010000;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.util.BizConst;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.biz.util.BizTx;
import com.brilalin.wooribank.biz.util.BizUtil;
import com.brilalin.wooribank.biz.util.BizValid;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own click, long-click, spinner and account-number text listener, and as the
 * BizInterface receiver for transaction replies, so most callbacks here share the fields below.
 */
public class Remit_010100 extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnLongClickListener, BizInterface, TextWatcher {
    /**
     * Bank codes and names kept index-aligned with the bank spinner's positions; onItemSelected
     * and onActivityResult convert between a spinner position and a bank code through these lists.
     */
    private List<String> mBankCodeList = new ArrayList<String>();
    private List<String> mBankNameList = new ArrayList<String>();
    private String mOutAcctNo = "";						// 출금 계좌번호
    private String mOutAcctNoDesh = "";                 // 출금 계좌번호(-)
    private String mBankCode = "";                      // 은행 코드
    private String mBankName = ""; 						// 은행명
    private String mAcctPwd = "";						// 계좌 비밀번호

    /**
     * Last real withdrawal account chosen, without dashes; used so the password field is cleared
     * only when the user switches to a different account.
     */
    private String CurrSelectItem = null;
    private String CurrBankCd = null;
    /**
     * Tracks focus of the amount field so calcTranAmt writes bare digits while it is being edited
     * and comma-formatted text otherwise.
     */
    private boolean amtFocused = false;       //금액 포커스 상태

    /**
     * Class name of the calling screen from the ACTIVITY_PREVIOUS extra; onKeyDown compares it
     * with Inquiry_010000, and it is passed on to Remit_010200 and to the restart after error
     * action 1001.
     */
    private String preActivity = "";
    private String remitCommit = "";

    //예약이체
    String RsvRemitDate = ""; //이체일
    String mTsExeTimeDisCd; //이체시간 구분코드
    String mTsGubun = "";   //이체구분 1:즉시, 2:예약
    String mMembersInq = ""; //멤버십 포인트 적립여부
    /**
     * Set just before an account number is filled in from a list screen, so the onTextChanged that
     * follows keeps the E2E flag that screen returned instead of resetting it to manual.
     */
    Boolean mE2eFlagBefStat = false;	//e2e flag 수동 입력 확인 flag
    String mE2eFlag; //e2e flag

    //기타
    int listChildIdx = 0;
    int delChildIdx = 0; // 삭제할 항목의 위치 (listChildIdx stays the rows' tag counter)

    private CommonUtil mCommUtil;
    private Common_BottomBar mBottomBar;

    TextView txtTranAmt;

    // N/W Txt Data
    String _wdractno = "";
    String _ts_gubun = "";
    String _ts_exe_dt = "";
    String _trn_am = "";
    String _bkcd = "";
    String _rcv_acno = "";
    String _ptn_pbok_prt_txt = "";
    String _wdr_acno_text = "";
    String _clmny_no = "";
    String _bef_act_am = "";
    String _rcpe_nm = "";
    String _fee_yn = "";
    String _fee_amt = "";
    String _bknm = "";
    String _wdractno_dep = "";
    String _rcv_acno_dep = "";
    String _trn_am_dep = "";
    String _duplicate_yn = "";
    String _duplicate_msg = "";
    String _rsvexedy = "";
    String _ts_exe_tm_dis = "";
    String _paydacbr = "";
    String _rcvdacbr = "";
    String _paydaccmod = "";
    String _favor_acctno_chk = "";
    String _members_fee = "";
    String _members_spc_cnt = "";
    String _members_point_amt = "";
    String _members_con_spc_cnt = "";
    String _woori_bonus_grade = "";
    String _woori_bonus_spc_cnt = "";
    String _cost_cd = "";
    String _tax_cd = "";
    String _nrsd_6 = "";

    /**
     * Both spinners are loaded first and the rest of the setup runs only if both succeed; because
     * of the short-circuit &&, the bank spinner is not loaded at all when the withdrawal-account
     * list fails. The defaults are an immediate transfer dated today (time code "3", type "1"),
     * manual E2E entry and a membership inquiry flag of "Y".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.remit_010100);

            mCommUtil = new CommonUtil(this);
            mBottomBar = new Common_BottomBar(this, "계좌이체");

            try {
                // A missing extra becomes an empty string, so the equals checks in onKeyDown
                // compare against a non-null value.
                preActivity = getIntent().getStringExtra("ACTIVITY_PREVIOUS");
                if (preActivity == null) preActivity = "";
            } catch (Exception e) {
                preActivity = "";
            }

            try {
                // REMIT_COMMIN is only compared with "T", in onKeyDown.
                remitCommit = getIntent().getStringExtra("REMIT_COMMIN");
                if (remitCommit == null) remitCommit = "";
            } catch (Exception e) {
                remitCommit = "";
            }

            if(setSpinnerOutAcct()&&setSpinerBankCode()) {
                //----------------------------------------------------------------------------------------------------
                //초기 세팅값 - 예약이체는 현재날짜 디폴트
                //----------------------------------------------------------------------------------------------------
                TextView tvRsvRemitDate = (TextView) findViewById(R.id.txtRsvRemitDate);
                // The dotted date is only shown; the plain date in RsvRemitDate is what AP0030
                // sends as _rsvexedy_8.
                tvRsvRemitDate.setText(BizUtil.strDate.todayDotDelimiter());
                RsvRemitDate = BizUtil.strDate.today();

                ((EditText) findViewById(R.id.edtInAcctNo)).addTextChangedListener(this);
                mTsExeTimeDisCd = "3"; //이체시간구분  1:8시이후 2:3시이후 3:즉시 4:11시이후
                mTsGubun = "1";        //이체구분 1: 즉시 2: 예약
                // This returns to "1" whenever the account number is changed by hand; see
                // onTextChanged.
                mE2eFlag = "1";        //수동입력

                // Sent with the next AP0030; msgTrRecv sets it to "N" on the first AP0030 reply,
                // so later additions send "N".
                mMembersInq = "Y";      //멤버스 적립가능 여부문의

                //----------------------------------------------------------------------------------------------------
                //버튼에 리스너를 직접 연결
                //----------------------------------------------------------------------------------------------------
                // Action Process
                findViewById(R.id.btnRecentAcct).setOnClickListener(this); //조회
                findViewById(R.id.btnBMarkAcct).setOnClickListener(this);  //조회
                findViewById(R.id.btnMyAcct).setOnClickListener(this);     //조회
                findViewById(R.id.BtnTran).setOnClickListener(this);
                findViewById(R.id.ibtn100myriad).setOnClickListener(this);
                findViewById(R.id.ibtn10myriad).setOnClickListener(this);
                findViewById(R.id.ibtn50myriad).setOnClickListener(this);
                findViewById(R.id.ibtn5myriad).setOnClickListener(this);
                findViewById(R.id.ibtn1myriad).setOnClickListener(this);
                findViewById(R.id.ibtnModify).setOnClickListener(this); //재입력
                // The password field opens the secure keypad instead of taking typed input; its
                // result comes back under REQCD_CERT_ACCT.
                findViewById(R.id.edtAcctPwd).setOnClickListener(this); //보안키패드
                findViewById(R.id.btnSetRsvRemit).setOnClickListener(this); //예약이체 설정 버튼 (입급일, 실행구분 설정)
                findViewById(R.id.BtnTranAdd).setOnClickListener(this); //이체추가 - 등록후
                findViewById(R.id.BtnTranExec).setOnClickListener(this); // 이체실행 - 등록후

                final EditText edtInAcctNo = (EditText) findViewById(R.id.edtInAcctNo);
                final EditText edtTranAmt = (EditText) findViewById(R.id.edtTranAmt);
                final TextView txtTranAmt = (TextView) findViewById(R.id.txtTranAmt);

                // On focus the amount is shown as bare digits with a 12-character cap for editing.
                // On blur it is re-formatted with commas and the cap is raised to 15, which fits
                // the largest 12-digit amount with its three commas, e.g. 999999999999 becomes
                // 999,999,999,999.
                edtTranAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        amtFocused = hasFocus;

                        //이체금액 포커싱시
                        if (hasFocus) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(edtTranAmt, 0);

                            //금액 입력되는 최대 길이를 12로 제한
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(12);
                            edtTranAmt.setFilters(FilterArray);

                            //콤마 지우고 커서를 항상 맨 끝으로 둔다.
                            String tmp = edtTranAmt.getText().toString().replaceAll(",", "");
                            // Removing commas while focused keeps the text parseable as a number
                            // by calcTranAmt.
                            edtTranAmt.setText(tmp);
                            edtTranAmt.setSelection(edtTranAmt.length());
                        //이체금액 블러시
                        } else {
                            //이체금액이 0일때는 디폴트값을 ""으로 한다.
                            String checkSring = edtTranAmt.getText().toString().replaceAll("0", "");
                            // Removing every "0" leaves an empty string when the field is empty or
                            // all zeros, such as "000", so such amounts blank the field instead of
                            // being formatted.
                            if(checkSring.equals("")){
                                edtTranAmt.setText("");
                            }
                            //이체금액이 0이 아닌값일때
                            else{
                                //이체금액 한글 처리
                                txtTranAmt.setText(BizUtil.formatKoreanMoney(edtTranAmt.getText().toString())+"원");

                                //금액 입력되는 최대 길이를 원복
                                InputFilter[] FilterArray = new InputFilter[1];
                                // Raised before the comma text is set because length filters also
                                // apply to setText; with the cap still at 12, a value like
                                // 999,999,999,999 would be cut short.
                                FilterArray[0] = new InputFilter.LengthFilter(15);
                                edtTranAmt.setFilters(FilterArray);
                                String remainder = edtTranAmt.getText().toString();

                                //콤마 붙이기
                                remainder = BizUtil.formatMoney(remainder);
                                edtTranAmt.setText(remainder);
                            }
                        }
                    }
                });

                //입력된 금액을 TextView 로 표시
                edtTranAmt.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) { }
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {  }
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Runs on every change, including the programmatic setText calls in the
                        // focus listener and calcTranAmt, so the spelled-out amount follows the
                        // field text.
                        String amount = BizUtil.formatKoreanMoney(s) ;
                        txtTranAmt.setText( amount + "원");
                    }
                });

                //계좌번호 입력 에디트 박스 변경
                edtInAcctNo.setInputType(InputType.TYPE_NULL);
                edtInAcctNo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        //숫자 입력키패드로 설정
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(edtInAcctNo, 0);
                    }
                });
                // The field ends up numeric; this call replaces the TYPE_NULL set just before the
                // click listener.
                edtInAcctNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        } catch (Exception e) {
            // A failure here is reported as B999, and any listeners after the failing step stay
            // unregistered.
            BizDialog.Error(Remit_010100.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Refreshes the bottom bar each time the screen returns to the foreground, for example
            // after a child screen closes.
            mBottomBar.menuChangeButtonBar();
        } catch (Exception e) {
            BizDialog.Error(Remit_010100.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
        }
    }

    /**
     * Routes every registered button and list-row click. The handleClick label lets the character
     * checks in the add case abandon the whole switch with break handleClick. Add buttons check
     * the memo and CMS text locally and then send AP0030, execute buttons send AP0031 from the
     * listed rows, and row taps open the row detail.
     */
    public void onClick(View v) {
        try {
            handleClick:
            switch (v.getId()) {
                case R.id.edtAcctPwd://보안키패드 설정
                    // Opens the secure keypad for a 4-digit account password; onActivityResult
                    // stores the decrypted value in mAcctPwd.
                    mCommUtil.intentTransKeyActivity(BizConst.REQCD_CERT_ACCT, "계좌비밀번호", 4);
                    break;
                case R.id.btnRecentAcct://최근계좌리스트 호출
                    Intent intentAcc101 = new Intent(this, Common_acc101.class);
                    startActivityForResult(intentAcc101, BizConst.REQCD_ACC101); //두번째 파라미터 조건문 - 사용자 정의 - 구분자 의미
                    break;
                case R.id.btnBMarkAcct://즐겨찾기리스트 호출
                    Intent intentAcc102 = new Intent(this, Common_acc102.class);
                    startActivityForResult(intentAcc102, BizConst.REQCD_ACC102); //두번째 파라미터 조건문 - 사용자 정의 - 구분자 의미
                    break;
                case R.id.btnMyAcct://내 계좌리스트 호출
                    Intent intentAcc103 = new Intent(this, Common_acc103.class);
                    startActivityForResult(intentAcc103, BizConst.REQCD_ACC103); //두번째 파라미터 조건문 - 사용자 정의 - 구분자 의미
                    break;
                case R.id.ibtn100myriad:
                    // Each amount button adds its value to the current amount through calcTranAmt;
                    // the modify button passes 0, which clears the field.
                    calcTranAmt(1000000L);
                    break;
                case R.id.ibtn50myriad:
                    calcTranAmt(500000L);
                    break;
                case R.id.ibtn10myriad:
                    calcTranAmt(100000L);
                    break;
                case R.id.ibtn5myriad:
                    calcTranAmt(50000L);
                    break;
                case R.id.ibtn1myriad:
                    calcTranAmt(10000L);
                    break;
                case R.id.ibtnModify://계산 재입력(계산기 새로입력)
                    calcTranAmt(0L);
                    break;


                case R.id.btnSetRsvRemit: // 예약이체 설정 버튼
                    Intent intentSetRsvRemit = new Intent(this, Remit_010102.class);
                    // The current date and time code are passed so the settings screen starts from
                    // them; request code 302 is matched in onActivityResult.
                    intentSetRsvRemit.putExtra("RsvRemitDate", RsvRemitDate); // Pass selected date
                    intentSetRsvRemit.putExtra("mTsExeTimeDisCd", mTsExeTimeDisCd); // Pass selected time
                    startActivityForResult(intentSetRsvRemit, 302);
                    break;

                case R.id.BtnTran: //이체추가(하단)
                case R.id.BtnTranAdd: //이체추가(화면이동후)
                // BtnTranAdd1 and BtnTranExec1 get this listener only in AddTrDataList, so their
                // clicks arrive here after the first row is added.
                case R.id.BtnTranAdd1: // CMS Final added button
                    EditText edtMemo = (EditText) findViewById(R.id.edtDotComMemo); //내(출금)통장표시내용
                    EditText edtRecvRmk = (EditText) findViewById(R.id.edtRecvRmk); //받는(입금)통장표시내용
                    EditText edtCMS = (EditText) findViewById(R.id.edtCMS); //CMS
                    LinearLayout llList = (LinearLayout) findViewById(R.id.lnrRemitList); //리스트 추가

                    //입금 통장 표시 내용 특수기호 핸들링
                    for(int idx = 0; idx < edtMemo.getText().length(); idx++) {
                        // A character is rejected when its code is below 32, from 34 to 39, or 58,
                        // 59 or 63; otherwise it must be 32, from 40 to 127, or inside
                        // 0xAC00–0xD7A3 or 0x3131–0x3163. Code 33 passes the first test but fails
                        // the second, because it is neither 32 nor at least 40, so it is rejected
                        // too.
                        int edtMemoValue = edtMemo.getText().toString().charAt(idx);
                        if ((edtMemoValue < 32) || (33 < edtMemoValue && edtMemoValue < 40) || (edtMemoValue == 58 || edtMemoValue == 59 || edtMemoValue == 63)) {
                            BizDialog.Alert(Remit_010100.this, "내(출금)통장 표시내용에 특수기호는 입력하실 수 없습니다.");
                            edtMemo.requestFocus();
                            break handleClick;
                        } else if (edtMemoValue != 32 && ((edtMemoValue < 40) || (edtMemoValue > 127)) &&((edtMemoValue < 0xAC00) || (edtMemoValue > 0xD7A3)) && ((edtMemoValue < 0x3131) || (edtMemoValue > 0x3163))) {
                            BizDialog.Alert(Remit_010100.this, "내(출금)통장 표시내용에 특수기호는 입력하실 수 없습니다.");
                            edtMemo.requestFocus();
                            break handleClick;
                        }
                    }

                    // The same two-step character rule as for the withdrawal memo, applied to the
                    // receiving passbook text with its own message and focus.
                    for(int idx = 0; idx < edtRecvRmk.getText().length(); idx++) {
                        int edtRecvRmkValue = edtRecvRmk.getText().toString().charAt(idx);
                        if ((edtRecvRmkValue < 32) || (33 < edtRecvRmkValue && edtRecvRmkValue < 40) || (edtRecvRmkValue == 58 || edtRecvRmkValue == 59 || edtRecvRmkValue == 63)) {
                            BizDialog.Alert(Remit_010100.this, "받는(입금)통장 표시내용에 특수기호는 입력하실 수 없습니다.");
                            edtRecvRmk.requestFocus();
                            break handleClick;
                        } else if (edtRecvRmkValue != 32 && ((edtRecvRmkValue < 40) || (edtRecvRmkValue > 127)) &&((edtRecvRmkValue < 0xAC00) || (edtRecvRmkValue > 0xD7A3)) && ((edtRecvRmkValue < 0x3131) || (edtRecvRmkValue > 0x3163))) {
                            BizDialog.Alert(Remit_010100.this, "받는(입금)통장 표시내용에 특수기호는 입력하실 수 없습니다.");
                            edtRecvRmk.requestFocus();
                            break handleClick;
                        }
                    }

                    //CMS 특수기호 핸들링
                    for(int idx = 0; idx < edtCMS.getText().length(); idx++) {
                        // CMS allows only codes 40 to 127, excluding 58, 59 and 63; code 32 or any
                        // code above 127, such as 200, is refused.
                        int edtCMSValue =  edtCMS.getText().toString().charAt(idx);
                        if (edtCMSValue < 40 || edtCMSValue == 58 || edtCMSValue == 59 || edtCMSValue == 63) {
                            BizDialog.Alert(Remit_010100.this, "영문, 숫자 이외의 문자는 입력하실 수 없습니다.");
                            edtCMS.requestFocus();
                            break handleClick;
                        } else if (edtCMSValue >= 40 && edtCMSValue <= 127) {
                            continue;
                        } else {
                            BizDialog.Alert(Remit_010100.this, "영문, 숫자 이외의 문자는 입력하실 수 없습니다.");
                            edtCMS.requestFocus();
                            break handleClick;
                        }
                    }

                    //이체추가, 이체추가2시 - AP0030 거래 호출
                    if (llList.getChildCount() < 5) {
                        // The count is checked before sending because a row is only added when the
                        // AP0030 reply arrives; with four rows one more request goes out, and once
                        // five rows exist further additions show the alert.
                        msgTrSend("AP0030");
                    } else {
                        BizDialog.Alert(Remit_010100.this, "최대 5건까지 한번에 이체하실 수 있습니다.");
                    }

                    break;
                case R.id.BtnTranExec: //이체실행(하단)
                case R.id.BtnTranExec1:
                    // The AP0031 request is built from whatever rows are currently in
                    // lnrRemitList.
                    msgTrSend("AP0031");
                    break;

                case R.id.lnrItem:
                    // v is the row's lnrItem view itself, and its tag identifies the row.
                    IntentRemit010103(v);
                    break;
            }
        } catch (Exception e) {
            BizDialog.Error(Remit_010100.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
        }
    }

    // 이체 항목을 길게 눌렀을 때 삭제 확인
    public boolean onLongClick(View v){
        // Finds which child of lnrRemitList holds the long-pressed item by comparing tags, stores
        // that index in delChildIdx and removes the child only if the user confirms. The index is
        // kept in a field because the dialog's callback runs later, after this method has
        // returned.
        try {
            switch (v.getId()) {
                case R.id.lnrItem: // 함수로 생성된 View의 ID 를 받아와서 처리함. 이체 항목 길게 누를시
                    LinearLayout llList = (LinearLayout) findViewById(R.id.lnrRemitList); //리스트추가
                    for(int idx = 0; idx < llList.getChildCount(); idx++){
                        View viewListItem = llList.getChildAt(idx);
                        if(viewListItem.findViewById(R.id.lnrItem).getTag().toString().equals(v.getTag().toString())){
                            delChildIdx = idx;
                        }
                    }

                    AlertDialog.Builder ad = new AlertDialog.Builder(this);
                    ad.setTitle(R.string.remitDialogAlertTitle_String); // 제목
                    ad.setMessage(R.string.remitDialogMsg_Delete_String); // 내용

                    // "확인"
                    ad.setPositiveButton(R.string.remitDialogBtnOK_String, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // 삭제
                            LinearLayout llList = (LinearLayout) findViewById(R.id.lnrRemitList); //리스트추가
                            // Removing the last row restores the initial button layout: the list
                            // group is hidden and the bottom add button is shown again.
                            View viewListItem = llList.getChildAt(delChildIdx);
                            llList.removeView(viewListItem);

                            if(llList.getChildCount()==0){
                                findViewById(R.id.lnrGrp_List).setVisibility(View.GONE);
                                findViewById(R.id.BtnTran).setVisibility(View.VISIBLE);
                                findViewById(R.id.BtnTranAdd).setVisibility(View.GONE);
                                findViewById(R.id.BtnTranExec).setVisibility(View.GONE);
                            }
                        }
                    });
                    // "취소"
                    ad.setNegativeButton(R.string.remitDialogBtnCancel_String, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Canceled.
                        }
                    });
                    ad.show();
                    break;
            }
        } catch (Exception e) {
            BizDialog.Error(Remit_010100.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
        }
        // Returning true consumes the long-press, so the row's click does not open it too.
        return true;
    }


    // 이체 추가 항목을 리스트 View에 추가한다.
    public Boolean AddTrDataList(){
        // Called from msgTrRecv after an AP0030 reply, either directly or once the duplicate
        // dialog is confirmed. It builds the row from the reply fields rather than from the input
        // boxes, then resets the inputs for the next entry. The row's text views carry every value
        // that AP0031 and the row detail screen read back later.
        try {
            EditText edtTranAmt = (EditText) findViewById(R.id.edtTranAmt);
            EditText edtAcctPwd = (EditText) findViewById(R.id.edtAcctPwd);
            EditText edtInAcctNo = (EditText) findViewById(R.id.edtInAcctNo);
            TextView tvRsvRemitDate = (TextView) findViewById(R.id.txtRsvRemitDate); //예약이체날짜 TV
            EditText edtDotComMemo = (EditText) findViewById(R.id.edtDotComMemo);
            EditText edtRecvRmk = (EditText) findViewById(R.id.edtRecvRmk);
            EditText edtCMS = (EditText) findViewById(R.id.edtCMS);
            LinearLayout llList = (LinearLayout) findViewById(R.id.lnrRemitList); //리스트추가

            findViewById(R.id.lnrGrp_List).setVisibility(View.VISIBLE);
            findViewById(R.id.BtnTran).setVisibility(View.GONE);
            findViewById(R.id.BtnTranAdd).setVisibility(View.VISIBLE);
            findViewById(R.id.lnrRemitButton1).setVisibility(View.VISIBLE);

            // 가변 리스트 View List에 추가
            View vRow = LayoutInflater.from(this).inflate(R.layout.remit_010100_item, null);
            // Tags come from listChildIdx, which only grows, so tags stay unique after deletions:
            // after rows "0", "1" and "2" are added and "1" is deleted, the next row is tagged
            // "3".
            vRow.findViewById(R.id.lnrItem).setTag(String.valueOf(listChildIdx));
            // The top separator image is hidden only on the first row.
            if(llList.getChildCount() == 0){
                vRow.findViewById(R.id.imgTop).setVisibility(View.GONE);
            }
            else{
                vRow.findViewById(R.id.imgTop).setVisibility(View.VISIBLE);
            }

            TextView tvOutAcct = (TextView) vRow.findViewById(R.id.txtOutAcct); //출금계좌
            TextView tvRemitDate = (TextView) vRow.findViewById(R.id.txtRemitDate); //이체일
            TextView tvRemitAmt = (TextView) vRow.findViewById(R.id.txtRemitAmt); //이체금액
            TextView tvInBank = (TextView) vRow.findViewById(R.id.txtInBank);//입금은행
            TextView tvBankCode = (TextView) vRow.findViewById(R.id.txtBkCd);//은행코드
            TextView tvInAcct = (TextView) vRow.findViewById(R.id.txtInAcct);//입금계좌번호
            TextView tvInAcctDisp = (TextView) vRow.findViewById(R.id.txtInAcctDisp); //입금계좌번호(받는통장표시내용)
            TextView tvOutAcctDisp = (TextView) vRow.findViewById(R.id.txtOutAcctDisp); //출금계좌번호(내통장표시내용)
            TextView tvCMS = (TextView) vRow.findViewById(R.id.txtCMS); //CMS
            TextView tvBefActAm = (TextView) vRow.findViewById(R.id.txtBefActAm); //이체전잔액
            TextView tvReceiver = (TextView) vRow.findViewById(R.id.txtReceiver); // 수취인명
            TextView tvFeeYn = (TextView) vRow.findViewById(R.id.txtFeeYn); // 수수료여부
            TextView tvFee = (TextView) vRow.findViewById(R.id.txtFee); //수수료금액
            TextView tvRsvExeDy = (TextView) vRow.findViewById(R.id.txtRsvexedy); //예약실행일자
            TextView tvTsExeTmDis = (TextView) vRow.findViewById(R.id.txtTsExeTmDis); //실행시간구분
            TextView tvPaydacbr = (TextView) vRow.findViewById(R.id.txtPaydacbr); // 출금계좌지점
            TextView tvRcvdacbr = (TextView) vRow.findViewById(R.id.txtRcvdacbr); //입금계좌지점
            TextView tvPaydaccmod = (TextView) vRow.findViewById(R.id.txtPaydaccmod); //지급계좌매체

            TextView tvFavorAcctnoChk = (TextView) vRow.findViewById(R.id.txtFavorAcctnoChk); //즐겨찾기계좌등록가능여부
            TextView tvMembersFee = (TextView) vRow.findViewById(R.id.txtMembersFee); //적립예약 수수료(원)
            TextView tvMembersSpcCnt = (TextView) vRow.findViewById(R.id.txtMembersSpcCnt); //적립예약 멤버십 한도잔액(원)
            TextView tvMembersPointAmt = (TextView) vRow.findViewById(R.id.txtMembersPointAmt); //적립예약 멤버십 적립포인트금액
            TextView tvMembersConSpcCnt = (TextView) vRow.findViewById(R.id.txtMembersConSpcCnt); //적립예약 멤버십 결합채널 한도잔액(원)
            TextView tvWooriBonusGrade = (TextView) vRow.findViewById(R.id.txtWooriBonusGrade); //보너스 등급
            TextView tvWooriBonusSpcCnt = (TextView) vRow.findViewById(R.id.txtWooriBonusSpcCnt); //보너스 건수
            TextView tvCostCd = (TextView) vRow.findViewById(R.id.txtCostCd); //비용구분코드
            TextView tvTaxCd = (TextView) vRow.findViewById(R.id.txtTaxCd); //과세구분코드
            TextView tvNrsd6 = (TextView) vRow.findViewById(R.id.txtNrsd6); //수취인거주구분

            TextView tvRecvNm = (TextView) vRow.findViewById(R.id.txtRecvNm); // 수취인명
            TextView tvRsvRemitTime = (TextView) findViewById(R.id.txtRsvRemitTime); // 예약이체 시간 textView
            TextView tvRemitGubun = (TextView) vRow.findViewById(R.id.txtRemitGubun); //이체구분명
            TextView tvRemitGubunCd = (TextView) vRow.findViewById(R.id.txtRemitGubunCd); //이체구분코드
            Spinner spin_bank = (Spinner) findViewById(R.id.spinBankNm);

            // Defaults to "2"; an immediate transfer switches it to "1" and shows the fee layout,
            // while a reserved transfer hides the fee section and its line.
            tvRemitGubunCd.setText("2");
            if (mTsGubun.equals("1")) { //구분값 스트링으로 변경 1:즉시 2: 예약
                tvRemitGubun.setText("즉시이체");
                tvRemitGubunCd.setText("1");
                vRow.findViewById(R.id.FeeLayout).setVisibility(View.VISIBLE); // 즉시이체는 수수료 표시

            } else if (mTsGubun.equals("2")){
                vRow.findViewById(R.id.FeeLayout).setVisibility(View.GONE); // 예약이체는 수수료 숨김
                vRow.findViewById(R.id.imgFeeLine).setVisibility(View.GONE); // 예약이체는 수수료 라인 숨김
            }

            //예약이체일자, 실행시각
            tvRemitDate.setText(tvRsvRemitDate.getText().toString()+ " " +tvRsvRemitTime.getText().toString());

            // 구분 설정
            tvOutAcct.setText(mOutAcctNoDesh);
            // The withdrawal account and bank name come from the current selections; the remaining
            // values come from the last AP0030 reply stored in the underscore fields.
            tvInBank.setText(mBankName);
            tvInAcct.setText(_rcv_acno_dep);
            tvRemitAmt.setText(BizUtil.formatMoney(_trn_am));
            tvBankCode.setText(_bkcd); //은행코드 추가
            tvBefActAm.setText(_bef_act_am); //이체전잔액 추가
            tvFeeYn.setText(_fee_yn); //수수료 여부 추가
            tvRsvExeDy.setText(_rsvexedy); //예약실행일자
            tvTsExeTmDis.setText(_ts_exe_tm_dis); //실행시간구분
            tvPaydacbr.setText(_paydacbr); //출금계좌지점
            tvRcvdacbr.setText(_rcvdacbr);  //입금계좌지점
            tvPaydaccmod.setText(_paydaccmod); //지급계좌매체

            tvFavorAcctnoChk.setText(_favor_acctno_chk); //즐겨찾기계좌등록가능여부
            tvMembersFee.setText(_members_fee); //적립예약 수수료(원)
            tvMembersSpcCnt.setText(_members_spc_cnt); //적립예약 멤버십 한도잔액(원)
            tvMembersPointAmt.setText(_members_point_amt); //적립예약 멤버십 적립포인트금액
            tvMembersConSpcCnt.setText(_members_con_spc_cnt); //적립예약 결합채널 한도잔액(원)
            tvWooriBonusGrade.setText(_woori_bonus_grade); //보너스 등급
            tvWooriBonusSpcCnt.setText(_woori_bonus_spc_cnt); //보너스 건수
            tvCostCd.setText(_cost_cd); //비용구분코드
            tvTaxCd.setText(_tax_cd); //과세구분코드
            tvNrsd6.setText(_nrsd_6); //수취인거주구분

            tvRecvNm.setText(_rcpe_nm); // 수취인명(가변)
            tvInAcctDisp.setText(_ptn_pbok_prt_txt); // 입금대상 통장표시내용 입력한 값
            tvOutAcctDisp.setText(_wdr_acno_text); // 출금대상 통장표시내용 입력한 값
            tvCMS.setText(_clmny_no); // CMS 입력한 값
            tvReceiver.setText(_rcpe_nm);
            tvFee.setText(BizUtil.formatMoney(_fee_amt));
            llList.addView(vRow);

            // Incremented after the row is added, so the next row gets a new tag.
            listChildIdx++;

            // 이체 입력 데이터 초기화
            edtTranAmt.setText("");
            // Only the visible password text is cleared here; mAcctPwd keeps the last keypad
            // value.
            edtAcctPwd.setText("");
            // Clearing the account number goes through onTextChanged, which resets mE2eFlag to "1"
            // when no list selection is pending.
            edtInAcctNo.setText("");
            edtDotComMemo.setText("");
            edtRecvRmk.setText("");
            edtCMS.setText("");

            tvRsvRemitTime.setText(""); //예약이체시간 Setting

            // Resets the date (shown and sent) and the mode to immediate (time code "3", type "1"),
            // so each new entry starts as an immediate transfer.
            tvRsvRemitDate.setText(BizUtil.strDate.todayDotDelimiter());
            RsvRemitDate = BizUtil.strDate.today();
            mTsExeTimeDisCd = "3"; //이체시간구분  1:8시이후 2:3시이후 3:즉시 4:11시이후
            mTsGubun = "1"; //이체구분 1: 즉시 2: 예약

            // Returns the bank spinner to its first entry; the withdrawal spinner keeps its
            // selection, so consecutive rows can share the same account.
            spin_bank.setSelection(0);


            vRow.findViewById(R.id.lnrItem).setOnClickListener(this); //리스트클릭
            vRow.findViewById(R.id.lnrItem).setOnLongClickListener(this); //리스트길게클릭

            // These two buttons get their listener only here, once a row exists.
            findViewById(R.id.BtnTranAdd1).setOnClickListener(this); // CMS Final added button
            findViewById(R.id.BtnTranExec1).setOnClickListener(this); // CMS Final added button
            findViewById(R.id.BtnTranAdd1).requestFocusFromTouch();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when an exception occurred; the failure is only printed.
        return true;
    }


    // 출금계좌 Spinner 표시
    public Boolean setSpinnerOutAcct() {
        // Fills the withdrawal spinner from the stored account JSON, with a placeholder first and
        // only entries whose _wdr_act_yn is "Y", and preselects an account passed in by the
        // caller. Returns false after showing B211 for bad JSON or B999 for any other failure,
        // which makes onCreate skip the rest of its setup.
        try {
            List<String> acctlist = new ArrayList<String>();
            String src = BizPref.getOutAcct(Remit_010100.this);		//Sahared Preference 참조
            JSONArray arrDiv = new JSONArray(src);

            int pos = 0;	//전달받은 계좌 선택을 위한 변수
            Intent intent = getIntent();
            String acctno = intent.getStringExtra("_inq_acno");
            String acctnoFrInq = intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_DASH);
            int posCounter = 0;

            acctlist.add("선택하세요");
            for(int i=0; i<arrDiv.length(); i++) {
                if(arrDiv.getJSONObject(i).getString("_wdr_act_yn").equals("Y")) {
                    String temp = arrDiv.getJSONObject(i).getString("_cus_use_acno_dep");
                    acctlist.add(temp);
                    // posCounter matches spinner positions because index 0 is the placeholder:
                    // with accounts A(Y), B(N) and C(Y), and C requested, the list is
                    // [placeholder, A, C] and pos becomes 2. If several accounts match, the last
                    // one wins; if none matches, pos stays 0.
                    posCounter++;

                    // _inq_acno is compared with dashes removed, and the Inquiry extra is compared
                    // with dashes as stored.
                    if(temp.replace("-","").equals(acctno) || temp.equals(acctnoFrInq)) {
                        pos = posCounter;
                    }
                }
            }

            ArrayAdapter<String> spinAdater_acct = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, acctlist);
            spinAdater_acct.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spin_acct = (Spinner) findViewById(R.id.spinOutAcct);
            spin_acct.setAdapter(spinAdater_acct);

            spin_acct.setOnItemSelectedListener(this);

            // Without either extra the spinner keeps its default position.
            if(acctno != null || acctnoFrInq != null){
                spin_acct.setSelection(pos);
            }
        } catch(JSONException e) {
            BizDialog.Error(Remit_010100.this, "[B211]\n처리중 오류가 발생하였습니다.", e);
            return false;
        } catch (Exception e) {
            BizDialog.Error(Remit_010100.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
            return false;
        }

        return true;
    }

    // 은행 코드 Spinner 표시
    public Boolean setSpinerBankCode() {
        // Adds bank names to the spinner and to both parallel lists in the same order, with no
        // placeholder, so spinner position i is bank i in mBankCodeList and mBankNameList. B212
        // marks bad JSON.
        try {
            List<String> items = new ArrayList<String>();
            String src = BizPref.getBankCode(Remit_010100.this);
            JSONArray arrDiv = new JSONArray(src);

            for(int i=0; i<arrDiv.length(); i++) {
                String bankName = arrDiv.getJSONObject(i).getString("_bank_name");
                String bankCode = arrDiv.getJSONObject(i).getString("_bank_code");
                items.add(bankName);
                mBankNameList.add(bankName);
                mBankCodeList.add(bankCode);
            }

            ArrayAdapter<String> spinAdater_bank = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
            spinAdater_bank.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spin_bank = (Spinner) findViewById(R.id.spinBankNm);
            spin_bank.setAdapter(spinAdater_bank);

            spin_bank.setOnItemSelectedListener(this);
        } catch(JSONException e) {
            BizDialog.Error(Remit_010100.this, "[B212]\n처리중 오류가 발생하였습니다.", e);
            return false;
        } catch (Exception e) {
            BizDialog.Error(Remit_010100.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
            return false;
        }
        return true;
    }

    // Spinner Select
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Tells the two spinners apart by id. For any real account the withdrawal spinner sends an
        // AP0007 balance inquiry, and for the placeholder it shows "-"; the bank spinner only
        // records the chosen code and name.
        try {
            switch (parent.getId()) {
                case R.id.spinOutAcct: // 출금계좌 선택 시
                    TextView ReminAmt = (TextView) findViewById(R.id.txtCurrAmt); //잔액
                    TextView LimitAmt = (TextView) findViewById(R.id.txtAbleTranAmt); //이체가능금액
                    EditText edtAcctPwd = (EditText) findViewById(R.id.edtAcctPwd);

                    mOutAcctNoDesh = parent.getItemAtPosition(pos).toString(); //출금계좌번호(하이픈 포함)
                    // Dashes are removed for sending; the placeholder has no dashes, so the
                    // comparison below still recognises it.
                    mOutAcctNo = parent.getItemAtPosition(pos).toString().replace("-","");
                    //Spinner에서 다른 계좌 선택시 입력한 비밀번호 Init
                    if(!(CurrSelectItem == null) && !(CurrSelectItem.equals(mOutAcctNo))) {
                        edtAcctPwd.setText("");
                    }
                    if(mOutAcctNo.equals("선택하세요")) {
                        mOutAcctNo = "";
                        ReminAmt.setText("-");
                        LimitAmt.setText("-");
                    } else {
                        CurrSelectItem = mOutAcctNo;

                        msgTrSend("AP0007"); //출금계좌잔액조회 SEND
                    }
                    break;

                case R.id.spinBankNm: // 은행명 선택 시
                    EditText text = (EditText) findViewById(R.id.edtInAcctNo);
                    // Works because the bank lists share the spinner's indexes.
                    mBankCode = mBankCodeList.get(pos);
                    mBankName = mBankNameList.get(pos);

                    CurrBankCd = mBankCode;

                    break;
            }
        } catch(Exception e) {
            BizDialog.Error(Remit_010100.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
        }
    }

    // Spinner Select Nothing
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // Money calculate
    public void calcTranAmt(long ln) {
        // Adds ln to the current amount with commas stripped, treating an empty field as 0, and
        // caps the sum at 999999999999, the largest 12-digit value. For example, "1,500,000" plus
        // 100000 gives 1600000, written with commas when the field is unfocused; 999999990000 plus
        // 1000000 is capped. An ln of 0 clears the field instead.
        try {
            EditText edtTranAmt = (EditText) findViewById(R.id.edtTranAmt);
            if(ln == 0L) { //재입력
                edtTranAmt.setText("");
            } else { // Calculate Tran-Amount MulTiplication
                String strAmtNow = edtTranAmt.getEditableText().toString().replaceAll(",","");
                if(strAmtNow.equals("")){
                    strAmtNow = "0";
                }
                Long ln_edtTranAmt =  Long.parseLong(strAmtNow);


                ln_edtTranAmt += ln;
                if(ln_edtTranAmt > 999999999999L) {
                    ln_edtTranAmt =  999999999999L;
                }
                if(amtFocused) {
                    edtTranAmt.setText(ln_edtTranAmt.toString());
                } else {
                    edtTranAmt.setText(BizUtil.formatMoney(ln_edtTranAmt.toString())); //콤마 표기용
                }
            }
            // Keeps the cursor at the end after any rewrite, so further digits are appended.
            edtTranAmt.setSelection(edtTranAmt.length());
        } catch (Exception e) {
            BizDialog.Error(Remit_010100.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
        }
    }

    /**
     * Builds the request map for one transaction code and passes it to CommonUtil.msgTrSend;
     * msgTrRecv handles the replies under the same codes. Returns false without sending when an
     * AP0030 check fails or the code is unknown (B921), and also on any exception (B101).
     */
    @Override
    public Boolean msgTrSend(String _tran_cd) {
        HashMap<String, Object> reqMsg = new HashMap<String, Object>();

        try {
            EditText edtTranAmt = (EditText) findViewById(R.id.edtTranAmt);
            EditText edtAcctPwd = (EditText) findViewById(R.id.edtAcctPwd);
            EditText edtInAcctNo = (EditText) findViewById(R.id.edtInAcctNo);
            EditText edtRecvRmk = (EditText) findViewById(R.id.edtRecvRmk);
            EditText edtDotComMemo = (EditText) findViewById(R.id.edtDotComMemo);
            EditText edtCMS = (EditText) findViewById(R.id.edtCMS);

            if (_tran_cd.equals("AP0007")) {
                reqMsg.put("_acct_no", mOutAcctNo);
            }
            else if (_tran_cd.equals("AP0030")) {
                // The checks run in a fixed order and stop at the first failure, each moving focus
                // to the control concerned; the password length is checked only after its
                // presence.
                if (!BizValid.checkValNN(mOutAcctNo, Remit_010100.this, "출금계좌번호", BizValid.MsgType.Select)) { // 출금계좌번호 선택 체크
                    findViewById(R.id.spinOutAcct).requestFocusFromTouch();
                    return false;
                }
                if (!BizValid.checkValNN(mBankCode, Remit_010100.this, "은행코드", BizValid.MsgType.Select)) { // 입금 은행코드 선택 체크
                    findViewById(R.id.spinBankNm).requestFocusFromTouch();
                    return false;
                }
                if (!BizValid.checkValNN(edtAcctPwd, Remit_010100.this, "계좌비밀번호")) { 					// 비밀번호 입력 체크
                    findViewById(R.id.spinOutAcct).requestFocusFromTouch();
                    return false;
                }
                if (!BizValid.checkValNN(edtInAcctNo, Remit_010100.this, "입금계좌번호")) { 					// 입금 계좌번호 입력 체크
                    edtInAcctNo.requestFocusFromTouch();
                    return false;
                }
                // The visible password text must have at least 4 characters, while the value
                // actually sent is the decrypted keypad result in mAcctPwd.
                if(edtAcctPwd.getText().toString().equals("") || edtAcctPwd.getText().toString().length() < 4) {
                    BizDialog.Alert(Remit_010100.this, "계좌비밀번호는 4자리를 입력해 주세요.");
                    findViewById(R.id.spinOutAcct).requestFocusFromTouch();
                    return false;
                }
                // An empty amount or exactly "0" is refused; an all-zero amount is already blanked
                // when the field loses focus.
                if(edtTranAmt.getText().toString().equals("")||edtTranAmt.getText().toString().equals("0")){
                    BizDialog.Alert(Remit_010100.this, "입금금액을 입력해주세요.");
                    edtTranAmt.requestFocusFromTouch();
                    return false;
                }

                reqMsg.put("_wdractno", mOutAcctNo.replace("-","").trim());      // 출금계좌번호
                // mAcctPwd is filled from the secure keypad result in onActivityResult.
                reqMsg.put("_act_pwno", mAcctPwd);      // 비밀번호
                reqMsg.put("_dec_yn", "Y");   			// 복호화 여부(Y)
                // 예약이체 구분 추가
                reqMsg.put("_ts_gubun", mTsGubun);
                reqMsg.put("_trn_am", edtTranAmt.getText().toString().replace(",","").trim());    	// 이체금액
                reqMsg.put("_bkcd", mBankCode);            	// 은행코드
                reqMsg.put("_rcv_acno", edtInAcctNo.getText().toString().replace("-","").trim());     	// 입금계좌번호
                reqMsg.put("_ptn_pbok_prt_txt", edtRecvRmk.getText().toString());  // 추가한(나에게) 입금계좌 표시내용
                reqMsg.put("_wdr_acno_text", edtDotComMemo.getText().toString()); // 추가한(나에게) 출금계좌 표시내용
                reqMsg.put("_clmny_no", edtCMS.getText().toString());            // CMS
                reqMsg.put("_ts_exe_tm_dis", mTsExeTimeDisCd);                   //이체시간구분
                // RsvRemitDate holds today's date unless a reservation date was chosen in
                // Remit_010102.
                reqMsg.put("_rsvexedy_8", RsvRemitDate);                         //예약실행일자
                reqMsg.put("_e2e_flag", mE2eFlag); //e2e flag 자동/수동
                reqMsg.put("_members_inq", mMembersInq); //멤버스 적립가능 여부문의
                reqMsg.put("_cost_cd", "");
                reqMsg.put("_tax_cd", "");

            }
            else if (_tran_cd.equals("AP0031")) {
                //이체실행 전문 데이터 입력 (리스트 View의 항목에서 불러와서 입력한다.)

                LinearLayout llList = (LinearLayout) findViewById(R.id.lnrRemitList); //리스트추가
                List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

                // One map per row, in on-screen order, each read from that row's text views.
                // Values are sent as displayed, except that dashes are removed from the date and
                // dots from the reserved execution day.
                for(int Idx = 0; Idx < llList.getChildCount(); Idx++){
                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put("_wdractno", ((TextView) llList.getChildAt(Idx).findViewById(R.id.txtOutAcct)).getText().toString());
                    map.put("_ts_gubun", ((TextView) llList.getChildAt(Idx).findViewById(R.id.txtRemitGubunCd)).getText().toString());
                    map.put("_ts_exe_dt", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtRemitDate)).getText().toString().replace("-","")); //날짜
                    map.put("_trn_am", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtRemitAmt)).getText().toString()); // 금액 ,가 붙어서 나옴
                    map.put("_bknm", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtInBank)).getText().toString()); //입금은행명
                    map.put("_bkcd", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtBkCd)).getText().toString()); // 은행코드
                    map.put("_rcv_acno", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtInAcct)).getText().toString()); // 입금계좌번호
                    map.put("_ptn_pbok_prt_txt", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtInAcctDisp)).getText().toString()); //입금계좌 표시내용
                    map.put("_wdr_acno_text", ((TextView) llList.getChildAt(Idx).findViewById(R.id.txtOutAcctDisp)).getText().toString()); //출금계좌 표시내용
                    map.put("_clmny_no", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtCMS)).getText().toString()); // CMS 번호
                    map.put("_bef_act_am", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtBefActAm)).getText().toString()); //이체전 잔액
                    map.put("_rcpe_nm", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtReceiver)).getText().toString()); //수취인명
                    map.put("_fee_yn", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtFeeYn)).getText().toString()); // 수수료 발생 여부
                    map.put("_fee_amt", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtFee)).getText().toString()); // 수수료 금액

                    map.put("_rsvexedy", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtRsvexedy)).getText().toString().replace(".","")); //예약실행일자
                    map.put("_ts_exe_tm_dis", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtTsExeTmDis)).getText().toString()); //실행시간구분
                    map.put("_paydacbr", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtPaydacbr)).getText().toString()); // 출금계좌지점
                    map.put("_rcvdacbr", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtRcvdacbr)).getText().toString()); // 입금계좌지점
                    map.put("_paydaccmod", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtPaydaccmod)).getText().toString()); // 지급계좌매체

                    map.put("_members_fee", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtMembersFee)).getText().toString()); //적립예약 수수료(원)
                    map.put("_members_spc_cnt", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtMembersSpcCnt)).getText().toString()); //적립예약 멤버십 한도잔액(원)
                    map.put("_members_point_amt", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtMembersPointAmt)).getText().toString()); //적립예약 멤버십 적립포인트금액
                    map.put("_members_con_spc_cnt", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtMembersConSpcCnt)).getText().toString()); //적립예약 결합채널 한도잔액(원)
                    map.put("_woori_bonus_grade", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtWooriBonusGrade)).getText().toString()); //보너스 등급
                    map.put("_woori_bonus_spc_cnt", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtWooriBonusSpcCnt)).getText().toString()); //보너스 건수
                    map.put("_cost_cd", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtCostCd)).getText().toString()); //비용구분코드
                    map.put("_tax_cd", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtTaxCd)).getText().toString()); //과세구분코드
                    map.put("_nrsd_6", ((TextView)llList.getChildAt(Idx).findViewById(R.id.txtNrsd6)).getText().toString()); //수취인거주구분

                    list.add(map);
                }
                reqMsg.put("_transfer_list", list);

            }
            else {
                BizDialog.Error(Remit_010100.this, "[B921]\n처리중 오류가 발생하였습니다.", _tran_cd);
                return false;
            }
            mCommUtil.msgTrSend(_tran_cd, reqMsg);// 전송

        } catch (Exception e) {
            BizDialog.Error(Remit_010100.this, "[B101]\n처리중 오류가 발생하였습니다.", e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Dispatches server replies by transaction code: AP0007 fills the balance labels, AP0030
     * stores the transfer fields and adds a row, and AP0031 starts Remit_010200 with the row
     * summaries and authentication data. Any exception is shown as B999 and resets mE2eFlag to
     * manual.
     */
    @Override
    public void msgTrRecv(String _tran_cd, Object obj) {
        try {
            if (_tran_cd.equals("AP0007")) {    						// 출금계좌잔액조회
                TextView txtCurrAmt = (TextView) findViewById(R.id.txtCurrAmt); // 출금계좌 잔액
                TextView txtAbleTranAmt = (TextView) findViewById(R.id.txtAbleTranAmt); // 출금계좌 이체가능금액

                // Parsing to Long before formatting drops leading zeros, so "000012345" is
                // formatted from 12345; a non-numeric value throws and ends in the B999 handler.
                txtCurrAmt.setText(BizUtil.formatMoney(String.valueOf(Long.parseLong(BizTx.AP0007.Res.Pri.getActBl(obj))))); 		// 잔액
                txtAbleTranAmt.setText(BizUtil.formatMoney(String.valueOf(Long.parseLong(BizTx.AP0007.Res.Pri.getWdavlAmt(obj))))); // 이체가능금액
            }

            else if (_tran_cd.equals("AP0030")) {
                // After the first AP0030 reply, later AP0030 requests send "N" for the membership
                // inquiry.
                mMembersInq = "N"; //멤버스 적립가능여부문의 N으로 리셋

                // N/W Txt Data
                _wdractno = BizTx.AP0030.Res.Pri.getWdractNo(obj);
                _ts_gubun = BizTx.AP0030.Res.Pri.getTsgubun(obj);
                _ts_exe_dt = BizTx.AP0030.Res.Pri.getTsExeDt(obj);
                _trn_am = BizTx.AP0030.Res.Pri.getTrnAmt(obj);
                _bkcd = BizTx.AP0030.Res.Pri.getBkCd(obj);
                _rcv_acno = BizTx.AP0030.Res.Pri.getRcvAcno(obj);
                _ptn_pbok_prt_txt = BizTx.AP0030.Res.Pri.getPtnPbokPrtTxt(obj);
                _wdr_acno_text = BizTx.AP0030.Res.Pri.getWdrAcnoTxt(obj);
                _clmny_no = BizTx.AP0030.Res.Pri.getClmnyNo(obj);
                _bef_act_am = BizTx.AP0030.Res.Pri.getBefActAmt(obj);
                _rcpe_nm = BizTx.AP0030.Res.Pri.getRcpeNm(obj);
                _fee_yn = BizTx.AP0030.Res.Pri.getFeeYn(obj);
                _fee_amt = BizTx.AP0030.Res.Pri.getFeeAmt(obj);
                _bknm = BizTx.AP0030.Res.Pri.getBkNm(obj);
                _wdractno_dep = BizTx.AP0030.Res.Pri.getWdractnoDep(obj);
                _rcv_acno_dep = BizTx.AP0030.Res.Pri.getRcvAcnoDep(obj);
                _trn_am_dep = BizTx.AP0030.Res.Pri.getTranAmtDep(obj);
                _duplicate_yn = BizTx.AP0030.Res.Pri.getDuplicateYn(obj);
                _duplicate_msg = BizTx.AP0030.Res.Pri.getDuplicateMsg(obj);
                _rsvexedy = BizTx.AP0030.Res.Pri.getResvExeDay(obj);
                _ts_exe_tm_dis = BizTx.AP0030.Res.Pri.getTsExeTmDis(obj);
                _paydacbr = BizTx.AP0030.Res.Pri.getPayDacBr(obj);
                _rcvdacbr = BizTx.AP0030.Res.Pri.getRcvDacBr(obj);
                _paydaccmod = BizTx.AP0030.Res.Pri.getPayDacCmod(obj);
                _members_fee = BizTx.AP0030.Res.Pri.getMembersFee(obj);
                _members_spc_cnt = BizTx.AP0030.Res.Pri.getMembersSpcCnt(obj);
                _members_point_amt = BizTx.AP0030.Res.Pri.getMembersPointAmt(obj);
                _members_con_spc_cnt = BizTx.AP0030.Res.Pri.getMembersConSpcCnt(obj);
                _woori_bonus_grade = BizTx.AP0030.Res.Pri.getWpproBonusGrade(obj);
                _woori_bonus_spc_cnt = BizTx.AP0030.Res.Pri.getWooriBonusSpcCnt(obj);
                _cost_cd = BizTx.AP0030.Res.Pri.getCostCd(obj);
                _tax_cd = BizTx.AP0030.Res.Pri.getTaxCd(obj);
                _nrsd_6 = BizTx.AP0030.Res.Pri.getNrsd6(obj);

                //이체추가 경우 중복 여부 체크 (동일건정보 동일 경우 처리 _duplicate_msg)
                if (_duplicate_yn.equals("Y")) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(this);

                    ad.setTitle(R.string.remitDialogAlertTitle_String); // 제목
                    ad.setMessage(_duplicate_msg); // 내용

                    // "확인"
                    ad.setPositiveButton(R.string.remitDialogBtnOK_String, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //AP0030 거래 정보를 리스트에 넣는다.
                            AddTrDataList();
                        }

                    });
                    // "취소"
                    ad.setNegativeButton(R.string.remitDialogBtnCancel_String, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
                    ad.show();
                } else {
                    //AP0030 거래 정보를 리스트에 넣는다.
                    AddTrDataList();
                }

            } else if (_tran_cd.equals("AP0031")) {

                String scrtMns = BizTx.AP0031.Res.Pri.getScrtMns(obj);  // 본인인증유형
                String scrtFrontNo = BizTx.AP0031.Res.Pri.getScrtFrontNo(obj); // 인증번호(1)
                String scrtBackNo = BizTx.AP0031.Res.Pri.getScrtBackNo(obj); // 인증번호(2)
                String signKey = BizTx.AP0031.Res.Pri.getSignKey(obj); // 전자서명 KEY
                String signDataOrg = BizTx.AP0031.Res.Pri.getSignDataOrg(obj); // 전자서명 데이터(원문)
                String HpNoYn = BizTx.AP0031.Res.Pri.getHpNoYn(obj); // 휴대폰번호 입력여부
                String HpNo = BizTx.AP0031.Res.Pri.getHpNo(obj); //등록 휴대폰번호 확인
                String twoCheYn = BizTx.AP0031.Res.Pri.getTwoCheYn(obj); // 2차인증 입력여부

                Intent intent = new Intent(Remit_010100.this, Remit_010200.class);

                LinearLayout llList = (LinearLayout) findViewById(R.id.lnrRemitList); //리스트추가
                // The count goes with the keys detailTsList0 to detailTsList(count-1), one per
                // row.
                intent.putExtra("detailTsListCnt", llList.getChildCount());

                for(int idx = 0; idx < llList.getChildCount(); idx++) {
                    View vRow = llList.getChildAt(idx); //이체내역 layout ID

                    TextView tvRemitGubunCd = (TextView) vRow.findViewById(R.id.txtRemitGubunCd); //이체구분 코드
                    TextView tvRemitDate = (TextView) vRow.findViewById(R.id.txtRemitDate); //이체일
                    TextView tvOutAcct = (TextView) vRow.findViewById(R.id.txtOutAcct); //출금계좌번호
                    TextView tvInBank = (TextView) vRow.findViewById(R.id.txtInBank); //은행 Name Code
                    TextView tvInAcct = (TextView) vRow.findViewById(R.id.txtInAcct); //입금계좌번호
                    TextView tvReceiver = (TextView) vRow.findViewById(R.id.txtReceiver); //수취인명
                    TextView tvFee = (TextView) vRow.findViewById(R.id.txtFee); //이체수수료
                    TextView tvRemitAmt = (TextView) vRow.findViewById(R.id.txtRemitAmt); //이체금액

                    // Each list holds eight values in a fixed order: type code, date, withdrawal
                    // account, bank, deposit account, recipient, fee and amount; any reader of
                    // these extras must use this order.
                    ArrayList<String> detailTsList = new ArrayList<String>();
                    detailTsList.add(tvRemitGubunCd.getText().toString());
                    detailTsList.add(tvRemitDate.getText().toString());
                    detailTsList.add(tvOutAcct.getText().toString());
                    detailTsList.add(tvInBank.getText().toString());
                    detailTsList.add(tvInAcct.getText().toString());
                    detailTsList.add(tvReceiver.getText().toString());
                    detailTsList.add(tvFee.getText().toString());
                    detailTsList.add(tvRemitAmt.getText().toString());
                    intent.putStringArrayListExtra("detailTsList"+idx, detailTsList);
                }

                // Extra authentication data is attached only when twoCheYn is "Y".
                if (twoCheYn.equals("Y")){ //추가인증설정대상
                    intent.putExtra("twoCheObj", BizTx.AP0031.Res.Rec.getTwoCheList(obj).toString());
                }
                intent.putExtra("_sign_key", signKey); //전자서명 관련 KEY
                intent.putExtra("_sign_data_org", signDataOrg); //전자서명 데이터(원문)
                intent.putExtra("_hp_no_yn", HpNoYn);
                intent.putExtra("_hp_no", HpNo);
                intent.putExtra("_twoche_yn", twoCheYn);
                intent.putExtra("ACTIVITY_PREVIOUS", preActivity);
                intent.putExtra("_scrt_mns", scrtMns); //본인인증방법
                // Security numbers are attached only for authentication method "K", both joined
                // (and trimmed) and separately.
                if (scrtMns.equals("K")) { //본인인증방법이 K 일경우
                    intent.putExtra("_sec_number", (scrtFrontNo + scrtBackNo).trim()); //SecurityNo 보냄.
                    intent.putExtra("_scrt_f_no", scrtFrontNo);
                    intent.putExtra("_scrt_b_no", scrtBackNo);
                }

                startActivity(intent);

            } else {
                BizDialog.Error(Remit_010100.this, "[B921]\n처리중 오류가 발생하였습니다.", _tran_cd);
            }
        } catch (Exception e) {
            BizDialog.Error(Remit_010100.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
            mE2eFlag = "1"; 	//e2e flag 초기화(수동입력)
        }
    }

    /**
     * Opens the row detail screen Remit_010103 for the tapped row with request code 303, passing
     * the row's tag as selectedViewId. A 303 result that carries that tag as deleteViewId removes
     * the row in onActivityResult. An empty receiving passbook text is replaced by the session
     * user's name.
     */
    public void IntentRemit010103(View v){
        try {
            // 클릭된 항목 View에서 값을 찾는다.
            TextView tvRemitDate = (TextView) v.findViewById(R.id.txtRemitDate); //이체일
            TextView tvOutAcct = (TextView) v.findViewById(R.id.txtOutAcct); //출금계좌
            TextView tvInBank = (TextView) v.findViewById(R.id.txtInBank); //입금은행명
            TextView tvInAcct = (TextView) v.findViewById(R.id.txtInAcct); //입금계좌번호
            TextView tvRemitAmt = (TextView) v.findViewById(R.id.txtRemitAmt); // 총이체금액
            TextView tvRemitGubunCd = (TextView) v.findViewById(R.id.txtRemitGubunCd); //이체구분 코드

            TextView tvInAcctDisp = (TextView) v.findViewById(R.id.txtInAcctDisp); //입금계좌 표시내용
            TextView tvOutAcctDisp = (TextView) v.findViewById(R.id.txtOutAcctDisp); //출금계좌 표시내용
            TextView tvCMS  = (TextView) v.findViewById(R.id.txtCMS); //CMS

            TextView tvReceiver = (TextView) v.findViewById(R.id.txtReceiver); // 수취인명
            TextView tvFee = (TextView) v.findViewById(R.id.txtFee); //이체수수료

            //Remit_010103 으로 전달
            Intent intent = new Intent(Remit_010100.this, Remit_010103.class);

            intent.putExtra("selectedViewId",  v.findViewById(R.id.lnrItem).getTag().toString());  //View id
            intent.putExtra("_ts_gubun",  tvRemitGubunCd.getText().toString()); //이체구분 코드
            intent.putExtra("_wdractno", tvOutAcct.getText().toString()); //출금계좌번호
            intent.putExtra("_ts_exe_dt", tvRemitDate.getText().toString()); //이체일자
            intent.putExtra("_bknm", tvInBank.getText().toString()); //은행 Name Code
            intent.putExtra("_rcv_acno_dep", tvInAcct.getText().toString()); //입금계좌번호
            intent.putExtra("_rcpe_nm", tvReceiver.getText().toString()); // 수취인명
            intent.putExtra("_wdr_acno_text", tvOutAcctDisp.getText().toString()); // 출금계좌번호 표시내용
            intent.putExtra("_clmny_no",tvCMS.getText().toString()); // CMS
            intent.putExtra("_fee_amt", tvFee.getText().toString()); //이체수수료
            intent.putExtra("_trn_am", tvRemitAmt.getText().toString());
            if(tvInAcctDisp.getText().toString().equals("")){ // 입금계좌통장표시내용이 비어있을경우 공백으로 들어가는게 아니라 기본값으로 세팅한다.
                intent.putExtra("_ptn_pbok_prt_txt", BizSession.getUserName()); // 입금계좌통장표시내용
            }
            else{
                intent.putExtra("_ptn_pbok_prt_txt", tvInAcctDisp.getText().toString()); // 입금계좌통장표시내용
            }

            startActivityForResult(intent,303);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Error Process
    @Override
    public void msgTrError(String _tran_cd, Object obj) {
        // Handles two error actions: 1001 restarts this screen with CLEAR_TOP while keeping
        // preActivity, and 1002 returns to the main menu; any other action does nothing here.
        try {
            switch (BizTx.ERROR.Res.Pri.getErrAction(obj)) {
                case 1001:
                    Intent intentRestart = new Intent(Remit_010100.this, Remit_010100.class);
                    intentRestart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentRestart.putExtra("ACTIVITY_PREVIOUS", preActivity);

                    startActivity(intentRestart);
                    break;
                case 1002:
                    Intent intentMenu = new Intent(Remit_010100.this, Main_Menu.class);
                    intentMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentMenu);
                    break;
            } // switch
        } catch (Exception e) {
            BizDialog.Error(Remit_010100.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
            mE2eFlag = "1"; // e2e flag 초기화(수동입력)
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled child screen leaves every field
     * unchanged. The three account-list screens return a bank code, name and account number, the
     * keypad returns the password, 302 returns reservation settings and 303 returns a row
     * deletion; an unknown request code shows B924.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            try {
                final EditText et_acct_in = (EditText)findViewById(R.id.edtInAcctNo); //입금계좌번호
                final EditText edtAcctPwd = (EditText)findViewById(R.id.edtAcctPwd); //출금계좌비밀번호
                final Spinner spin_bank = (Spinner)findViewById(R.id.spinBankNm); //은행리스트 Spinner
                switch (requestCode) {
                    case BizConst.REQCD_ACC101: //최근계좌
                    case BizConst.REQCD_ACC102: //즐겨찾기
                    case BizConst.REQCD_ACC103: //내 계좌 자동입력
                        // 기타
                        mE2eFlagBefStat = true;	            //e2e 버튼 클릭상태 설정
                        mE2eFlag = intent.getStringExtra("E2E_FLAG");	//e2e flag 자동입력 설정

                        mBankCode = intent.getStringExtra("BANK_CD");
                        // The returned name gets "은행" appended; if the spinner then moves to a
                        // different bank, onItemSelected replaces the code and name with that
                        // bank's list entries.
                        mBankName = intent.getStringExtra("BANK_NM") + "은행";
                        String acct_in = intent.getStringExtra("ACCT_IN");

                        // Because the bank lists follow spinner order, the code's index in the
                        // list is also its spinner position.
                        Integer pos = mBankCodeList.indexOf(mBankCode);

                        spin_bank.setSelection(pos);
                        et_acct_in.setText(acct_in);
                        break;

                    case BizConst.REQCD_CERT_ACCT: //보안키패드 설정
                        // Decrypts the keypad result through CommonUtil and keeps it for the next
                        // AP0030 request.
                        mAcctPwd = mCommUtil.getTransKeyDecrypt(edtAcctPwd, intent);
                        break;

                    case 302: // 예약이체 설정된 Activity 결과
                        TextView tvRsvRemitDate = (TextView) findViewById(R.id.txtRsvRemitDate); //실행일자
                        TextView tvRsvRemitTime = (TextView) findViewById(R.id.txtRsvRemitTime); //실행시간
                        //취소나 OK버튼으로 dialog를 종료할 시 Date 변경이 없음
                        if (intent.getBooleanExtra("mTsExeRemitDateChg", false)) {
                            RsvRemitDate = intent.getStringExtra("mSvRemitDate");
                            mTsExeTimeDisCd = intent.getStringExtra("mTsExeTimeDisCd"); // Get time
                            mTsGubun = "2";
                            // 시간에 따라서 구분함
                            if (mTsExeTimeDisCd.equals("1")) {
                                tvRsvRemitTime.setText(getResources().getString(R.string.AfterAM8_String));
                            } else if (mTsExeTimeDisCd.equals("4")) {
                                tvRsvRemitTime.setText(getResources().getString(R.string.AfterAM11_String));
                            } else if (mTsExeTimeDisCd.equals("2")) {
                                tvRsvRemitTime.setText(getResources().getString(R.string.AfterPM3_String));
                            } else {
                                tvRsvRemitTime.setText("");
                                mTsGubun = "1";
                            }

                            tvRsvRemitDate.setText(BizUtil.strDate.formatDotDelimiter(RsvRemitDate));
                        }
                        break;

                    case 303: // 이체정보 수정, 항목 삭제

                        LinearLayout layout = (LinearLayout) findViewById(R.id.lnrRemitList);

                        // A RETURN_RESULT of "N" asks for the row with the returned tag to be
                        // removed, found by the same tag search as in onLongClick; emptying the
                        // list restores the initial buttons.
                        if( intent.getStringExtra("RETURN_RESULT").equals("N")) { //이체거래입력 Data를 Intent로 전달 받음
                            //이체항목 VIEW 삭제
                            String deleteViewID = intent.getStringExtra("deleteViewId");

                            LinearLayout llList = (LinearLayout) findViewById(R.id.lnrRemitList); //리스트추가
                            for(int idx = 0; idx < llList.getChildCount(); idx++){
                                View viewListItem = llList.getChildAt(idx);
                                if(viewListItem.findViewById(R.id.lnrItem).getTag().toString().equals(deleteViewID)){
                                    delChildIdx = idx;
                                }
                            }

                            llList.removeView(llList.getChildAt(delChildIdx));

                            if(llList.getChildCount() == 0){ // 삭제 후 리스트가 한개도 없을 경우 이체추가 버튼과 LinearLayout을 Gone 처리함.
                                findViewById(R.id.lnrGrp_List).setVisibility(View.GONE);
                                findViewById(R.id.BtnTran).setVisibility(View.VISIBLE);
                                findViewById(R.id.BtnTranAdd).setVisibility(View.GONE);
                                findViewById(R.id.BtnTranExec).setVisibility(View.GONE);
                            }
                        }
                        break;

                    default:
                        BizDialog.Error(Remit_010100.this, "[B924]\n처리중 오류가 발생하였습니다.", Integer.toString(requestCode));
                        break;
                }
            } catch (Exception e) {
                BizDialog.Error(Remit_010100.this, "[B102]\n처리중 오류가 발생하였습니다.", e);
            }
        }
    }

    /**
     * Not-found replies are ignored on this screen.
     */
    @Override
    public void msgTrNotFound(String tranCd, Object tranResData) {

    }

    /**
     * Only when Back is pressed on a screen opened from Inquiry_010000 with REMIT_COMMIN "T" is
     * Inquiry_010000 brought forward with CLEAR_TOP; super.onKeyDown still runs afterwards, so the
     * normal Back handling also happens.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK&&preActivity.equals(Inquiry_010000.class.getName())&& remitCommit.equals("T") ) {
            Intent intent = new Intent(Remit_010100.this,Inquiry_010000.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void afterTextChanged(Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Watches the account-number field: a manual change resets mE2eFlag to "1", while a change
     * caused by filling the number from a list screen, flagged in onActivityResult, keeps the
     * returned value. The pending flag is cleared on every change, so only that one change is
     * exempt.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //계좌번호 변경시 e2e flag 초기화
        if(!mE2eFlagBefStat) {
            mE2eFlag = "1";	//수동입력
        }

        //e2e flag 변경 여부 초기화
        mE2eFlagBefStat = false;
    }
}
