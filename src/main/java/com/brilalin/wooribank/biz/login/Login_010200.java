/*
 * Handles personal ID login (CM0001), company ID login (CM0026), company certificate login
 * (CM0027) and logout (CM0003). When LOGINLEVEL is 3, the screen switches to the company panel. If
 * a session is already active, it first asks whether to log out, and Cancel returns to the main
 * menu. When the server returns one of two specific error codes, msgTrError shows an ID-number
 * field and sets mJuminYn to "Y", so the next request must include that number. Successful logins
 * set RESULT_OK before finishing, which also closes the Login_010100 screen that launched this
 * one.
 */
package com.brilalin.wooribank.biz.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.BankingBrowser;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.common.Common_Submenu;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.terms.TermsList;
import com.brilalin.wooribank.biz.util.BizConst;
import com.brilalin.wooribank.biz.util.BizDebug;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.biz.util.BizTx;
import com.brilalin.wooribank.biz.util.BizValid;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;

public class Login_010200 extends Activity implements View.OnClickListener,
		BizInterface {

	private Common_BottomBar mBottomBar;
	private CommonUtil mCommUtil;
	/**
	 * Static, so it outlives this screen. It is set true after a CM0026 or CM0027 reply, and
	 * nothing in this class resets it.
	 */
	public static Boolean mIsComLogIn = false;

	private boolean mHasCert;
	private String mSignResult;
	/**
	 * Target from the launch intent; both company logins open it in BankingBrowser.
	 */
	private String mUrl;
	/**
	 * Decides whether CM0001 and CM0026 requests must carry _psbz_no; onCreate sets it to "N" and
	 * msgTrError switches it to "Y".
	 */
	String mJuminYn = "";
	/**
	 * LOGINLEVEL from the launch intent, -1 when absent; 3 selects company mode here and in
	 * recvSignData and msgTrError.
	 */
	int mUserGubun = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_010200);
		mCommUtil = new CommonUtil(this);
		mBottomBar = new Common_BottomBar(this, "아이디로그인");

		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.newuser).setOnClickListener(this);
		findViewById(R.id.btnComIdLogin).setOnClickListener(this);
		findViewById(R.id.btnComCertLogin).setOnClickListener(this);

		Intent intent = getIntent();
		mJuminYn = "N";
		mUrl = intent.getStringExtra("URL");
		mUserGubun = intent.getIntExtra("LOGINLEVEL", -1);

		if (mUserGubun == 3) {
			final Intent menuIntent = new Intent(this, Main_Menu.class);
			// An active session must end before company login. OK sends CM0003 and shows the
			// company panel, while Cancel opens Main_Menu without finishing this screen.
			if(BizSession.isLoginStat()){
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(R.string.loginDialogAlertTitle_String);
			ad.setMessage(R.string.loginDialogMsg_LogOut_String);

			ad.setPositiveButton(R.string.loginDialogBtnOK_String, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// CM0003 clears the session before the request goes out, so the old session
					// is dropped whatever the server replies; its reply drops the HTTP client.
					msgTrSend("CM0003");
					findViewById(R.id.PersonalLoginInfo).setVisibility(View.GONE);
					findViewById(R.id.CompanyLoginInfo).setVisibility(View.VISIBLE);
				}
			});
			ad.setNegativeButton(R.string.loginDialogBtnCancel_String, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(menuIntent);

				}
			});	ad.show();
			}	else{
			// With no session to end, the company panel is shown straight away.
			findViewById(R.id.PersonalLoginInfo).setVisibility(View.GONE);
			findViewById(R.id.CompanyLoginInfo).setVisibility(View.VISIBLE);
	}

		}
		// Read once here; the company certificate button depends on it.
		mHasCert = mCommUtil.hasCertificate("");
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.newuser:
				Intent intent = new Intent(Login_010200.this,
						BankingBrowser.class);
				intent.putExtra("URL", "/smart/cus/smtCus001_01.jsp");
				startActivity(intent);
				break;

			case R.id.btnLogin:

				// A false result means validation failed and a dialog is already showing, so
				// nothing more is done.
				if (msgTrSend("CM0001") == false) {
					return;
				}
				break;

			case R.id.btnComIdLogin:

				if (msgTrSend("CM0026") == false) {
					return;
				}
				break;

			case R.id.btnComCertLogin:
				if (mHasCert == true) {

					mCommUtil.asyncSignData(BizSession.getServerTime(),
							"com.brilalin.wooribank.biz.main.Main_Menu");
				} else {
					BizDialog
							.Alert(Login_010200.this,
									"현재 공인인증서가 없습니다. 인증서 가져오기를 하신 후 사용 하여 주십시오.");
				}
				break;

			}
		} catch (Exception e) {

			BizDialog.Error(Login_010200.this,
					"[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}

	}

	public void recvSignData(String _signData) {

		mSignResult = _signData;

		if (!mSignResult.equals("")) {
			// Only company mode sends CM0027; outside it, the signature is stored but nothing is
			// sent.
			if (mUserGubun == 3) {
			msgTrSend("CM0027");

			}
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public Boolean msgTrSend(String tranCd) {
		HashMap<String, Object> reqMsg = new HashMap<String, Object>();

		try {
			// The fields are looked up on every call, including for CM0003 and CM0027, which do
			// not read them.
			EditText edit_id = (EditText) findViewById(R.id.edit_id);
			EditText edit_pw = (EditText) findViewById(R.id.edit_pw);

			EditText edit_BizManNo = (EditText) findViewById(R.id.edit_bizManNo);

			EditText edit_BizManNo_com = (EditText) findViewById(R.id.edit_bizManNo_com);

			if (tranCd.equals("CM0001")) {

				if (!BizValid.checkValNN(edit_id, Login_010200.this,
						"사용자아이디")) {
					return false;
				}

				if (!BizValid.checkValNN(edit_pw, Login_010200.this, "비밀번호")) {
					return false;
				}

				reqMsg.put("_user_id", edit_id.getText()
						.toString());
				reqMsg.put("_pwd", edit_pw.getText()
						.toString());
				// Stays "N" until msgTrError asks for the ID number, so first attempts send only
				// the ID and password.
				reqMsg.put("_juminYN", mJuminYn);

				if (mJuminYn.equals("Y")) {

					if (!BizValid.checkValNN(edit_BizManNo,
							Login_010200.this, "주민등록번호")) {
						return false;
					}

					// Checks the character count only: 12 characters are rejected and exactly 13
					// pass.
					if (edit_BizManNo.getText().toString().length() != 13) {
						BizDialog
								.Alert(Login_010200.this,
										"주민등록번호는 13자리만 입력가능합니다.");
						return false;
					}

					reqMsg.put("_psbz_no", edit_BizManNo
							.getText().toString());
				}
			} else if (tranCd.equals("CM0003")) {
				// 로그아웃
				BizSession.putLogout();

			} else if (tranCd.equals("CM0026")) {

				if (!BizValid.checkValNN(edit_id, Login_010200.this,
						"사용자아이디")) {
					return false;
				}

				if (!BizValid.checkValNN(edit_pw, Login_010200.this, "비밀번호")) {
					return false;
				}

				reqMsg.put("_user_id", edit_id.getText()
						.toString());
				reqMsg.put("_pwd", edit_pw.getText()
						.toString());
				reqMsg.put("_juminYN", mJuminYn);

				if (mJuminYn.equals("Y")) {

					if (!BizValid.checkValNN(edit_BizManNo_com,
							Login_010200.this, "주민/사업자번호")) {
						return false;
					}

					// Accepts 10 or 13 characters: 10 or 13 pass, while 11 shows the alert.
					if ((edit_BizManNo_com.getText().toString().length() != 13)
							&& (edit_BizManNo_com.getText().toString()
									.length() != 10)) {
						BizDialog
								.Alert(Login_010200.this,
										"주민/사업자번호는 10자리 또는 13자리만 입력가능합니다.");
						return false;
					}

					// The next put uses the same key, so the company field's value is the one
					// sent.
					reqMsg.put("_psbz_no", edit_BizManNo
							.getText().toString());

					reqMsg.put("_psbz_no",
							edit_BizManNo_com.getText().toString());
				}

			} else if (tranCd.equals("CM0027")) {

				// The company certificate request reuses the CM0002 helper to place the signature.
				BizTx.CM0002.Req.putCertSign(reqMsg, mSignResult);

			} else if (!tranCd.equals("CM0028")) {
				BizDialog.Error(this, "[B921]\n처리중 오류가 발생하였습니다.", tranCd);
				return false;
			}

			mCommUtil.msgTrSend(tranCd, reqMsg);

		} catch (Exception e) {

			BizDialog.Error(this, "[B101]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public void msgTrRecv(String tranCd, Object objMsg) {
		try {

			if (tranCd.equals("CM0001")) {

				// Gubun "2" opens the registration URL from the reply and leaves this screen open.
				if (BizTx.CM0001.Res.Pri.getGubun(objMsg).equals("2")) {

					Intent intent = new Intent(Login_010200.this,
							BankingBrowser.class);
					intent.putExtra("URL",
							BizTx.CM0001.Res.Pri.getRegUrl(objMsg));
					startActivity(intent);

				} else {

					String sKeypadKey = BizTx.CM0001.Res.Pri
							.getKeypadKey(objMsg);
					String sSmartYN = BizTx.CM0001.Res.Pri.getSmartYN(objMsg);
					BizTx.CM0001.Res.Pri
							.getMovePage(objMsg);

					BizSession.putKeypadKey(sKeypadKey);

					// Same SmartYN rule as certificate login, and RESULT_OK also closes the
					// launching screen.
					if (!sSmartYN.equals("Y")) {

						Intent intent = new Intent(Login_010200.this,
								TermsList.class);

						if (!sSmartYN.equals("X")) {
							intent.putExtra("BankerNo", true);
						}

						startActivity(intent);

						setResult(Activity.RESULT_OK);
						finish();

					} else {
						BizSession.putIdLogin();

						// The CM0001 reply is read with the CM0002 accessors for the user name and
						// lists.
						BizSession.putUserName(BizTx.CM0002.Res.Pri
								.getUserName(objMsg));

						BizPref.putOutAcct(Login_010200.this,
								BizTx.CM0002.Res.Rec.getAcctList(objMsg)
										.toString());
						BizPref.putBankCode(Login_010200.this,
								BizTx.CM0002.Res.Rec.getBankList(objMsg)
										.toString());
						BizPref.putHoliDateList(
								Login_010200.this,
								BizTx.CM0002.Res.Rec.getHoliDateList(objMsg)
										.toString());
						// Target screen requested by the caller
						String sClassName = getIntent().getStringExtra("URL");
						int viewType = getIntent().getIntExtra("VTYPE", -1);

						// Routes the same way as Login_010100. The Main_Menu branch neither sets a
						// result nor finishes.
						if (sClassName
								.equals("com.brilalin.wooribank.biz.main.Main_Menu")) {

							Intent intent = new Intent(Login_010200.this,
									Main_Menu.class);

							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

						} else if (sClassName
								.equals("com.brilalin.wooribank.biz.common.Common_MyMenu")) {

							setResult(Activity.RESULT_OK);
							finish();

						} else {

							switch (viewType) {
							case 0:
								Intent i = new Intent(Login_010200.this,
										Common_Submenu.class);
								BizConst.Extra.copy(i, getIntent());
								BizDebug.printIntent(Login_010200.this, i);
								startActivity(i);
								break;

							case 1:
								Intent intent3 = new Intent(Login_010200.this,
										BankingBrowser.class);
								intent3.putExtra("URL", sClassName);
								startActivity(intent3);
								break;

							case 3:
								Intent intent = new Intent();
								intent.setClassName(Login_010200.this,
										sClassName);
								startActivity(intent);
								break;
							// An unknown VTYPE leaves both login screens open with no result set.
							default:
								return;
							}
							setResult(Activity.RESULT_OK);
							finish();
						}

					}
				}

			} else if (tranCd.equals("CM0003")) {

				CommonUtil.httpclient = null;
				// Clears the session a second time, after the HTTP client is dropped.
				BizSession.putLogout();

			} else if (tranCd.equals("CM0026")) {
				
				// Marks the company ID session, stores its keypad key, opens mUrl in the browser,
				// and closes both login screens.
				mIsComLogIn = true;
				String sKeypadKey = BizTx.CM0026.Res.Pri
						.getKeypadKey(objMsg);
				BizSession.putComIdLogin();
				BizSession.putKeypadKey(sKeypadKey);
				Intent intent = new Intent(Login_010200.this,
						BankingBrowser.class);
				intent.putExtra("URL", mUrl);
				BizDebug.printIntent(Login_010200.this, intent);
				startActivity(intent);
				setResult(Activity.RESULT_OK);
				finish();

			} else if (tranCd.equals("CM0027")) {

				// Same flow as CM0026, but the session is marked as a company certificate login.
				mIsComLogIn = true;
				
				String sKeypadKey = BizTx.CM0027.Res.Pri
						.getKeypadKey(objMsg);
				
				BizSession.putComCertLogin();
				BizSession.putKeypadKey(sKeypadKey);

				Intent intent = new Intent(Login_010200.this,
						BankingBrowser.class);
				intent.putExtra("URL", mUrl);
				BizDebug.printIntent(Login_010200.this, intent);
				startActivity(intent);
				setResult(Activity.RESULT_OK);
				finish();

			} else {
				BizDialog.Error(this, "[B921]\n처리중 오류가 발생하였습니다.", tranCd);
			}
		} catch (Exception e) {

			BizDialog.Error(this, "[B102]\n처리중 오류가 발생하였습니다.", e);

			e.printStackTrace();
		}
	}

	@Override
	public void msgTrError(String tranCd, Object objMsg) {
		try {
			// Only these two codes lead to a retry with the ID number. The password is cleared and
			// mJuminYn becomes "Y", so the user must type the password again and resubmit. Other
			// errors are ignored here.
			if (BizTx.ERROR.Res.Pri.getErrCd(objMsg).equals(
					"CM0001_CM000117")
					|| BizTx.ERROR.Res.Pri.getErrCd(objMsg).equals(
							"CM0026_CM002626")) {
				// Company mode reveals the combined resident/business number field, and personal
				// mode reveals the resident number field.
				if (mUserGubun == 3){
				TextView textView04 = (TextView) findViewById(R.id.TextView04);
				textView04.setVisibility(View.VISIBLE);

				EditText edit_BizNum = (EditText) findViewById(R.id.edit_bizManNo_com);
				edit_BizNum.setVisibility(View.VISIBLE);
				}
				else{
					
					TextView textView03 = (TextView) findViewById(R.id.TextView03);
					textView03.setVisibility(View.VISIBLE);
					
					EditText edit_BizNum = (EditText) findViewById(R.id.edit_bizManNo);
					edit_BizNum.setVisibility(View.VISIBLE);
					
				}
				EditText edit_pw = (EditText) findViewById(R.id.edit_pw);
				edit_pw.setText("");
				mJuminYn = "Y";
			}
		} catch (Exception e) {

			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);

		}
	}

	/**
	 * Unknown transaction codes get no handling.
	 */
	@Override
	public void msgTrNotFound(String tranCd, Object objMsg) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the bottom bar each time the screen returns to the front.
		mBottomBar.menuChangeButtonBar();

	}

}
