/*
 * Collects an identification number in one of two modes before the copy step: mode "0" uses two
 * fields, mode "1" uses three. Two image buttons switch modes, clearing the other mode's fields.
 * The activity is the text watcher for vid_edittext, vid_edittext2 and vid_edittext3, moving focus
 * on once a field reaches its length. The post button joins the active mode's fields, checks the
 * total length, hands the value to XecureSmartCertMgrCopyVID under "vid_key" and finishes.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.nortevia.ui.XTopView;

public class XecureSmartCertMgrCopy extends Activity implements TextWatcher, View.OnClickListener {
	public static final int mXecureSmartCertMgrInputVidID = 72600;
	public static final String mXecureSmartCertMgrInputVIDKey = "xecure_smart_cert_mgr_input_vid_key";

	private Common_BottomBar mBottomBar;
	
	/**
	 * Starts in mode "0"; only the two image buttons change it, and the post button reads it.
	 */
	private String mGubun = "0"; // 0 : 주민등록번호, 1: 사업자 등록번호
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.crypto_xecure_smart_cert_mgr_copy);

		mBottomBar = new Common_BottomBar(this, null);

		((EditText) findViewById(R.id.vid_edittext)).addTextChangedListener(this);
		((EditText) findViewById(R.id.vid_edittext2)).addTextChangedListener(this);
		((EditText) findViewById(R.id.vid_edittext3)).addTextChangedListener(this);
		
		// The activity itself handles clicks for the post button and both mode buttons.
		findViewById(R.id.dopost).setOnClickListener(this);
		findViewById(R.id.ImgRRNo).setOnClickListener(this);
		findViewById(R.id.ImgBizNo).setOnClickListener(this);
		
		Button aOKButtonTop = (Button)findViewById(R.id.top_right_button);
		aOKButtonTop.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Closes without setting a result.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		XTopView aTopView = (XTopView) findViewById(R.id.top_view);
		EditText vid_edittext = (EditText) findViewById(R.id.vid_edittext);
		EditText vid_edittext1 = (EditText) findViewById(R.id.vid_edittext1);
		EditText vid_edittext2 = (EditText) findViewById(R.id.vid_edittext2);
		EditText vid_edittext3 = (EditText) findViewById(R.id.vid_edittext3);
		EditText vid_edittext4 = (EditText) findViewById(R.id.vid_edittext4);
		
		try {
			switch (v.getId()) {
			// Switching to mode "0" clears the three mode "1" fields, shows its own layout, hides
			// the other and swaps both button images to mark the choice.
			case R.id.ImgRRNo:
				mGubun = "0";
				vid_edittext.requestFocus();
				vid_edittext2.setText("");
				vid_edittext3.setText("");
				vid_edittext4.setText("");
				
				findViewById(R.id.RRNoLinearLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.BizNoLinearLayout).setVisibility(View.GONE);
				findViewById(R.id.ImgRRNo).setBackgroundResource(R.drawable.j07200_a);
				findViewById(R.id.ImgBizNo).setBackgroundResource(R.drawable.j07310_a);
				break;
			case R.id.ImgBizNo:
				// Mirror of the mode "0" case: the two mode "0" fields are cleared and the layouts
				// and images swap the other way.
				mGubun = "1";
				vid_edittext2.requestFocus();
				vid_edittext.setText("");
				vid_edittext1.setText("");
				
				findViewById(R.id.BizNoLinearLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.RRNoLinearLayout).setVisibility(View.GONE);
				findViewById(R.id.ImgRRNo).setBackgroundResource(R.drawable.j07210_a);
				findViewById(R.id.ImgBizNo).setBackgroundResource(R.drawable.j07300_a);
				break;
			case R.id.dopost:
				if (mGubun.equals("0")) {
					
					// Two fields joined, e.g. 6 + 7 characters = 13, which passes; only the length
					// is checked, so 13 or more goes on.
					String aVID = vid_edittext.getText().toString() + vid_edittext1.getText().toString();
					if (aVID.length() == 0) {
						aTopView.setDescription("\uc8fc\ubbfc\ub4f1\ub85d \ubc88\ud638\ub97c \uc785\ub825\ud558\uc138\uc694");
					} else if (aVID.length() < 13) {
						aTopView.setDescription("\uc8fc\ubbfc\ub4f1\ub85d \ubc88\ud638 13\uc790\ub9ac\ub97c \uc785\ub825\ud574\uc8fc\uc138\uc694.");
					} else {
						Intent aIntent = new Intent(this, XecureSmartCertMgrCopyVID.class);
						aIntent.putExtra("vid_key", aVID);
						// Because this screen finishes right after, the flag passes whatever
						// result the next screen sets back to the activity that started this one.
						aIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						startActivity(aIntent);
						
						finish();	
					}
				}
				else if (mGubun.equals("1")) {
					// Three fields joined, e.g. 3 + 2 + 5 = 10 characters, the minimum that
					// passes.
					String aVID = vid_edittext2.getText().toString() + vid_edittext3.getText().toString() + vid_edittext4.getText().toString(); 
					if (aVID.length() == 0) {
						aTopView.setDescription("\uc0ac\uc5c5\uc790 \ubc88\ud638\ub97c \uc785\ub825\ud558\uc138\uc694");
					} else if (aVID.length() < 10) {
						aTopView.setDescription("\uc0ac\uc5c5\uc790 \ubc88\ud638 10\uc790\ub9ac\ub97c \uc785\ub825\ud574\uc8fc\uc138\uc694.");
					} else {
						Intent aIntent = new Intent(this, XecureSmartCertMgrCopyVID.class);
						aIntent.putExtra("vid_key", aVID);
						aIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						startActivity(aIntent);
						
						finish();
					}
				}
				break;
			}
		}catch (Exception e){
			// Any exception while handling a click is shown in an error dialog with code B999 and
			// logged.
			BizDialog.Error(XecureSmartCertMgrCopy.this,
					"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
			e.printStackTrace();
		}	
	}

	// back버튼 이벤트 처리 
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		try {
			
			mBottomBar.menuChangeButtonBar();

		} catch (Exception e) {
			BizDialog.Error(XecureSmartCertMgrCopy.this,
					"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
			e.printStackTrace();
		}
	}

	/**
	 * Only onTextChanged does work; the other two watcher methods are empty.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {		
	}

	/**
	 * One watcher serves three fields, so the focused view tells which one changed. Reaching
	 * exactly 6, 3 or 2 characters in vid_edittext, vid_edittext2 or vid_edittext3 moves focus to
	 * vid_edittext1, vid_edittext3 or vid_edittext4.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		EditText vid_edittext = (EditText) findViewById(R.id.vid_edittext);
		EditText vid_edittext1 = (EditText) findViewById(R.id.vid_edittext1);

		EditText vid_edittext2 = (EditText) findViewById(R.id.vid_edittext2);
		EditText vid_edittext3 = (EditText) findViewById(R.id.vid_edittext3);
		EditText vid_edittext4 = (EditText) findViewById(R.id.vid_edittext4);
		
		View v = getCurrentFocus();
				
		if (v.equals(vid_edittext)) {
			if (vid_edittext.getText().toString().length() == 6) {
				// Made focusable in touch mode first, since requestFocus fails in touch mode on a
				// view that is not.
				vid_edittext1.setFocusableInTouchMode(true);
				vid_edittext1.requestFocus();
			}
		}
		
		if (v.equals(vid_edittext2)) {
			if (vid_edittext2.getText().toString().length() == 3) {
				vid_edittext3.setFocusableInTouchMode(true);
				vid_edittext3.requestFocus();
			}
		}
		
		if (v.equals(vid_edittext3)) {
			if (vid_edittext3.getText().toString().length() == 2) {
				vid_edittext4.setFocusableInTouchMode(true);
				vid_edittext4.requestFocus();
			}
		}
	}
}
