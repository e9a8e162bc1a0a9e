package com.brilalin.wooribank.biz.inquiry;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.remit.Remit_010100;
import com.brilalin.wooribank.biz.util.BizConst;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizUtil;
import com.brilalin.wooribank.common.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 계좌별상세조회 화면
 *
 * 상세 거래 내역을 조회한다.
 *
 */
public class Inquiry_010201 extends Activity implements View.OnClickListener, BizInterface {

	/**
	 * 상세거래내역정보
	 *
	 */
	class inquiryDetailItem {
		private final String _trn_his_dis;    // 거래 내역 구분
		private final String _bl;             // 잔액
		private final String _trn_dt;         // 거래일자
		private final String _trn_txt;        // 거래내용
		private final String _pay_am;         // 금액(채무)
		private final String _rcv_am;         // 금액(채권)
		private final String _obr_kd;         // 인자적요
		private final String _pbok_prt_cd;    // 통장인쇄코드
		private final String _rp_kdcd;        // 반복키종류코드
		private final String _paid_mon;       // 불입원금
		private final String _paid_cnt;       // 총불입회차

		/**
		 * 상세거래내역 아이템 생성자
		 *
		 * @param _trn_his_dis
		 * @param _bl
		 * @param _trn_dt
		 * @param _trn_txt
		 * @param _obr_kd
		 * @param _pay_am
		 * @param _rcv_am
		 * @param _pbok_prt_cd
		 * @param _rp_kdcd
		 * @param _paid_mon
		 * @param _paid_cnt
		 */
		public inquiryDetailItem(String _trn_his_dis, String _bl , String _trn_dt, String _trn_txt, String _obr_kd, String _pay_am, String _rcv_am, String _pbok_prt_cd, String _rp_kdcd, String _paid_mon, String _paid_cnt) {
			this._trn_his_dis = _trn_his_dis;
			this._bl = _bl;
			this._trn_dt = _trn_dt;
			this._trn_txt = _trn_txt;
			this._pay_am = _pay_am;
			this._rcv_am = _rcv_am;
			this._obr_kd = _obr_kd;
			this._pbok_prt_cd = _pbok_prt_cd;
			this._rp_kdcd = _rp_kdcd;
			this._paid_mon = _paid_mon;
			this._paid_cnt = _paid_cnt;
		}

		public String _trn_his_dis() {
			return this._trn_his_dis;
		}
		public String get_bl() {
			return _bl;
		}
		public String get_trn_dt() {
			return _trn_dt;
		}
		public String get_trn_txt() {
			return _trn_txt;
		}
		public String get_pay_am() {
			return _pay_am;
		}
		public String get_rcv_am() {
			return _rcv_am;
		}
		public String get_obr_kd() {
			return _obr_kd;
		}
		public String get_pbok_prt_cd() {
			return _pbok_prt_cd;
		}
		public String get_rp_kdcd() {
			return _rp_kdcd;
		}
		public String get_paid_mon() {
			return _paid_mon;
		}
		public String get_paid_cnt() {
			return _paid_cnt;
		}
	}

	/************************************************************************************************/

	private CommonUtil _commonutil;
	private Common_BottomBar _commonBtmBar;

	private String _inq_acno = "";            // 조회 계좌 번호
	private String _inq_acno_dash = "";	//계좌 '-'포함한 문자열
	private String _inq_tgt_dis = "";         // 조회 대상 구분
	private String _inq_seq_dis = "";         // 정렬구분
	private String _history = "";		  // 조회 기간 구분 (S, L)
	private String _inq_sdt = "";             // 조회 시작 일자
	private String _inq_edt = "";             // 조회 종료 일자

	private String _inq_acno_name = "";       // 조회 계좌 명
	private String _acct_out_yn = "";	//오픈계좌 여부
	private String _amt_dis = "";		//금액 표시 값

	private String preActivity = "";

