package com.brilalin.wooribank.biz.terms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.util.BizDialog;

/**
 * Entry of the smart banking sign-up, where disagreeing with the terms or cancelling the
 * authentication returns: join goes back to the terms, done leaves for the main menu.
 */
public class TermsJoin extends Activity implements View.OnClickListener {

	private Common_BottomBar mBottomBar;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A failure here is only shown as B999; the screen stays open, possibly without working
		// buttons.
		try
		{
			setContentView(R.layout.terms_join);
			mBottomBar = new Common_BottomBar(TermsJoin.this, "스마트뱅킹서비스가입");
			findViewById(R.id.imgTermsJoin).setOnClickListener(this);
			findViewById(R.id.imgTermsDone).setOnClickListener(this);
		}
		catch(Exception exception)
		{
			BizDialog.Error(TermsJoin.this, "[B999]\n처리중 오류가 발생하였습니다.", exception);
		}
	}

	public void onClick(View v)
	{
		if(v.getId() == R.id.imgTermsJoin)
		{
			// Join only closes this screen, so the screen below it shows again.
			finish();
		}
		else if(v.getId() == R.id.imgTermsDone)
		{
			Intent intent = new Intent(TermsJoin.this, Main_Menu.class);
			// With CLEAR_TOP, a main menu already in the stack comes back with the screens above
			// it closed, instead of a second one being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
}
