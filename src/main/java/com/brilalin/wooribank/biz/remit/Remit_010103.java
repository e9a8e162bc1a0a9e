package com.brilalin.wooribank.biz.remit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.biz.util.BizUtil;
import com.brilalin.wooribank.common.CommonUtil;

/**
 * 이체정보 확인 팝업 Activity 클래스
 * <pre>
 * - 'remit_010103' 레이아웃 처리
 * - 이체정보 표시 및 확인/삭제 처리
 * </pre>
 */
public class Remit_010103 extends Activity implements View.OnClickListener {

    String selectedViewId;

    /** 공통 클래스 선언 */
    private CommonUtil mCommUtil;
    private Common_BottomBar mBottomBar;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.remit_010103);

            // 인터페이스 핸들 정의
            TextView txtRemitGubun =(TextView)findViewById(R.id.txtRemitGubun);     //즉시이체구분
            TextView tvRemitDate = (TextView) findViewById(R.id.txtRemitDate);      // 이체처리일자
            TextView tvOutAcct = (TextView) findViewById(R.id.txtOutAcct);          // 출금계좌
            TextView tvInBank = (TextView) findViewById(R.id.txtInBank);            // 입금은행
            TextView tvInAcct = (TextView) findViewById(R.id.txtInAcct);            // 입금계좌번호
            TextView tvSender = (TextView) findViewById(R.id.txtSender);            // 송금인정보
            TextView tvReceiver = (TextView) findViewById(R.id.txtReceiver);        // 수취인정보
            TextView tvInAcctDisp = (TextView) findViewById(R.id.txtInAcctDisp);    // 입금계좌표시내용
            TextView tvOutAcctDisp = (TextView) findViewById(R.id.txtOutAcctDisp);  // 출금계좌표시내용
            TextView tvCMS = (TextView) findViewById(R.id.txtCMS);                  // CMS코드
            TextView tvFee = (TextView) findViewById(R.id.txtFee);                  // 수수료
            TextView tvRemitAmt = (TextView) findViewById(R.id.txtRemitAmt);        // 이체금액


            // 공통 클래스 선언 및 하단 탭 생성
            mCommUtil = new CommonUtil(this);
            mBottomBar = new Common_BottomBar(this, "계좌이체");

            // 버튼 이벤트 지정
            findViewById(R.id.btnOK).setOnClickListener(this);          // 확인버튼
            findViewById(R.id.btnDelete).setOnClickListener(this);      // 삭제버튼

            // 이전화면에서 이체정보 값 받은 부분 처리
            Intent intent = getIntent(); // 호출한 액티비티에서 데이터 가져오기

            // selectedViewId is kept as a field because it is only needed when deletion is
            // confirmed, and it is sent back unchanged as deleteViewId.
            selectedViewId = intent.getStringExtra("selectedViewId");
            String _ts_exe_dt = intent.getStringExtra("_ts_exe_dt");               // 처리일자
            String _ts_gubun = intent.getStringExtra("_ts_gubun");                 // 즉시/예약 이체 구분
            String _wdractno = intent.getStringExtra("_wdractno");                 // 출금계좌번호
            String _bknm = intent.getStringExtra("_bknm");                         // 은행명
            String _rcv_acno_dep = intent.getStringExtra("_rcv_acno_dep");         // 입금계좌번호
            String _rcpe_nm = intent.getStringExtra("_rcpe_nm");                    // 수취인정보
            String _wdr_acno_text = intent.getStringExtra("_wdr_acno_text");       // 출금계좌표시내용
            String _clmny_no = intent.getStringExtra("_clmny_no");                 // CMS코드
            String _fee_amt = intent.getStringExtra("_fee_amt");                   // 이체수수료
            String _trn_am = intent.getStringExtra("_trn_am");                     // 이체금액
            String _ptn_pbok_prt_txt = intent.getStringExtra("_ptn_pbok_prt_txt"); //입금통장표시정보

            // 이전 층에서 수취한 거래데이터 항목별 화면 셋팅
            tvRemitDate.setText(_ts_exe_dt);                // 이체처리일자
            tvOutAcct.setText(_wdractno);                   // 출금계좌번호
            tvInBank.setText(_bknm);                        // 입금은행명
            tvInAcct.setText(_rcv_acno_dep);                // 입금계좌번호
            tvSender.setText(BizSession.getUserName());     // 송금인정보
            tvReceiver.setText(_rcpe_nm);                    // 수취인정보
            tvInAcctDisp.setText(_ptn_pbok_prt_txt);        // 입금계좌표시내용
            tvOutAcctDisp.setText(_wdr_acno_text);          // 출금계좌표시내용
            tvCMS.setText(_clmny_no);                       // CMS코드
            // 수수료 금액 형식 변환
            tvFee.setText(BizUtil.formatMoney(_fee_amt) + " 원");                   // 수수료
            // 거래금액 "원" 구분값 추가처리
            tvRemitAmt.setText(_trn_am + " 원");                     // 거래금액

            // 이전화면에서 넘어온 즉시/예약이체 필드값 처리
            if(_ts_gubun.equals("1")){
                txtRemitGubun.setText("즉시이체");
            }else if(_ts_gubun.equals("2")){
                txtRemitGubun.setText("예약이체");

                // 수수료 필드와 구분선 Gone 처리
                findViewById(R.id.feeLayout).setVisibility(View.GONE);
                findViewById(R.id.imgLine010103).setVisibility(View.GONE);  // 구분선 Gone 처리
            }

        }catch(Exception e){ // try 처리중 오류 발생시
            BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
        }

    }

    /**
     * 버튼을 클릭하였을 경우 발생하는 이벤트 처리 메소드
     * <pre> 확인, 삭제버튼 클릭시 이벤트 발생</pre>
     * @param v   이벤트 발생 View 정보
     */
    @Override
    public void onClick(View v) {

        try{
            // 버튼을 클릭한 경우
            switch(v.getId()){

                /** 버튼 처리 >    확인, 삭제 */

                case R.id.btnOK:        // 확인버튼을 클릭한 경우
                    Intent intent = new Intent();
                    // "Y" tells the caller the entry was confirmed. "N" together with deleteViewId
                    // asks it to remove the entry this popup was opened for.
                    intent.putExtra("RETURN_RESULT", "Y");
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case R.id.btnDelete:  // 등록화면 삭제 버튼 클릭시
                    // Declared final so the dialog's click listener can fill it in later, after
                    // onClick has already returned.
                    final Intent intentDelete = new Intent();
                    AlertDialog.Builder ad = new AlertDialog.Builder(Remit_010103.this);
                    ad.setTitle(R.string.remitDialogAlertTitle_String);
                    ad.setMessage(R.string.remitDialogMsg_Delete_String);

                    ad.setPositiveButton(R.string.remitDialogBtnOK_String, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The result is set only when the user confirms deletion. Choosing the
                            // negative button leaves the popup open with no result set.
                            intentDelete.putExtra("RETURN_RESULT", "N");
                            intentDelete.putExtra("deleteViewId", selectedViewId);
                            setResult(RESULT_OK, intentDelete);
                            finish();
                        }
                    });

                    ad.setNegativeButton(R.string.remitDialogBtnCancel_String, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // 아무 처리 안함
                        }
                    });
                    //  다이얼로그 호출 부분
                    ad.show();
                    break;
            } // Switch - Case(R.id.*) 끝

        }catch(Exception e){ // try 처리중 오류 발생시
            BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
        }
    }

}
