/*
 * Program information screen: sets up the bottom bar and shows the app's version name in the
 * buildver text view. getVersion reads versionName from PackageManager for this app's own package.
 */
package com.brilalin.wooribank.biz.config;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;

/******************************************************************************
 * Description 		: 환경설정 - 프로그램정보
 ******************************************************************************/
public class Config_010204 extends Activity {
	private Common_BottomBar mBottomBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.config_010204);
			
			mBottomBar = new Common_BottomBar(this, "프로그램정보");
			
			TextView tv = (TextView)findViewById(R.id.buildver);
			tv.setText("Version　  " + getVersion());

		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
		}
	}
	
	/** 프로그램 버전정보를 가져온다 */
	private String getVersion() {

		String strVer = "";
		
		try {
			// If getPackageInfo fails, an error dialog is shown and the empty initial value is
			// returned, so the label shows only its fixed prefix.
			strVer = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (Exception e) {
			BizDialog.Error(this, "프로그램 버젼 정보가 존재하지 않습니다.", e);
			e.printStackTrace();
		}

		return strVer;	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bottom bar is set again each time the screen comes back to the foreground.
		try {
			//버튼을 재 설정한다
	        mBottomBar.menuChangeButtonBar();
		} catch (Exception e) {
				BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}	
}