	/**
	 * Activity 기본 실행 함수
	 * 상세 거래 내역 조회 TR 을 호출한다.
	 *
	 * @param savedInstanceState Bundle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.inquiry_010201);

			_commonutil = new CommonUtil(this);
			_commonBtmBar = new Common_BottomBar(this, "거래내역조회");

			try{
				// The previous screen name decides back-key handling in onKeyDown; an empty string
				// means no special return.
				preActivity = getIntent().getStringExtra("ACTIVITY_PREVIOUS");
				if(preActivity==null) preActivity="";

			}catch(Exception e){
				preActivity = "";
			}



			TextView fromDate = (TextView) findViewById(R.id.fromDate);
			TextView toDate = (TextView) findViewById(R.id.toDate);
			TextView acctDecp = (TextView) findViewById(R.id.Tv_acctNo);
			TextView view = (TextView) findViewById(R.id.Tv_act_bl);
			TextView acnoName = (TextView) findViewById(R.id.AcnoName);

			Intent intent = getIntent();

			// 계좌 번호
			_inq_acno = intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_NO);
			_inq_acno_name = intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_NAME);
			_history = intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_HISTORY);
			// The buttons act on the account shown, which a search may change.
			_acct_out_yn = intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_OUTYN);
			_inq_acno_dash = intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_DASH);

			String now_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String before_date = null;

			// 조회일자
			if(_history.equals("S")) {				// 조회 구분이 S 인 경우 getBeforeDate(3) 기준 시작일자
				before_date = BizUtil.formatYYYYMMDD(BizUtil.getBeforeDate(3));
			} else if(_history.equals("L")) {		// 조회 구분이 L 인 경우 getBeforeMonth(3) 기준 시작일자
				before_date = BizUtil.formatYYYYMMDD(BizUtil.getBeforeMonth(3));
			}
			fromDate.setText(before_date);
			toDate.setText(now_date);

			// 조회구분값 세팅
			_inq_tgt_dis = "1";
			_inq_seq_dis = "2";


			// 처음조회이기 때문에 매개변수 세팅하고 msgTrSend();
			// 조회기준일자 등 setting
			_inq_sdt = fromDate.getText().toString().replace("-", "").trim();
			_inq_edt = toDate.getText().toString().replace("-", "").trim();


			acnoName.setText(_inq_acno_name);
			// The ACCT_DASH extra must be present; calling toString on a null extra throws, and
			// setup stops in the catch below.
			acctDecp.setText(intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_DASH).toString());
			_amt_dis = intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_REM_DSP);



			// The first query is sent before the button listeners are set, so an exception here in
			// building the request is reported inside msgTrSend and does not stop setup.
			msgTrSend("AP0003");


			// Intent 로 각 자식 Activity 이동 처리
			findViewById(R.id.btn_accdetailserch).setOnClickListener(this);	//계좌상세
			findViewById(R.id.btn_acc_trans).setOnClickListener(this);		//계좌이체
			findViewById(R.id.btnSearch).setOnClickListener(this); //계좌역순


			// 계좌상세 검색
			findViewById(R.id.btn_accdetailserch).setOnClickListener(this);




			//오픈계좌여부 확인
			if(getIntent().getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_OUTYN).toString() == null || getIntent().getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_OUTYN).toString().equals("N"))
			{
				//오픈 계좌아님! 기존로직태운다
				//계좌이체버튼 없애기
				findViewById(R.id.btn_acc_trans).setVisibility(View.GONE);
			}
			else
			{
				//오픈계좌이다!
				findViewById(R.id.btn_acc_trans).setVisibility(View.VISIBLE);
				//계좌이체 기능추가
				findViewById(R.id.btn_acc_trans).setOnClickListener(this);
			}



		}catch(Exception e){
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}

	}

	/**
	 * 버튼클릭 이벤트 핸들러
	 *
	 * @param v View
	 */
	@Override
	public void onClick(View v) {

		try {
			Intent intent;

			switch (v.getId()) {
				case R.id.btn_accdetailserch://계좌상세 검색, 기간조회
					intent = new Intent(this, Inquiry_010200.class);
					intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_NO,this._inq_acno);
					intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_NAME,this._inq_acno_name);
					intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_OUTYN,this._acct_out_yn);
					// Every extra copied here is read with toString, so any of them missing from
					// the launching intent throws NullPointerException and is reported as B999
					// without opening the screen.
					intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_DASH,this._inq_acno_dash);
					intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_REM_DSP,getIntent().getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_REM_DSP).toString());
					intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_REM,getIntent().getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_REM).toString());
					intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_NICK,getIntent().getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_NICK).toString());
					intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_NAME_DSP,getIntent().getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_NAME_DSP).toString());
					intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_GBN,getIntent().getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_GBN).toString());
					intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_XPDT,getIntent().getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_XPDT).toString());
					intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_HISTORY,getIntent().getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_HISTORY).toString());
					// Marks this screen as the caller so the next screen can tell where it was
					// opened from.
					intent.putExtra("ACTIVITY_PREVIOUS", Inquiry_010201.class.getName());
					intent.putExtra("AP0001", getIntent().getStringExtra("AP0001"));

					startActivity(intent);
					break;
				case R.id.btn_acc_trans://계좌이체
					intent = new Intent(this, Remit_010100.class);
					// Remit_010100 reads the account number under the plain key "_inq_acno", not
					// the BizConst key.
					intent.putExtra("_inq_acno",this._inq_acno);
					intent.putExtra(BizConst.Inquiry_010101_Extras.ACCT_DASH,this._inq_acno_dash);
					startActivity(intent);
					break;

				case R.id.btnSearch:	//계좌역순
					intent = new Intent(this, Inquiry_010300.class);
					intent.putExtra("_inq_acno",this._inq_acno);
					intent.putExtra("_inq_acno_name",this._inq_acno_name);
					intent.putExtra("AP0001", getIntent().getStringExtra("AP0001"));

					// Request code 1 is the only one onActivityResult handles; any other code
					// shows error B924.
					startActivityForResult(intent, 1);
					break;

			}
		}catch (ActivityNotFoundException e) {
			BizDialog.Error(this, "[B301]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}catch(Exception e){
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
    }


	/**
	 * Server TR send 처리부분 공통처리 함수
	 *
	 * 조회 조건을 HashMap 에 담아 TR 을 전송한다.
	 *
	 * @param _tran_cd String TR Code
	 *
	 */
	@Override
	public Boolean msgTrSend(String _tran_cd) {
		//1. 변수선언, 초기화 부분
		HashMap<String, Object> reqMsg = new HashMap<String, Object>();

		//2. data binding
		// B101 에러
		try {

			//2-1. 초기화 or UI변경
			((TextView) findViewById(R.id.Tv_act_bl)).setText("");
			((LinearLayout) findViewById(R.id.list)).removeAllViews();

			//2.2 memeber variable data setting into HashMap

			reqMsg.put("_inq_acno", this._inq_acno);
			reqMsg.put("_inq_tgt_dis", this._inq_tgt_dis);
			reqMsg.put("_inq_seq_dis", this._inq_seq_dis);

			reqMsg.put("_inq_sdt", this._inq_sdt);
			reqMsg.put("_inq_edt", this._inq_edt);

			_commonutil.msgTrSend(_tran_cd, reqMsg);		// 기본클래스 메소드 호출
		}catch (Exception e) {
			BizDialog.Error(this, "[B101]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
			return false;
		}
		//3. return value
		return true;
	}
	/**
	 * TR Return 처리 공통 함수
	 *
	 * 수신한 거래내역을 UI 에 표시한다.
	 *
	 * @param _tran_cd String TR Code
	 * @param objMsg Object TR전문 JSONArray
	 *
	 */

	// AP0003 Return 실행함수
	@Override
	public void msgTrRecv(String _tran_cd, Object objMsg) {

		JSONObject priDiv = new JSONObject();

		JSONArray arrMsg = (JSONArray) objMsg;

		try {
			ViewGroup.LayoutParams lp = findViewById(R.id.list).getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			findViewById(R.id.list).setLayoutParams(lp);

			((LinearLayout) findViewById(R.id.list)).removeAllViews();




			// The first array element is the header: its "_act_bl" is shown as the balance and its
			// "keyArray" holds the rows as a JSON string, which is parsed again below. If either
			// key is absent, getString throws and the catch only prints the trace, leaving the
			// list empty.
			priDiv = arrMsg.getJSONObject(0); // _keyInfo 부분 JSON
            _amt_dis = BizUtil.formatMoney(priDiv.getString("_act_bl"));	//금액표시값

            ((TextView) findViewById(R.id.Tv_act_bl)).setText(_amt_dis);




			// _secInfo 부분 JSON
			JSONArray rptArr = new JSONArray(priDiv.getString("keyArray"));

			View vi;
			for(int i=0;i<rptArr.length();i++) {

				// Each row must carry all eleven keys; a single missing key throws out of the
				// loop, and the rows added before it stay on screen.
				inquiryDetailItem item = new inquiryDetailItem(rptArr.getJSONObject(i).getString("_trn_his_dis"), rptArr.getJSONObject(i).getString("_bl"),
						rptArr.getJSONObject(i).getString("_trn_dt"), rptArr.getJSONObject(i).getString("_trn_txt"), rptArr.getJSONObject(i).getString("_obr_kd"),
						rptArr.getJSONObject(i).getString("_pay_am"), rptArr.getJSONObject(i).getString("_rcv_am"), rptArr.getJSONObject(i).getString("_pbok_prt_cd"),
						rptArr.getJSONObject(i).getString("_rp_kdcd"), rptArr.getJSONObject(i).getString("_paid_mon"), rptArr.getJSONObject(i).getString("_paid_cnt"));
				// Passing null as the parent means the item's root layout params are not applied;
				// the item is sized by the list on addView.
				vi = LayoutInflater.from(this).inflate(R.layout.inquiry_010201_item, null);

				((TextView) vi.findViewById(R.id.txtDate)).setText(item.get_trn_dt());
				((TextView) vi.findViewById(R.id.txtDesc)).setText(item.get_trn_txt());
				((TextView) vi.findViewById(R.id.txtRmk)).setText(item.get_obr_kd());

				// 각 행의 금액이 채무거래금액인지 채권거래금액인지에 따라서 색 변경
				// 02 : 채무, 그 외 : 채권

				if(item._trn_his_dis.toString().equals("02")) { // 채무 -> 빨간색(RGB 255, 0, 0)
					((TextView) vi.findViewById(R.id.txtAmt)).setText("-"+BizUtil.formatMoney(item._pay_am));
					((TextView) vi.findViewById(R.id.txtAmt)).setTextColor(Color.RED);
				} else {						// 채권 -> 파란색(RGB 0, 0, 255)
					((TextView) vi.findViewById(R.id.txtAmt)).setText(BizUtil.formatMoney(item._rcv_am));
					((TextView) vi.findViewById(R.id.txtAmt)).setTextColor(Color.BLUE);
				}


				((LinearLayout) findViewById(R.id.list)).addView(vi);


			}







		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 계좌역순조회한 데이터 받어오자
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		TextView fromDate = (TextView) findViewById(R.id.fromDate);
		TextView toDate = (TextView) findViewById(R.id.toDate);
		TextView acnoName = (TextView) findViewById(R.id.AcnoName);
		TextView acctDecp = (TextView) findViewById(R.id.Tv_acctNo);
		TextView acctActbl = (TextView) findViewById(R.id.Tv_act_bl);

		switch (requestCode) {

			case 1: // Inquiry_010300.class 에서 가져오는 값
				// A cancelled or failed result leaves the current query and screen unchanged.
				if (resultCode == Activity.RESULT_OK) {
					_inq_acno = intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_NO);
					_inq_acno_name = intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_NAME);
					_inq_acno_dash = intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_DASH);
					_inq_tgt_dis = intent.getStringExtra("_inq_tgt_dis");
					_inq_seq_dis = intent.getStringExtra("_inq_seq_dis");

					String strFrom = intent.getStringExtra("edtBeginDate");
					String strTo = intent.getStringExtra("edtEndDate");

					// 조회기준일자 등 setting
					_inq_sdt = strFrom.replace("-", "").trim();
					_inq_edt = strTo.replace("-", "").trim();

					// Kept so a later detail search passes the updated open-account flag on to
					// Inquiry_010200.
					_acct_out_yn = intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_OUTYN).toString();	//오픈계좌여부 데이터 갱신

					//계좌이체가 가능한 계좌인지 판단
					if(intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_OUTYN).toString() == null || intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_OUTYN).toString().equals("N"))
					{
						//계좌이체 안시킨다!
						findViewById(R.id.btn_acc_trans).setVisibility(View.GONE);
					}
					else
					{
						//계좌이체 시킨다!
						findViewById(R.id.btn_acc_trans).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_acc_trans).setOnClickListener(this);	//계좌이체 기능추가

					}

					// The balance from the returned intent is shown first; msgTrSend then clears
					// it and msgTrRecv replaces it with the server balance.
					acctActbl.setText(intent.getStringExtra(BizConst.Inquiry_010101_Extras.ACCT_REM).toString());		//잔액 setting
					acctDecp.setText(_inq_acno_dash);	//계좌번호 setting
					acnoName.setText(_inq_acno_name);		//계좌별이름 setting

					fromDate.setText(strFrom);                // 조회 시작일자 setting
					toDate.setText(strTo);                    // 조회 종료일자 setting

					// Sent last so the request uses the account, sort and dates updated above.
					msgTrSend("AP0003");


				}
				break;
			default:
				BizDialog.Error(this, "[B924]\n처리중 오류가 발생하였습니다.", Integer.toString(requestCode));
				break;
		}
	}



	@Override
	public void msgTrError(String _tran_cd, Object objMsg) {
		// Any transaction error closes this screen with no message shown here.
		finish();
	}

	/**
	 * msgTrNotFound 미 조회 데이터 처리
	 *
	 * @param tranCd
	 * @param tranResData
	 */
	@Override
	public void msgTrNotFound(String tranCd, Object tranResData) {

		JSONObject priDiv = new JSONObject();


		try {
			JSONArray arrMsg = (JSONArray) tranResData;

			priDiv = arrMsg.getJSONObject(0); // _keyInfo 부분 JSON

			((TextView) findViewById(R.id.Tv_act_bl)).setText("- ");		//잔액 안보인다.
            // Only an error message containing "1210178" shows the no-data row; any other message
            // leaves the list as it was and only blanks the balance.
            if (priDiv.get("_error_msg").toString().indexOf("1210178") != -1) {
                ((LinearLayout)findViewById(R.id.list)).removeAllViews();   // 출력된 행 삭제
                // 조회내용이 없음.
                View vi;
                vi = LayoutInflater.from(this).inflate(R.layout.common_showmsg, null);
                ((TextView) vi.findViewById(R.id.txtMsg)).setText("조회할 내용이 없습니다.");
                ((LinearLayout) findViewById(R.id.list)).addView(vi);
            }
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 휴대폰 Key 이벤트 정의 부분
	 *
	 * 이전 화면이 Inquiry_010000 인 경우 back key 시 해당 화면으로 돌아간다.
	 *
	 * @param keyCode int Key Code(KeyEvent 확인)
	 * @param event KeyEvent
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {


		//return to SubMenu
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key starts Inquiry_010000 with CLEAR_TOP only when this screen came from
			// it; default back handling still runs afterwards.
			if(preActivity.equals(Inquiry_010000.class.getName())){
				Intent intent = new Intent(this, Inquiry_010000.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		try{
			// Refreshes the bottom bar each time the screen returns to the front.
			_commonBtmBar.menuChangeButtonBar();
		}catch(Exception e){
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

} // End Inquiry_010201 Class
