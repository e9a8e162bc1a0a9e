/*
 * Screen-lock setup screen: the user enters a new lock password twice, then confirms or cancels.
 * On confirm, both entries pass through BizValid.checkValNN and are compared. Only when all checks
 * pass are the password and the lock-on flag saved through BizPref and RESULT_OK returned, which
 * Config_010100 treats as the lock being turned on. Cancel returns RESULT_CANCELED and saves
 * nothing.
 */
package com.brilalin.wooribank.biz.config;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.biz.util.BizValid;

/******************************************************************************
 * Description 		: 환경설정 - 화면잠금설정
 ******************************************************************************/
public class Config_010205 extends Activity implements View.OnClickListener
{
	private Common_BottomBar mBottomBar;
	
	EditText mEtLockPwd1;
	EditText mEtLockPwd2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.config_010205);
			
			mBottomBar = new Common_BottomBar(this, "화면잠금설정");

			mEtLockPwd1 = (EditText)findViewById(R.id.pwInputNew);
			mEtLockPwd2 = (EditText)findViewById(R.id.pwInputNewAgain);

			findViewById(R.id.pwOK).setOnClickListener(this);
			findViewById(R.id.pwCancel).setOnClickListener(this);

		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
		}
	}

	@Override
    public void onClick(View v) {

    	try {
    		switch ( v.getId() )
    		{
	    		case R.id.pwOK:
					String strPwd1 = mEtLockPwd1.getText().toString();
					// The checks run in order, and each failure returns early without setResult or
					// finish, so the screen stays open for another try.
					if (!BizValid.checkValNN(strPwd1, this, "비밀번호")) {
					    return;
					} else if (!BizValid.checkValNN(mEtLockPwd2.getText().toString(), this, "비밀번호 재입력")) {
					    return;
					} else if (!strPwd1.equals(mEtLockPwd2.getText().toString())) {
					    BizDialog.Alert(this, "비밀번호가 일치하지 않습니다. 다시 시도해주세요");
					    return;
					}
					// setResult must come before finish so that the caller receives RESULT_OK.
					BizPref.putLockPasswd(this, strPwd1);
					BizPref.putScreenLockOn(this);
					setResult(RESULT_OK);
					finish();
	    			break;
	    		case R.id.pwCancel:
					setResult(RESULT_CANCELED);
					finish();
	    			break;
    		}
    	} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
		try {
			//버튼을 재 설정한다
	        mBottomBar.menuChangeButtonBar();
		} catch (Exception e) {
				BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}	
}
