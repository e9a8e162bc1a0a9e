package com.brilalin.wooribank.biz.remit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizUtil;
import com.brilalin.wooribank.common.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 예약이체 시간 설정
 * <pre>
 * - 예약이체거래 예약이체일자 설정후 예약이체시간 설정 클래스 </pre>
 */
public class Remit_010102 extends Activity implements View.OnClickListener,  RadioGroup.OnCheckedChangeListener {


    String mTsExeTimeDisCd = ""; // 예약이체시간구분코드
    String mSvRemitDate = ""; // 예약이체일자
    Boolean mTsExeRemitDateChg = false; // 예약이체일자 변경 구분자

    /** 공통 클래스 선언 */
    private CommonUtil mCommUtil;
    private Common_BottomBar mBottomBar;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		try{
            setContentView(R.layout.remit_010102);    // 인터페이스 XML 지정

            // 공통 클래스 선언 및 하단 탭 생성
            mCommUtil = new CommonUtil(this);
            mBottomBar = new Common_BottomBar(this, "계좌이체");

            // 버튼 이벤트 지정
            findViewById(R.id.btnOK).setOnClickListener(this);          // 확인
            findViewById(R.id.btnCancel).setOnClickListener(this);      // 취소버튼
            findViewById(R.id.btnSetRsvRemit).setOnClickListener(this); // 날짜변경버튼

            // 예약이체시간 라디오 버튼 콤포넌트 정의 및 Action Listener 정의
            RadioGroup rgSelectTime = (RadioGroup)findViewById(R.id.rgrp_SetTime);
            rgSelectTime.setOnCheckedChangeListener(this);

            // 예약이체 거래 예약이체일자 표시 콤포넌트 정의
            TextView tvTsExeDt = (TextView)findViewById(R.id.txtRsvRemitDate);

	    	// 호출 Activity로부터 받은 전달인자를  생성한 Intent를 통해 읽는다.
	    	Intent intent = getIntent();
            mSvRemitDate = intent.getStringExtra("RsvRemitDate");                  // 예약이체일자
	    	mTsExeTimeDisCd = intent.getStringExtra("mTsExeTimeDisCd");	           // 예약이체시간구분코드

            // 예약일자 변환
            tvTsExeDt.setText(BizUtil.strDate.formatHanGulDelimiter(mSvRemitDate));

            // 예약이체시간구분코드에 따라 선택라디오시간 세팅처리
            switch ( Integer.parseInt(mTsExeTimeDisCd) ) {
                case 1:     //   예약이체시간구분코드: 1 (~07:00)
                    RadioButton rdoSelectRadio1 = (RadioButton)findViewById(R.id.rdoSetTime1);
                    rdoSelectRadio1.setChecked(true);
                    break;
                case 2:     //   예약이체시간구분코드: 2 (10:00~14:00)
                    RadioButton rdoSelectRadio3 = (RadioButton)findViewById(R.id.rdoSetTime3);
                    rdoSelectRadio3.setChecked(true);
                    break;
                case 3:     //   예약이체시간구분코드: 3 (14:00~)
                    RadioButton rdoSelectRadio4 = (RadioButton)findViewById(R.id.rdoSetTime4);
                    rdoSelectRadio4.setChecked(true);
                    break;
                case 4:     //   예약이체시간구분코드: 4 (07:00~10:00)
                    RadioButton rdoSelectRadio2 = (RadioButton)findViewById(R.id.rdoSetTime2);
                    rdoSelectRadio2.setChecked(true);
                    break;
            }
            // 선택 라디오버튼 가능여부처리
            ChkAvailableTime(mSvRemitDate);
        }catch( Exception e ){
            BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
            e.printStackTrace();
        }
    }

	/**
	 * 버튼을 클릭하였을 경우 발생하는 이벤트 처리 메소드
	 * <pre> 확인, 취소, 예약일자설정 버튼 클릭시 이벤트 발생 </pre>
	 * @param v   이벤트 발생 View 정보
	 */
    public void onClick(View v) {

        try{
            // 버튼을 클릭한 경우
            switch(v.getId()){

            /** 버튼 처리 >    확인, 취소, 예약일자설정 */

            case R.id.btnOK:        // 확인버튼을 클릭한 경우
                Intent intentOk = new Intent(this,Remit_010100.class);
                // The flag is always true on confirm and always false on cancel. Both paths return
                // RESULT_OK, so the caller has to read this extra to tell them apart.
                intentOk.putExtra("mTsExeRemitDateChg", true);
                intentOk.putExtra("mSvRemitDate", mSvRemitDate);
                intentOk.putExtra("mTsExeTimeDisCd", mTsExeTimeDisCd);
                setResult(Activity.RESULT_OK, intentOk);
                finish();
                break;

            case R.id.btnCancel:     // 취소 버튼 처리
                Intent intentCancel = new Intent(this,Remit_010100.class);
                intentCancel.putExtra("mTsExeRemitDateChg", false);
                setResult(Activity.RESULT_OK, intentCancel);
                finish();
                break;

            case R.id.btnSetRsvRemit:   // 예약일자설정
                // 예약 이체 일자선택 팝업창 - Remit_010101.class  Activity 호출
                Intent intentSetRsvRemit = new Intent(this,Remit_010101.class);
                intentSetRsvRemit.putExtra("mSvRemitDate", mSvRemitDate);
                // Request code 301 must match the case in onActivityResult. Any other code reaches
                // the B924 error branch.
                startActivityForResult(intentSetRsvRemit, 301);
                break;

            } // Switch - Case(R.id.*) 끝
        }catch(Exception e){ // try 처리중 오류 발생시
            BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
        }
    }


    /**
     * 예약이체 라디오 버튼 선택시 변경되는 값 적용 클래스
     * */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 라디오 버튼 선택시
        switch (checkedId) {
            // Reverse of the mapping in onCreate: each button writes back the code it was selected
            // for, so a value taken in round-trips unchanged when OK is pressed.
            case R.id.rdoSetTime1:
                mTsExeTimeDisCd = "1";     // ~ 07:00
                break;
            case R.id.rdoSetTime2:
                mTsExeTimeDisCd = "4";     // 07:00 ~ 10:00
                break;
            case R.id.rdoSetTime3:
                mTsExeTimeDisCd = "2";     // 10:00 ~ 14:00
                break;
            case R.id.rdoSetTime4:
                mTsExeTimeDisCd = "3";     // 14:00 ~
                break;
         }
    }

	/**
	 * 하위 인텐트에서 작업완료 후 결과값을 리턴 받는 메소드
	 * <pre> 예약이체일자 선택 완료시 이벤트 발생</pre>
	 * @param requestCode   호출 Activity 구분 값
	 * @param resultCode    - 처리성공(RESULT_OK) / 처리실패 구분 값
	 * @param data          결과값 정보
	 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // (-1) Activity 값 정상 처리시
        if( resultCode == Activity.RESULT_OK )

            try{

                /** 호출 종료 처리시 */

                switch ( requestCode ) {
                case 301:     // '예약이체일자'를 Remit_010101으로부터 메시지 받는 부분

                    // 예약이체일자 표시관련 콤포넌트 정의
                    TextView tvTsExeDt = (TextView)findViewById(R.id.txtRsvRemitDate);

                    // 예약이체일자를 Remit_010101으로부터 받아서 처리함
                    mSvRemitDate = data.getStringExtra("mSvRemitDate");                  // 예약이체일자

                    // 예약일자 변환
                    tvTsExeDt.setText(BizUtil.strDate.formatHanGulDelimiter(mSvRemitDate));

                    //예약이체시간 라디오버튼 콤포넌트 정의
                    RadioButton rdoSetTime1 = (RadioButton)findViewById(R.id.rdoSetTime1);  // 예약이체 ~07:00
                    RadioButton rdoSetTime2 = (RadioButton)findViewById(R.id.rdoSetTime2);  // 예약이체 07:00-10:00
                    RadioButton rdoSetTime3 = (RadioButton)findViewById(R.id.rdoSetTime3);  // 예약이체 10:00-14:00
                    RadioButton rdoSetTime4 = (RadioButton)findViewById(R.id.rdoSetTime4);  // 예약이체 14:00~

                    // 선택한 예약이체일자의 요일코드가 7일때 처리
                    if ( BizUtil.strDate.dayOfWeekCode(String.valueOf(mSvRemitDate)) == 7) {
                        rdoSetTime1.setChecked(true);      // 예약이체시간라디오버튼 ~07:00
                        rdoSetTime2.setEnabled(false);  // 예약이체시간라디오버튼 설정불가
                        rdoSetTime3.setEnabled(false);  // 예약이체시간라디오버튼 설정불가
                        rdoSetTime4.setEnabled(false);  // 예약이체시간라디오버튼 설정불가
                    } else {
                        // 예약이체시간 라디오버튼 설정불가 처리 풀기
                        rdoSetTime2.setEnabled(true);  // 예약이체시간라디오버튼 설정가능
                        rdoSetTime3.setEnabled(true);  // 예약이체시간라디오버튼 설정가능
                        rdoSetTime4.setEnabled(true);  // 예약이체시간라디오버튼 설정가능
                    }

                    // 선택 라디오버튼 가능여부처리
                    ChkAvailableTime(mSvRemitDate);
                    break;

                default:
                    // 정의된 requestCode 가 아닌경우 오류처리
                    BizDialog.Error( this, "[B924]\n처리중 오류가 발생하였습니다.", Integer.toString(requestCode));
                }   // Switch ( requestCode ) 끝

            }catch( Exception e ){
                BizDialog.Error( this, "[B924]\n처리중 오류가 발생하였습니다.", Integer.toString(requestCode));
            }
    }


    // 선택 라디오버튼 가능여부처리
    public void ChkAvailableTime( String date) {
        //예약이체시간 라디오버튼 콤포넌트 정의
        RadioButton rdoSelectTime1 = (RadioButton)findViewById(R.id.rdoSetTime1);  // 예약이체 ~07:00
        RadioButton rdoSelectTime2 = (RadioButton)findViewById(R.id.rdoSetTime2);  // 예약이체 07:00-10:00
        RadioButton rdoSelectTime3 = (RadioButton)findViewById(R.id.rdoSetTime3);  // 예약이체 10:00-14:00
        RadioButton rdoSelectTime4 = (RadioButton)findViewById(R.id.rdoSetTime4);  // 예약이체 14:00~

        try {
            // 예약일자가 오늘일관련 처리
    		if ( BizUtil.strDate.today().equals(date) ) {
                SimpleDateFormat formatedSelectTime = new SimpleDateFormat("yyyyMMddHHmmss");
                Date today = new Date();

                // Only reached when the reservation date equals today's date string. The date is
                // joined to a fixed time and parsed as yyyyMMddHHmmss, e.g. today + "070000" is
                // 07:00:00 today. Once that moment has passed, the slot is disabled.
                if ( today.after(formatedSelectTime.parse(date.concat("070000"))) ) {
                    // A checked slot that is about to be disabled moves to the 14:00~ button
                    // first, so the group never keeps a choice that can no longer be made.
                    if (rdoSelectTime1.isChecked() == true) {
                        rdoSelectTime4.setChecked(true);
                    }
                    rdoSelectTime1.setEnabled(false);
                }

                if ( today.after(formatedSelectTime.parse(date.concat("100000"))) ) {
                    if (rdoSelectTime2.isChecked() == true) {
                        rdoSelectTime4.setChecked(true);
                    }
                    rdoSelectTime2.setEnabled(false);
                }

                // The 14:00~ button itself is never disabled on today's date, so it stays the
                // fallback for the three checks above.
                if ( today.after(formatedSelectTime.parse(date.concat("140000"))) ) {
                    if (rdoSelectTime3.isChecked() == true) {
                        rdoSelectTime4.setChecked(true);
                    }
                    rdoSelectTime3.setEnabled(false);
                }
            }	// if (오늘 날짜) 끝
    		else {
                // For any date other than today the 14:00~ slot is turned off and a checked 14:00~
                // choice moves back to ~07:00. On a Saturday (day-of-week code 7) buttons 2 and 3
                // stay off, as the day-of-week branch in onActivityResult set them.
                boolean notSaturday = BizUtil.strDate.dayOfWeekCode(date) != 7;
                rdoSelectTime1.setEnabled(true);
                rdoSelectTime2.setEnabled(notSaturday);
                rdoSelectTime3.setEnabled(notSaturday);
                rdoSelectTime4.setEnabled(false);
                // 예약이체시간(14:00 ~) 라디오버튼이 선택되어 있으면 첫번째 시간으로 변경
                if (rdoSelectTime4.isChecked() == true) {
                    rdoSelectTime1.setChecked(true);
                }
            }

        }catch(ParseException e){ // try 처리중 오류 발생시
            BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
        }


    }
}
