/*
 * Shows a confirmation screen for one or more account transfers passed in as Intent extras and
 * collects what is needed to approve them: an OTP or security-card password typed through a secure
 * keypad activity, plus either a contact phone number or a chosen second-authentication phone.
 * onCreate builds the transfer rows and picks which input panels are visible; onClick validates
 * the inputs and starts asynchronous signing of mSignDataOrg; recvSignData takes the signature and
 * calls msgTrSend, which sends an AP0032 request. msgTrRecv forwards the results to Remit_010300,
 * and msgTrError acts on the server's error action code. protectForDuplicate is set when a request
 * goes out and is cleared only by error action 1000. isBackKey is false while the loading overlay
 * is shown, which makes the back key do nothing.
 */
package com.brilalin.wooribank.biz.remit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.biz.util.BizTx;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One instance serves as the click, spinner-selection and text-change listener, so each callback
 * below tells its source apart by view id.
 */
public class Remit_010200 extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher, BizInterface {
    private FrameLayout mLoadViewImg;
    private Common_BottomBar mBottomBar;
    private CommonUtil mCommUtil;

    /**
     * The signature from recvSignData; msgTrSend sends it as _digit_sign_data.
     */
    private String mSignResult;
    /**
     * Set to true by msgTrSend before a request is built, so onClick and msgTrSend route any later
     * attempt to tranError until error action 1000 resets it.
     */
    private Boolean protectForDuplicate = false;

    /**
     * Parallel lists: the spinner shows mAppHpNoMask, and the selected position reads the real
     * number from mAppHpNo. Index 0 holds a placeholder pair whose real number is "".
     */
    private List<String> mAppHpNo = new ArrayList<String>();
    private List<String> mAppHpNoMask = new ArrayList<String>();

    /**
     * Security medium code from the intent: "O" selects OTP and "K" selects security card.
     * msgTrSend rejects any other value.
     */
    String mScrtMns = "";
    /**
     * These hold decrypted keypad results set in onActivityResult (request codes 2, 1 and 3).
     * msgTrSend clears them right after putting them in the request.
     */
    String mScrpwd1 = "";
    String mScrpwd2 = "";
    String mOtppwd = "";
    String mRcvAcnoDep = "";
    String mTwoCheYn = "";
    /**
     * Stays "" until a non-placeholder spinner entry is chosen. onClick uses its empty length to
     * block sending.
     */
    String mAppHpNoStr = "";
    String mAppHpNoMaskStr = "";
    String mSignKey = "";
    String mSignDataOrg = "";  // 서명할 원거래정보
    /**
     * mPhoneNo3str holds the real last-part digits while the field shows only '*'. mPhoneNo3Length
     * counts them. mPhoneNo3Flag is false only while onTextChanged rewrites the field, so its own
     * setText is not counted again.
     */
    String mPhoneNo3str = "";
    int mPhoneNo3Length = 0;
    Boolean mPhoneNo3Flag = true;

    /**
     * Caller tag that is passed on as ACTIVITY_PREVIOUS to every remit screen opened from here.
     */
    private String preActivity = "";


