/*
 * Lets the user change the screen-lock password, then turns the lock on. onCreate reads the stored
 * password once and wires the three input fields and two buttons. onClick checks that all three
 * fields are filled, that the old entry matches the stored value and that both new entries agree.
 * Only then does it save the new password, switch the lock on and return RESULT_OK. Cancel returns
 * RESULT_CANCELED, and any exception is shown through BizDialog.Error.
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

public class Config_010206 extends Activity implements View.OnClickListener
{
	private Common_BottomBar mBottomBar;

	EditText mEtOldPwd, mEtNewPwd1, mEtNewPwd2;
	/**
	 * The stored password is read once in onCreate, so a change made elsewhere while this screen
	 * is open is not seen by the comparison in onClick.
	 */
	String mPrefPwd;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.config_010206);
			mBottomBar = new Common_BottomBar(this, "화면잠금설정");
			
			mPrefPwd = BizPref.getLockPasswd(this);
			mEtOldPwd=(EditText)findViewById(R.id.pwInputOld);
			mEtNewPwd1=(EditText)findViewById(R.id.pwInputNew);
			mEtNewPwd2=(EditText)findViewById(R.id.pwInputNewAgain);

			//취소, 확인버튼
			findViewById(R.id.pwOK).setOnClickListener(this);
			findViewById(R.id.pwCancel).setOnClickListener(this);
			
		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.",e);
		}
	}
	
	public void onClick(View v)
	{
		try {
			switch(v.getId())
			{
			case R.id.pwOK:
				String oldPwd=  Config_010206.this.mEtOldPwd.getText().toString();
				String newPwd1= Config_010206.this.mEtNewPwd1.getText().toString();
				String newPwd2= Config_010206.this.mEtNewPwd2.getText().toString();
				
				// The && chain stops at the first field that fails. For example, an empty old
				// password means the two new-password fields are never checked.
				if (		BizValid.checkValNN(oldPwd, Config_010206.this, "현재비밀번호") 
						&& BizValid.checkValNN(newPwd1, Config_010206.this, "신규비밀번호") 
						&& BizValid.checkValNN(newPwd2, Config_010206.this, "신규비밀번호 재입력")
						)
				{
					if (!oldPwd.equals(mPrefPwd))
					{
						BizDialog.Alert(this, "기존 비밀번호가 일치하지 않습니다. 다시 시도해주세요");
						// The break leaves the switch with the activity still open and the entries
						// kept, so the user can correct them and press OK again.
						break;
					}
					if (!newPwd1.equals(newPwd2))
					{
						BizDialog.Alert(this, "신규 비밀번호가 일치하지 않습니다. 다시 시도해주세요");
						break;
					}
					
					//모두 성공(internal setting 변경)
					BizPref.putLockPasswd(this, newPwd1);
					// The new password is written before the lock flag is set, so the lock is
					// never switched on with the old password still stored by this path.
					BizPref.putScreenLockOn(this);

					// The result code tells the launching activity which button ended the screen.
					setResult(RESULT_OK);
					finish();
				}
				break;
            case R.id.pwCancel:
            	setResult(RESULT_CANCELED);
               finish();
            	 break;
			} 
		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.",e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			mBottomBar.menuChangeButtonBar();
		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.",e);
			e.printStackTrace();
		}
	}
}
