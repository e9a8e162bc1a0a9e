/*
 * Exports a certificate chosen by the caller to a PKCS#12 file. onCreate decodes the intent's
 * fields into mSelectedData and shows a status icon, the subject CN and two more fields. The
 * top-right button runs a chain of checks in onOKButtonClick: current password given, accepted by
 * CertMgr.verifyPassword, new password given and equal to its confirmation. Only after all of them
 * pass does it call exportCert, set the result and finish.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XUtil;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.ui.XTopView;

public class XecureSmartCertExport extends Activity
{
	public static final String mSelectedCertDataKey = "xecure_smart_export_cert_data_key";
	public static final String mMediaIDKey = "xecure_smart_export_media_id_key";
	
	public static final int mXecureSmartCertExportID = 76000;
	
	private XDetailData mSelectedData;
	/**
	 * Media ID from the intent, -1 when absent, used for both the password check and the export.
	 */
	private int mMediaID;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.crypto_xecure_smart_cert_export);
        
        mMediaID = getIntent().getIntExtra(mMediaIDKey, -1);
        mSelectedData = new XDetailData(getIntent().getStringArrayExtra(mSelectedCertDataKey), XDetailData.TYPE_CERT);
        
        ImageView aIcon = (ImageView)findViewById(R.id.icon);
		TextView aMainMsg = (TextView)findViewById(R.id.main_msg);
		TextView aSubMsg1 = (TextView)findViewById(R.id.sub_msg1);
		TextView aSubMsg2 = (TextView)findViewById(R.id.sub_msg2);
		
		String aStatus = mSelectedData.getValue(0);
		
		// Status "0", "1" and "2" pick the normal, update and revoke icons; any other value leaves
		// the layout's icon.
		if("0".equals(aStatus))
		{
			aIcon.setImageResource(R.drawable.cert_state_normal);
		}
		else if("1".equals(aStatus))
		{
			aIcon.setImageResource(R.drawable.cert_state_update);
		}
		else if("2".equals(aStatus))
		{
			aIcon.setImageResource(R.drawable.cert_state_revoke);
		}
		
		aMainMsg.setText(XUtil.getCNFromRDN(mSelectedData.getValue(7)));
		// Both labels come from the data's own key texts; field 4 is reduced to its CN, field 6 is
		// shown as is.
		aSubMsg1.setText(mSelectedData.getKeyText(4) + " : " + XUtil.getCNFromRDN(mSelectedData.getValue(4)));
		aSubMsg2.setText(mSelectedData.getKeyText(6) + " : " + mSelectedData.getValue(6));
		
		Button aOKButton = (Button)findViewById(R.id.top_right_button);
		
		aOKButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onOKButtonClick(v);
			}
		});
	}
	
	private void onOKButtonClick(View v)
	{
		// pkcs12
		CertMgr aCertMgr = CertMgr.getInstance();
		String aSubjectDN = mSelectedData.getValue(7);
		
		String  aSavedDirectory = "/sdcard/";			// file location
		// For a subject CN of abc the file becomes /sdcard/abc.pfx.
		String 	aFileName		= XUtil.getCNFromRDN(mSelectedData.getValue(7)) + ".pfx";		
		String 	aStorePath  	= aSavedDirectory + aFileName;
		
		XTopView	aTopView						= (XTopView)findViewById(R.id.top_view);
		TextView	aPKCS8PasswdTextView			= (TextView)findViewById(R.id.password_edittext);
		String 		aPKCS8Password					= aPKCS8PasswdTextView.getText().toString();
		
		if(aPKCS8Password.length() > 0)
		{
			// Looks the certificate up by its full subject RDN; any nonzero return counts as a
			// rejected password, which clears the field and keeps the screen open.
			if(aCertMgr.verifyPassword(mMediaID, XecureSmartCertMgr.mCERT_SEARCH_TYPE_SUBJECTRDN_FULL, mSelectedData.getValue(7), aPKCS8Password) != 0)
			{
				aTopView.setDescription("\uc778\uc99d\uc11c \uc554\ud638\uac00 \uc62c\ubc14\ub974\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
				aPKCS8PasswdTextView.setText("");
				return;
			}
			
			TextView aPKCS12PasswdTextView			= (TextView)findViewById(R.id.new_password_edittext);
			TextView aPKCS12ConfirmPasswdTextView	= (TextView)findViewById(R.id.new_password_confirm_edittext);
			String aPKCS12Password					= aPKCS12PasswdTextView.getText().toString();
			String aPKCS12ConfirmPassword			= aPKCS12ConfirmPasswdTextView.getText().toString();
			
			// Each failed check only sets a message on the top view, so the user can correct the
			// fields and press OK again.
			if(aPKCS12Password.length() == 0)
			{
				aTopView.setDescription("\uc0c8 \ube44\ubc00\ubc88\ud638\ub97c \uc785\ub825\ud558\uc2ed\uc2dc\uc624.");
			}
			else if(!aPKCS12Password.equals(aPKCS12ConfirmPassword))
			{
				aTopView.setDescription("\ub450 \ube44\ubc00\ubc88\ud638\uac00 \uc77c\uce58\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
			}
			else
			{
				// Passes the verified current password and the new one, which by now matches its
				// confirmation.
				int aReturn = aCertMgr.exportCert(mMediaID, aSubjectDN, aPKCS8Password, aPKCS12Password, aStorePath);
				// 0 reports RESULT_OK; any other code reports result 2, and the screen finishes in
				// both cases.
				if (aReturn == 0)
					setResult(Activity.RESULT_OK);
				else
					setResult(2);
				
				this.finish();
			}
		}
		else
		{
			aTopView.setDescription("\uc778\uc99d\uc11c \uc554\ud638\ub97c \uc785\ub825\ud558\uc2ed\uc2dc\uc624.");
		}
	}
}
