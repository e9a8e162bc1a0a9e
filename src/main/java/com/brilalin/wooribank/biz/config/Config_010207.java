/*
 * Asks for the current screen-lock password before letting the user continue. The CALLTYPE extra
 * of the launching intent picks the bottom-bar title and decides whether a correct password also
 * turns the screen lock off. With a correct, non-empty entry the screen opens Main_Menu with
 * CLEAR_TOP and finishes with RESULT_OK. A wrong entry shows an alert and keeps the screen open;
 * Cancel finishes with RESULT_CANCELED.
 */
package com.brilalin.wooribank.biz.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.util.BizConst;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.biz.util.BizValid;

public class Config_010207 extends Activity implements View.OnClickListener
{
	private Common_BottomBar mBottomBar;

	EditText mEtPasswd;
	/**
	 * Snapshot of the stored lock password, taken in onCreate and compared on each OK press.
	 */
	String mPrefPasswd;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.config_010207);

            Intent intent = getIntent();
            // When the intent has no CALLTYPE extra, -1 is returned and the else branch picks the
            // title.
            int call_type = intent.getIntExtra("CALLTYPE", -1);

            if (call_type == BizConst.REQCD_CONFIG_010201) {
                mBottomBar = new Common_BottomBar(this, "화면잠금해지");
            } else {
                mBottomBar = new Common_BottomBar(this, "화면잠금설정");
            }
			
			mPrefPasswd = BizPref.getLockPasswd(this);
			mEtPasswd=(EditText)findViewById(R.id.pwCheck);

			//취소, 확인버튼
			this.findViewById(R.id.btnOK).setOnClickListener(this);
			this.findViewById(R.id.btnCancel).setOnClickListener(this);
			
		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.",e);
		}
	}
	
	public void onClick(View v)
	{
		try {
			switch(v.getId())
			{
			case R.id.btnOK:
				String lockPasswd=  mEtPasswd.getText().toString();
				
				if (		BizValid.checkValNN(lockPasswd, Config_010207.this, "비밀번호") 
						)
				{
					// Calling equals on the stored value with the typed text makes this an exact,
					// case-sensitive comparison.
					if (!mPrefPasswd.equals(lockPasswd))
					{
						BizDialog.Alert(this, "비밀번호가 일치하지 않습니다. 다시 시도해주세요");
						break;
					}

					// 모두 성공(internal setting 변경)
					Intent intent = getIntent();
					// The extra is read again from the same launching intent, so it gives the
					// value onCreate used for the title.
					int call_type = intent.getIntExtra("CALLTYPE", -1);

					if (call_type == BizConst.REQCD_CONFIG_010201) {
						// Only the CALLTYPE that chose the other title disables the lock. Every
						// other call type just passes the password check and goes on to the menu.
						BizPref.putScreenLockOff(this);
					}
					
					Intent myIntent = new Intent(this, Main_Menu.class);
					// CLEAR_TOP finishes any activities above an existing Main_Menu in the task
					// and brings that instance to the front.
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					// The result is set before finish so that it is delivered to the caller.
					setResult(RESULT_OK);
					finish();
				}
				break;
            case R.id.btnCancel:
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
