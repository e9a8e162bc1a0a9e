/*
 * Login entry screen that offers ID login, certificate login and new-user signup. ID login hands
 * off to Login_010200 and closes this screen once that screen returns RESULT_OK. Certificate login
 * signs the server time through CommonUtil, and recvSignData sends the non-empty signature as a
 * CM0002 request. msgTrRecv stores the keypad key, session state and account, bank and holiday
 * lists from the reply, then opens the terms screen or the target named by the URL and VTYPE
 * extras this screen was started with.
 */
package com.brilalin.wooribank.biz.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;

public class Login_010100 extends Activity implements View.OnClickListener,
		BizInterface {

	private Common_BottomBar mBottomBar;
	private CommonUtil mCommUtil;

	/**
	 * Set only once in onCreate, so a certificate imported while this screen stays open is not
	 * seen by the certificate button.
	 */
	private boolean mHasCert;
	/**
	 * The last signature given to recvSignData; msgTrSend reads it when it builds the CM0002
	 * request.
	 */
	private String mSignResult;
	private String loginLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.login_010100);

			mCommUtil = new CommonUtil(this);
			mBottomBar = new Common_BottomBar(this, "로그인");

			findViewById(R.id.btnIDLogin).setOnClickListener(this);
			findViewById(R.id.btnCertLogin).setOnClickListener(this);
			findViewById(R.id.newuser).setOnClickListener(this);

			mHasCert = mCommUtil.hasCertificate("");

			// When a certificate exists, signing starts as soon as the screen opens, the same as
			// pressing the certificate button.
			if (mHasCert == true) {

				mCommUtil.asyncSignData(BizSession.getServerTime(),
						"com.brilalin.wooribank.biz.main.Main_Menu");
			}

		} catch (Exception e) {

			BizDialog.Error(Login_010100.this,
					"[B999]\n처리중 오류가 발생하였습니다.", e);

		}

	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.btnIDLogin: {

				Intent i = new Intent(Login_010100.this, Login_010200.class);

				// Passes the caller's extras on, so Login_010200 can read the same URL and
				// LOGINLEVEL from its own intent.
				BizConst.Extra.copy(i, getIntent());

				// This request code lets onActivityResult close this screen when ID login
				// succeeds.
				startActivityForResult(i, BizConst.REQCD_LOGIN_010200);

				break;
			}

			case R.id.btnCertLogin:
				if (mHasCert == true) {

					mCommUtil
							.asyncSignData(BizSession.getServerTime(),
									"com.brilalin.wooribank.biz.main.Main_Menu");
				} else {
					BizDialog
							.Alert(Login_010100.this,
									"현재 공인인증서가 없습니다. 인증서 가져오기를 하신 후 사용 하여 주십시오.");
				}

				break;

			case R.id.newuser:
				Intent i = new Intent(Login_010100.this, BankingBrowser.class);
				i.putExtra("URL", "/smart/cus/smtCus001_01.jsp");
				startActivity(i);
				break;

			}
		} catch (Exception e) {

			BizDialog.Error(Login_010100.this,
					"[B999]\n처리중 오류가 발생하였습니다.", e);

		}

	}

	public void recvSignData(String _signData) {

		mSignResult = _signData;

		// An empty signature means signing gave nothing, so no request goes out.
		if (!mSignResult.equals(""))
			msgTrSend("CM0002");
	}

	@SuppressWarnings("unchecked")
	@Override
	public Boolean msgTrSend(String tranCd) {
		HashMap<String, Object> reqMsg = new HashMap<String, Object>();

		try {

			// CM0002 is the only code this screen builds; any other code shows B921 and returns
			// false.
			if (tranCd.equals("CM0002")) {

				BizTx.CM0002.Req.putCertSign(reqMsg, mSignResult);

			} else {
				BizDialog.Error(this, "[B921]\n처리중 오류가 발생하였습니다.", tranCd);
				return false;
			}

			mCommUtil.msgTrSend(tranCd, reqMsg);

		} catch (Exception e) {

			BizDialog.Error(this, "[B101]\n처리중 오류가 발생하였습니다.", e);
			return false;
		}

		return true;
	}

	@Override
	public void msgTrRecv(String tranCd, Object objMsg) {
		try {

			if (tranCd.equals("CM0002")) {

				String sKeypadKey = BizTx.CM0002.Res.Pri
						.getKeypadKey(objMsg);

				BizSession.putKeypadKey(sKeypadKey);

				// Only SmartYN "Y" completes the login. For "X" the terms screen opens without
				// BankerNo, and for any other value, such as "N", it opens with BankerNo true.
				if (!BizTx.CM0002.Res.Pri.getSmartYN(objMsg).equals("Y")) {

					Intent intent = new Intent(Login_010100.this,
							TermsList.class);

					if (!BizTx.CM0002.Res.Pri.getSmartYN(objMsg).equals("X")) {
						intent.putExtra("BankerNo", true);
					}

					startActivity(intent);
					finish();

				} else {

					String sCertSerialHex = BizTx.CM0002.Res.Pri
							.getCertSerialHex(objMsg);
					BizSession.putCertSerialHex(sCertSerialHex);
					BizSession.putCertLogin();
					BizSession.putUserName(BizTx.CM0002.Res.Pri
							.getUserName(objMsg));

					BizPref.putOutAcct(Login_010100.this,
							BizTx.CM0002.Res.Rec.getAcctList(objMsg)
									.toString());
					BizPref.putBankCode(Login_010100.this,
							BizTx.CM0002.Res.Rec.getBankList(objMsg)
									.toString());
					BizPref.putHoliDateList(
							Login_010100.this,
							BizTx.CM0002.Res.Rec.getHoliDateList(objMsg)
									.toString());

					// Target screen requested by the caller
					String sClassName = getIntent().getStringExtra("URL");
					// Defaults to -1 when the caller gave no VTYPE, which reaches the default
					// branch.
					int viewType = getIntent().getIntExtra("VTYPE", -1);

					BizSession.putCertLogin();

					// For the main menu, CLEAR_TOP clears activities above an existing Main_Menu,
					// and this branch does not call finish.
					if (sClassName.equals("com.brilalin.wooribank.biz.main.Main_Menu")) {

						Intent intent = new Intent(Login_010100.this,
								Main_Menu.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

					} else if (sClassName
							.equals("com.brilalin.wooribank.biz.common.Common_MyMenu")) {

						finish();

					} else {

						// VTYPE 0 opens the submenu with the caller's extras, 1 loads sClassName
						// as a URL in BankingBrowser, and 3 starts it as an activity class name.
						// Any other value returns without finishing, so the login screen stays
						// open.
						switch (viewType) {
						case 0:
							Intent i = new Intent(Login_010100.this,
									Common_Submenu.class);

							BizConst.Extra.copy(i, getIntent());
							BizDebug.printIntent(Login_010100.this, i);
							startActivity(i);
							break;

						case 1:
							Intent intent3 = new Intent(Login_010100.this,
									BankingBrowser.class);
							intent3.putExtra("URL", sClassName);
							startActivity(intent3);
							break;

						case 3:
							Intent intent = new Intent();
							intent.setClassName(Login_010100.this,
									sClassName);
							startActivity(intent);
							break;

						default:
							return;
						}

						finish();
					}

				}

			} else {
				BizDialog.Error(this, "[B921]\n처리중 오류가 발생하였습니다.", tranCd);
			}

		} catch (Exception e) {

			BizDialog.Error(this, "[B102]\n처리중 오류가 발생하였습니다.", e);

			e.printStackTrace();
		}
	}

	/**
	 * Server errors and unknown codes get no handling on this screen.
	 */
	@Override
	public void msgTrError(String tranCd, Object objMsg) {
	}

	@Override
	public void msgTrNotFound(String tranCd, Object objMsg) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Login_010200 sets RESULT_OK on its success paths, so both login screens close together.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == BizConst.REQCD_LOGIN_010200) {

			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the bottom bar each time the screen returns to the front.
		mBottomBar.menuChangeButtonBar();

	}

}