    /**********************************************************************************************
     * Activity Override Method
     **********************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Everything below runs in one try. A bad twoCheObj string raises JSONException and
            // shows error B211. Any other exception, such as a missing string extra that is then
            // compared with equals, goes to tranError.
            setContentView(R.layout.remit_010200);

            mLoadViewImg = (FrameLayout) findViewById(R.id.LoadView);

            mCommUtil = new CommonUtil(this);

            mBottomBar = new Common_BottomBar(this, "계좌이체");

            // 이전액티비티 값 받기
            try{
                // A null extra is turned into "", so later putExtra calls never pass null.
                preActivity = getIntent().getStringExtra("ACTIVITY_PREVIOUS");
                if (preActivity == null)
                    preActivity = "";
            }catch (Exception e){
                preActivity = "";
            }


            mPhoneNo3Flag = true;

            Intent intent = getIntent();
            LinearLayout llList = (LinearLayout) findViewById(R.id.list);
            llList.setVisibility(View.VISIBLE);

            mSignKey = intent.getStringExtra("_sign_key");
            mSignDataOrg = intent.getStringExtra("_sign_data_org");


            // The default of -1 skips the loop, so a missing count leaves the list empty.
            int detailTsListCnt = intent.getIntExtra("detailTsListCnt", -1);

            // Row idx reads the extra "detailTsList" + idx (detailTsList0, detailTsList1, …). That
            // list's eight entries are, in order: kind, date, out account, bank, in account,
            // receiver, fee and amount.
            for (int idx = 0; idx < detailTsListCnt; idx++) {
                View vRow = LayoutInflater.from(this).inflate(R.layout.remit_010200_item, null);

                // The first row added finds the container empty and hides its top separator. Each
                // later row shows it.
                if (llList.getChildCount() == 0)
                    vRow.findViewById(R.id.imgTop).setVisibility(View.GONE);
                else
                    vRow.findViewById(R.id.imgTop).setVisibility(View.VISIBLE);

                TextView tvRemitGubun = ((TextView) vRow.findViewById(R.id.txtRemitGubun));
                TextView tvRemitDate = ((TextView) vRow.findViewById(R.id.txtRemitDate));
                TextView tvOutAcctNo = ((TextView) vRow.findViewById(R.id.txtOutAcctNo));
                TextView tvBankNm = ((TextView) vRow.findViewById(R.id.txtBankNm));
                TextView tvInAcctNo = ((TextView) vRow.findViewById(R.id.txtInAcctNo));
                TextView tvRecvNm = ((TextView) vRow.findViewById(R.id.txtRecvNm));
                TextView tvTranFee = ((TextView) vRow.findViewById(R.id.txtTranFee));
                TextView tvTranAmt = ((TextView) vRow.findViewById(R.id.txtTranAmt));

                ArrayList<String> detailTsList = intent.getStringArrayListExtra("detailTsList" + idx);

                // Kind "1" is an immediate transfer and "2" is a scheduled one. Scheduled rows
                // hide the fee group and its divider line. Any other code keeps the layout's
                // default label.
                if (detailTsList.get(0).equals("1")) {
                    tvRemitGubun.setText("즉시이체");
                } else if (detailTsList.get(0).equals("2")) {
                    tvRemitGubun.setText("예약이체");

                    vRow.findViewById(R.id.lnrGrp_TranFee).setVisibility(View.GONE);
                    vRow.findViewById(R.id.imgLine010200).setVisibility(View.GONE);
                }

                tvRemitDate.setText(detailTsList.get(1));

                tvOutAcctNo.setText(detailTsList.get(2));
                tvBankNm.setText(detailTsList.get(3));
                tvInAcctNo.setText(detailTsList.get(4));
                tvRecvNm.setText(detailTsList.get(5));
                tvTranFee.setText(detailTsList.get(6));
                tvTranAmt.setText(detailTsList.get(7));

                llList.addView(vRow);
            }

            // "Y" means the transfer needs second authentication: the user picks an approval phone
            // instead of typing a contact number.
            mTwoCheYn = intent.getStringExtra("_twoche_yn");

            LinearLayout llRemitErrPhoneNo = (LinearLayout) findViewById(R.id.RemitErrPhoneNo);
            if (mTwoCheYn.equals("Y")) {  // 2차인증대상
                // 2차인증 전화번호 출력
                findViewById(R.id.ApprPhoneNo).setVisibility(View.VISIBLE);

                // 일반적 전화번호 미출력
                llRemitErrPhoneNo.setVisibility(View.GONE);

                // twoCheObj is a JSON array of objects, each with _app_hp_no and _app_hp_no_mask.
                // For an array of 2 the lists end up with 3 entries, including the placeholder.
                String src = intent.getStringExtra("twoCheObj");
                JSONArray arrDiv = new JSONArray(src);

                // The placeholder keeps the spinner on a prompt at start. Selecting it stores ""
                // in mAppHpNoStr, which onClick rejects.
                mAppHpNo.add("");
                mAppHpNoMask.add("선택하세요");

                for (int i = 0; i < arrDiv.length(); i++) {
                    mAppHpNo.add(arrDiv.getJSONObject(i).getString("_app_hp_no"));
                    mAppHpNoMask.add(arrDiv.getJSONObject(i).getString("_app_hp_no_mask"));
                }

                ArrayAdapter<String> spinAdater_AppHpNoMask = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mAppHpNoMask);
                spinAdater_AppHpNoMask.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                Spinner spin_ApprPhoneNo = (Spinner) findViewById(R.id.spinApprPhoneNo);
                spin_ApprPhoneNo.setAdapter(spinAdater_AppHpNoMask);
                // onItemSelected copies the chosen entry into mAppHpNoStr and mAppHpNoMaskStr.
                spin_ApprPhoneNo.setOnItemSelectedListener(this);
            } else {
                // The contact-number panel is set up only for "N". Any other value only hides the
                // approval-phone panel below.
                if (intent.getStringExtra("_twoche_yn").equals("N")) {

                    // _hp_no_yn "Y" shows the contact-number inputs, prefilled from _hp_no when
                    // its length allows.
                    if (intent.getStringExtra("_hp_no_yn").equals("Y")) {  // 연락처 입력화면 제어
                        llRemitErrPhoneNo.setVisibility(View.VISIBLE);

                        if (intent.getStringExtra("_hp_no") != null || !intent.getStringExtra("_hp_no").equals("")) {
                            String hpNo = intent.getStringExtra("_hp_no");

                            // The field shows "****" while mPhoneNo3str holds the four digits and
                            // mPhoneNo3Length counts them, so the first edit of PhoneNo3 is
                            // counted against length 4.
                            if (hpNo.length() == 10) {
                                ((EditText) findViewById(R.id.PhoneNo1)).setText(hpNo.substring(0, 3));
                                ((EditText) findViewById(R.id.PhoneNo2)).setText(hpNo.substring(3, 6));
                                ((EditText) findViewById(R.id.PhoneNo3)).setText("****");

                                ((EditText) findViewById(R.id.PhoneNo1)).addTextChangedListener(this);
                                ((EditText) findViewById(R.id.PhoneNo2)).addTextChangedListener(this);
                                ((EditText) findViewById(R.id.PhoneNo3)).addTextChangedListener(this);

                                // For 10 digits the split is 3+3+4: indices 0–2, 3–5 and 6–9. The
                                // listeners were attached after the setText calls, so the prefill
                                // never passes through onTextChanged.
                                mPhoneNo3str = hpNo.substring(6, 10);
                                mPhoneNo3Length = 4;
                            } else if (hpNo.length() == 11) {
                                ((EditText) findViewById(R.id.PhoneNo1)).setText(hpNo.substring(0, 3));
                                ((EditText) findViewById(R.id.PhoneNo2)).setText(hpNo.substring(3, 7));
                                ((EditText) findViewById(R.id.PhoneNo3)).setText("****");

                                ((EditText) findViewById(R.id.PhoneNo1)).addTextChangedListener(this);
                                ((EditText) findViewById(R.id.PhoneNo2)).addTextChangedListener(this);
                                ((EditText) findViewById(R.id.PhoneNo3)).addTextChangedListener(this);

                                // For 11 digits the split is 3+4+4: indices 0–2, 3–6 and 7–10.
                                mPhoneNo3str = hpNo.substring(7, 11);
                                mPhoneNo3Length = 4;
                            } else {  // 없다면 그냥 입력
                                ((EditText) findViewById(R.id.PhoneNo1)).addTextChangedListener(this);
                                ((EditText) findViewById(R.id.PhoneNo2)).addTextChangedListener(this);
                                ((EditText) findViewById(R.id.PhoneNo3)).addTextChangedListener(this);

                                // Any other length leaves all fields empty, with mPhoneNo3str ""
                                // and mPhoneNo3Length 0, and puts the cursor in the first part.
                                findViewById(R.id.PhoneNo1).requestFocus();
                            }

                        }
                    } else {  // 연락처 입력화면 미출력
                        // With the panel hidden, onClick and msgTrSend still build the number from
                        // whatever the phone fields hold.
                        llRemitErrPhoneNo.setVisibility(View.GONE);
                    }
                }

                // 2차인증 전화번호 제어
                findViewById(R.id.ApprPhoneNo).setVisibility(View.GONE);
            }

            LinearLayout tblLayoutOTP = (LinearLayout) findViewById(R.id.tblCertOTP);
            LinearLayout tblLayoutCard = (LinearLayout) findViewById(R.id.tblCertCard);

            // Decides which password panel is shown. A value other than "O" or "K" changes neither
            // panel's visibility.
            mScrtMns = intent.getStringExtra("_scrt_mns");


            if (mScrtMns.equals("O")) {  // OTP사용여부 보안매체구분 = OTP
                tblLayoutOTP.setVisibility(View.VISIBLE);  // OTP입력화면 출력
                findViewById(R.id.OTPMsg).setVisibility(View.VISIBLE);

                tblLayoutCard.setVisibility(View.GONE);  // 보안카드 출력 미출력
                findViewById(R.id.CertCardMsg).setVisibility(View.GONE);
            } else if (mScrtMns.equals("K")) {  // 보안매체구분 = 보안카드
                tblLayoutOTP.setVisibility(View.GONE);

                findViewById(R.id.OTPMsg).setVisibility(View.GONE);

                tblLayoutCard.setVisibility(View.VISIBLE);
                findViewById(R.id.CertCardMsg).setVisibility(View.VISIBLE);

                TextView tvCertCardFront = ((TextView) findViewById(R.id.txtCertCardFront));
                TextView tvCertCardBack = ((TextView) findViewById(R.id.txtCertCardBack));

                // These card index labels are reused twice: onClick puts them in the keypad
                // prompts, and msgTrSend joins them into _sec_number.
                tvCertCardFront.setText(intent.getStringExtra("_scrt_f_no"));
                tvCertCardBack.setText(intent.getStringExtra("_scrt_b_no"));
            }

            // The password fields open the secure keypad on click instead of taking direct typing.
            findViewById(R.id.edtCertWord).setOnClickListener(this);
            findViewById(R.id.edtCertCardFront).setOnClickListener(this);
            findViewById(R.id.edtCertCardBack).setOnClickListener(this);

            findViewById(R.id.btnCertOK).setOnClickListener(this);
            findViewById(R.id.btnCertCancel).setOnClickListener(this);

        } catch (JSONException e) {
            BizDialog.Error(this, "[B211]\n처리중 오류가 발생하였습니다.", e);
        } catch (Exception e) {
            e.printStackTrace();
            tranError();
        }
    }

    @Override
    public void onClick(View v) {
        try{
            // Looked up before the switch because the btnCertOK branch checks their text lengths.
            EditText _sec_pwd = (EditText) findViewById(R.id.edtCertWord);
            EditText _sec_pwd1 = (EditText) findViewById(R.id.edtCertCardFront);
            EditText _sec_pwd2 = (EditText) findViewById(R.id.edtCertCardBack);

            switch(v.getId()) {
                    case R.id.edtCertWord:
                        // Request codes 1, 2 and 3 are matched in onActivityResult, which decrypts
                        // the result into mOtppwd, mScrpwd1 and mScrpwd2. The lengths 6 and 2
                        // match the checks in the OK branch.
                        mCommUtil.intentTransKeyActivity(1, "OTP 비밀번호", 6);
                        break;
                    case R.id.edtCertCardFront: {
                            TextView tvCertCardFront = ((TextView) findViewById(R.id.txtCertCardFront));
                            mCommUtil.intentTransKeyActivity(2, "보안카드 비밀번호 : (" + tvCertCardFront.getText() + ") 앞의 2자리", 2);
                        }
                        break;
                    case R.id.edtCertCardBack: {
                            TextView tvCertCardBack = ((TextView) findViewById(R.id.txtCertCardBack));
                            mCommUtil.intentTransKeyActivity(3, "보안카드 비밀번호 : (" + tvCertCardBack.getText() + ") 뒤의2자리", 2);
                        }
                        break;
                    case R.id.btnCertOK: {
                            EditText etPhoneNo1 = (EditText) findViewById(R.id.PhoneNo1);
                            EditText etPhoneNo2 = (EditText) findViewById(R.id.PhoneNo2);

                            String strPhoneNo1 = etPhoneNo1.getText().toString();
                            String strPhoneNo2 = etPhoneNo2.getText().toString();
                            // Joins the two visible parts with the hidden last digits. For
                            // example, "010" + "1234" + "5678" gives 11 characters.
                            String strPhoneNo = strPhoneNo1 + strPhoneNo2 + mPhoneNo3str;

                            // After a request has gone out, pressing OK shows tranError instead of
                            // signing again.
                            if(protectForDuplicate == false) {
                                boolean hasCert = mCommUtil.hasCertificate("");
                                if(hasCert) {
                                    // Without second authentication, each character must be in
                                    // ASCII 48–57 ('0'–'9'). For example, '-' (45) is rejected. An
                                    // empty number has nothing to check and passes.
                                    if(mTwoCheYn.equals("Y") == false ) {  //2차인증 대상이 아닌 경우에만(N)
                                        for(int idx=0; idx<strPhoneNo.length(); idx++) {
                                            int ascii = (int)strPhoneNo.charAt(idx);

                                            if(ascii > 57 || ascii < 48) {
                                                BizDialog.Alert(this, "핸드폰번호는 숫자만 입력 가능합니다.");
                                                return;
                                            }
                                        }
                                    }
                                    else {
                                        // Still on the placeholder entry, or nothing selected yet.
                                        if(mAppHpNoStr.toString().length() == 0) {
                                            BizDialog.Alert(this, "승인 전화번호를 선택해주세요.");
                                            return;
                                        }
                                    }

                                    // These checks read the lengths of the visible EditText
                                    // values, not the decrypted fields: 6 for OTP, 2 for each card
                                    // half.
                                    if(mScrtMns.equals("O")){
                                        if(_sec_pwd.getText().toString().equals("")){
                                            BizDialog.Alert(this, "OTP 비밀번호를 입력해주세요.");
                                            return;
                                        }
                                        else if(_sec_pwd.getText().toString().length() < 6){
                                            BizDialog.Alert(this, "OTP번호 글자수는 6자 입니다.");

                                            return;
                                        }
                                    } else if(mScrtMns.equals("K")) {
                                        if(_sec_pwd1.getText().toString().equals("") || _sec_pwd2.getText().toString().equals("")) {
                                            BizDialog.Alert(this, "보안카드 비밀번호를 입력해주세요.");
                                            return;
                                        } else if(_sec_pwd1.getText().toString().length() < 2 || _sec_pwd2.getText().toString().length() < 2) {
                                            BizDialog.Alert(this, "보안카드 번호 글자수는 2자 입니다.");
                                            return;
                                        }
                                    }

                                    // Certificate-login sessions pass the certificate serial as
                                    // well. Signing runs asynchronously, and recvSignData is the
                                    // method here that takes a signature and sends the request.
                                    if(BizSession.isCertLogin()){
                                        mCommUtil.asyncSignData(mSignDataOrg, BizSession.getCertSerialHex(), "com.brilalin.wooribank.biz.remit.Remit_010100");
                                    }else{
                                        mCommUtil.asyncSignData(mSignDataOrg, "com.brilalin.wooribank.biz.remit.Remit_010100");
                                    }
                                    // The overlay is shown at once and also disables the back key
                                    // until loadImgEnd.
                                    loadImgStart();
                                } else {
                                    BizDialog.Alert(this, "인증서가 존재하지 않습니다.");
                                }
                            } else {
                                tranError();
                            }
                        }
                        break;
                    case R.id.btnCertCancel:
                        // Cancelling asks for confirmation first. OK opens Remit_010100 with
                        // FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities above an existing
                        // Remit_010100 in the task, including this screen.
                        new AlertDialog.Builder(this)
                            .setTitle("알림")
                            .setMessage("등록한 이체 데이터가 모두 삭제 됩니다.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(Remit_010200.this, Remit_010100.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
                                    intent.putExtra("ACTIVITY_PREVIOUS", preActivity);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                // Cancel only dismisses the dialog.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .show();
                        break;
                }
        }catch(Exception e){
            e.printStackTrace();
            tranError();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        switch (parent.getId()) {
            case R.id.spinApprPhoneNo:
                // pos indexes both lists. Position 0 yields "" and the placeholder text.
                mAppHpNoStr = mAppHpNo.get(pos);
                mAppHpNoMaskStr = parent.getItemAtPosition(pos).toString();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    public void recvSignData(String signResult) {
        try {
            // A cancelled or failed signature comes back as "": nothing is sent.
            if (signResult == null || signResult.equals("")) {
                loadImgEnd();
                return;
            }
            // The overlay is shown again, and mSignResult is stored before msgTrSend reads it.
            loadImgStart();
            mSignResult = signResult;
            msgTrSend("AP0032");
        } catch (Exception e) {
            e.printStackTrace();
            tranError();
        }
    }

    public Boolean msgTrSend(String _tran_cd) {
        HashMap<String, Object> reqMsg = new HashMap<String, Object>();

        try {
            EditText etPhoneNo1 = (EditText) findViewById(R.id.PhoneNo1);
            EditText etPhoneNo2 = (EditText) findViewById(R.id.PhoneNo2);

            TextView tvCertCardFront = (TextView) findViewById(R.id.txtCertCardFront);
            TextView tvCertCardBack = (TextView) findViewById(R.id.txtCertCardBack);

            String strPhoneNo1 = etPhoneNo1.getText().toString();
            String strPhoneNo2 = etPhoneNo2.getText().toString();
            String strPhoneNo = strPhoneNo1 + strPhoneNo2 + mPhoneNo3str;

            // The flag is set before the request is built, so a second call goes to tranError. The
            // method returns false only for an unknown medium or transaction code. The duplicate
            // and exception paths still return true.
            if (protectForDuplicate == false) {
                protectForDuplicate = true;

                // AP0032 is the only transaction this screen sends.
                if (_tran_cd.equals("AP0032")) {
                    reqMsg.put("_dec_yn", "Y");
                    reqMsg.put("_digit_sign_data", mSignResult);
                    reqMsg.put("_twoche_yn", mTwoCheYn);

                    // Second authentication sends the chosen number and its masked form. Otherwise
                    // it sends the joined contact number.
                    if (mTwoCheYn.equals("Y")) {
                        reqMsg.put("_app_hp_no", mAppHpNoStr);
                        reqMsg.put("_app_hp_no_hd", mAppHpNoMaskStr);
                    } else {
                        reqMsg.put("_hp_no", strPhoneNo);
                    }

                    if (mScrtMns.equals("O")) {
                        reqMsg.put("_sec_number", "");
                        reqMsg.put("_sec_pwd", mOtppwd);

                        // The OTP value is cleared from both the field and memory once it is in
                        // reqMsg.
                        EditText sec_pwd = (EditText) findViewById(R.id.edtCertWord);
                        sec_pwd.setText("");
                        mOtppwd = "";

                    } else if (mScrtMns.equals("K")) {
                        // Joins the two card index labels, then trims surrounding spaces.
                        String secNumber = tvCertCardFront.getText().toString() + tvCertCardBack.getText().toString();
                        secNumber = secNumber.trim();

                        reqMsg.put("_sec_number", secNumber);
                        reqMsg.put("_sec_pwd1", mScrpwd1);
                        reqMsg.put("_sec_pwd2", mScrpwd2);

                        EditText sec_pwd1 = (EditText) findViewById(R.id.edtCertCardFront);
                        EditText sec_pwd2 = (EditText) findViewById(R.id.edtCertCardBack);
                        sec_pwd1.setText("");
                        sec_pwd2.setText("");
                        mScrpwd1 = "";
                        mScrpwd2 = "";
                    } else {
                        BizDialog.Alert(this, "보안매체구분값 오류");
                        return false;
                    }

                    // AP0032 replies are handled here by msgTrRecv on success and msgTrError on
                    // failure.
                    mCommUtil.msgTrSend(_tran_cd, reqMsg, false);
                } else {
                    BizDialog.Alert(this, "전문구분필드오류");
                    return false;
                }
            } else {
                tranError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            tranError();
        }
        return true;
    }

    public void msgTrRecv(String _tran_cd, Object obj) {
        try{
            if (_tran_cd.equals("AP0032")) {
                // Copies the summary values and the result list into the extras of Remit_010300.
                // The list record is passed as its toString form.
                String transferTotal = BizTx.AP0032.Res.Pri.getTransTotal(obj);
                String transferSuc = BizTx.AP0032.Res.Pri.getTransSuc(obj);
                String transferFail = BizTx.AP0032.Res.Pri.getTransFail(obj);
                String trRsltJsp = BizTx.AP0032.Res.Pri.getTrRsltJsp(obj);
                String resTrRsltJsp = BizTx.AP0032.Res.Pri.getResTrRsltJsp(obj);
                String appHpNoHd = BizTx.AP0032.Res.Pri.getAppHpNoHd(obj);

                String transferRetListObj = BizTx.AP0032.Res.Rec.getTransferRetList(obj).toString();

                // protectForDuplicate stays true here, so this screen cannot send again after a
                // success.
                Intent intent = new Intent(this, Remit_010300.class);

                intent.putExtra("transferTotal", transferTotal);
                intent.putExtra("transferSuc", transferSuc);
                intent.putExtra("transferFail", transferFail);
                intent.putExtra("transferTotal", transferTotal);
                intent.putExtra("trRsltJsp", trRsltJsp);
                intent.putExtra("resTrRsltJsp", resTrRsltJsp);
                intent.putExtra("appHpNoHd", appHpNoHd);
                intent.putExtra("transferRetListObj", transferRetListObj);
                // Tells the result screen whether second authentication was used.
                intent.putExtra("mTwoCheYn", mTwoCheYn);

                intent.putExtra("ACTIVITY_PREVIOUS", preActivity);
                startActivity(intent);
            }
        }catch(Exception e){
            e.printStackTrace();
            tranError();
        }
    }
    @Override
    public void msgTrNotFound(String _tran_cd, Object obj) {

    }

    public void msgTrError(String _tran_cd, Object obj) {
        try {
            // 1000 re-enables sending and hides the overlay so the user can retry. 1001 returns to
            // Remit_010100. 1002 goes to Main_Menu without the caller tag. 9999 calls
            // applicationKill. Any other code shows tranError.
            int errAction = BizTx.ERROR.Res.Pri.getErrAction(obj);
            switch (errAction) {
                case 1000:
                    protectForDuplicate = false;
                    loadImgEnd();
                    break;
                case 1001: {
                    Intent intent = new Intent(this, Remit_010100.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ACTIVITY_PREVIOUS", preActivity);
                    startActivity(intent);
                }
                break;
                case 1002: {
                    Intent intent = new Intent(this, Main_Menu.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
                case 9999:
                    mCommUtil.applicationKill();
                    break;
                default:
                    tranError();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tranError();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try{
            // A cancelled or failed keypad leaves the earlier decrypted value in place.
            if (resultCode == Activity.RESULT_OK) {
                switch(requestCode) {
                    case 1: {
                        EditText edtCertWord = (EditText) findViewById(R.id.edtCertWord);
                        mOtppwd = mCommUtil.getTransKeyDecrypt(edtCertWord, data);
                        break;
                    }
                    case 2: {
                        EditText edtCertCardFront = (EditText) findViewById(R.id.edtCertCardFront);
                        mScrpwd1 = mCommUtil.getTransKeyDecrypt(edtCertCardFront, data);
                        break;
                    }
                    case 3: {
                        EditText edtCertCardBack = (EditText) findViewById(R.id.edtCertCardBack);
                        mScrpwd2 = mCommUtil.getTransKeyDecrypt(edtCertCardBack, data);
                        break;
                    }
                    default:
                        // Only codes 1–3 are issued by onClick. Any other code shows error B924
                        // with the code appended.
                        BizDialog.Error(this, "[B924]\n처리중 오류가 발생하였습니다.", Integer.toString(requestCode));
                        break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            tranError();
        }
    }

    private void tranError() {
        final Activity activity = Remit_010200.this;

        // The dialog cannot be cancelled. Its single button goes back to Remit_010100, clearing
        // the activities above it.
        new AlertDialog.Builder(this)
            .setTitle("경고")
            .setMessage("알 수 없는 오류가 발생하였습니다.\n우리스마트뱅킹 > 계좌관리 > 이체결과 조회에서 해당거래결과를 확인하시거나 고객센터로 문의하여주시기 바랍니다.")
            .setCancelable(false)
            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent = new Intent(activity, Remit_010100.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ACTIVITY_PREVIOUS", preActivity);

                    startActivity(intent);
                }
            })
            .show();
    }

    public void loadImgStart(){  // 로딩 이미지
        // The back key is ignored while the overlay is visible.
        isBackKey = false;
        mLoadViewImg.setVisibility(View.VISIBLE);
    }

    public void loadImgEnd(){  // 로딩 이미지 종료
        // Back works again once the overlay is hidden.
        isBackKey = true;
        mLoadViewImg.setVisibility(View.INVISIBLE);
    }

    /**
     * Toggled only by loadImgStart and loadImgEnd.
     */
    private boolean isBackKey = true;
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            try {
                // The back key is always consumed (returns true), but onBackPressed runs only when
                // isBackKey is true. Other keys go to the default handling.
                if(isBackKey) {
                    onBackPressed();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                tranError();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The focused view tells which of the three phone fields changed, because one listener
        // serves all three.
        View v = getCurrentFocus();
        EditText etPhoneNo1 = (EditText) findViewById(R.id.PhoneNo1);
        EditText etPhoneNo2 = (EditText) findViewById(R.id.PhoneNo2);
        EditText etPhoneNo3 = (EditText) findViewById(R.id.PhoneNo3);

        switch (v.getId()) {
            case R.id.PhoneNo1:
                // Focus moves on after 3 digits in the first part and after 4 digits in the second
                // part. A 3-digit middle part therefore does not move on by itself.
                if (etPhoneNo1.getText().toString().length() == 3) {
                    etPhoneNo2.requestFocus();
                }
                break;
            case R.id.PhoneNo2:
                if ( etPhoneNo2.getText().toString().length() == 4 ) {
                    etPhoneNo3.requestFocus();
                }
                break;
            case R.id.PhoneNo3:

                // Example: with mPhoneNo3Length 2, mPhoneNo3str "12" and the field "**", typing 5
                // makes the field "**5". Its length 3 is greater than 2, so the length becomes 3,
                // "5" (the substring 2–3) is appended to give "123"… more exactly "125", and the
                // field is reset to "***". Deleting from "***" gives length 2, and the stored
                // string is cut to its first 2 characters.
                if(mPhoneNo3Flag) {
                    String starPhoneNo3 = "";
                    int strLength = etPhoneNo3.getText().toString().length();
                    if(mPhoneNo3Length < strLength) { // 증가
                        mPhoneNo3Length++;
                        mPhoneNo3str += etPhoneNo3.getText().toString().substring(mPhoneNo3Length-1, mPhoneNo3Length);
                        for(int idx=0; idx<mPhoneNo3Length; idx++) {
                            starPhoneNo3 += "*";
                        }
                    } else if (mPhoneNo3Length > strLength) {  // 감소
                        mPhoneNo3Length--;
                        mPhoneNo3str = mPhoneNo3str.substring(0, mPhoneNo3Length);
                        for(int idx=0; idx<mPhoneNo3Length; idx++) {
                            starPhoneNo3 += "*";
                        }
                    }
                    // setText below fires onTextChanged again. With the flag false, that nested
                    // call skips the masking.
                    mPhoneNo3Flag = false;

                    etPhoneNo3.setText(starPhoneNo3);
                    etPhoneNo3.setSelection(etPhoneNo3.length());
                }
                // Restored after the nested call, so the next real edit is masked.
                mPhoneNo3Flag = true;
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the bottom bar's menu buttons each time the screen comes back to the front.
        mBottomBar.menuChangeButtonBar();
    }
}
