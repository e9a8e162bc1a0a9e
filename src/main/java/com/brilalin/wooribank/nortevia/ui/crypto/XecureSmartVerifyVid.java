/*
 * Confirms that the user owns a certificate by checking its password and then an ID number typed
 * on screen. onCreate reads a media ID and a cert value array from the intent and wraps the array
 * in an XDetailData record. It then shows a state icon, the subject text and two labelled fields.
 * The OK button runs onOKButtonClick, which calls CertMgr.verifyPassword first and
 * CertMgr.verifyCertOwner only after the password passes and the ID field is valid. It then closes
 * with a result code for the calling screen.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XDetailData;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.ui.XTopView;

public class XecureSmartVerifyVid extends Activity {

    /**
     * Intent extra keys the caller uses to pass the media ID and the selected cert's value array.
     */
    public static final String mMediaIDKey = "xecure_smart_verify_vid_media_id_key";
    public static final String mSelectedCertDataKey = "xecure_smart_verify_vid_data_key";

    public static final int mXecureSmartVerifyVidID = 79000;

    private int mMediaID;
    private XDetailData mSelectedData;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crypto_xecure_smart_verify_vid);

        // Defaults to -1 when the caller sends no media ID; the value is passed unchanged to both
        // CertMgr checks.
        mMediaID = this.getIntent().getIntExtra(mMediaIDKey, -1);
        // Wraps the caller's string array as a cert record; values 0, 4, 6 and 7 are read below.
        mSelectedData = new XDetailData(getIntent().getStringArrayExtra(mSelectedCertDataKey), XDetailData.TYPE_CERT);

        ImageView aIcon = (ImageView) findViewById(R.id.icon);
        TextView aMainMsg = (TextView) findViewById(R.id.main_msg);
        TextView aSubMsg1 = (TextView) findViewById(R.id.sub_msg1);
        TextView aSubMsg2 = (TextView) findViewById(R.id.sub_msg2);

        // Value 0 picks the state icon for "0", "1" or "2"; any other value keeps the icon set in
        // the layout.
        if ("0".equals(mSelectedData.getValue(0))) {
            aIcon.setImageResource(R.drawable.cert_state_normal);
        } else if ("1".equals(mSelectedData.getValue(0))) {
            aIcon.setImageResource(R.drawable.cert_state_update);
        } else if ("2".equals(mSelectedData.getValue(0))) {
            aIcon.setImageResource(R.drawable.cert_state_revoke);
        }

        // Value 7 is shown as the title and also serves as the subject DN by which both CertMgr
        // calls look up the cert.
        aMainMsg.setText(mSelectedData.getValue(7));
        aSubMsg1.setText(mSelectedData.getKeyText(4) + " : " + mSelectedData.getValue(4));
        aSubMsg2.setText(mSelectedData.getKeyText(6) + " : " + mSelectedData.getValue(6));

        //OK버튼
        Button aOKButton = (Button) findViewById(R.id.top_right_button);
        aOKButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                onOKButtonClick(v);
            }
        });
    }


    private void onOKButtonClick(View v)
    {
        CertMgr aCertMgr = CertMgr.getInstance();

        String aSubjectDN = mSelectedData.getValue(7);

        XTopView aTopView = (XTopView) findViewById(R.id.top_view);
        TextView aPasswordTextView = (TextView) findViewById(R.id.password_edittext);
        String aPassword = aPasswordTextView.getText().toString();


        // An empty password only shows a prompt, and no CertMgr call is made.
        if (aPassword.length() > 0)
        {
            int error = aCertMgr.verifyPassword(mMediaID, XecureSmartCertMgr.mCERT_SEARCH_TYPE_SUBJECTRDN_FULL, mSelectedData.getValue(7), aPassword);
            // Any nonzero code is treated as a wrong password: the field is cleared and the screen
            // stays open for another try.
            if (error != 0)
            {
                aTopView.setDescription("인증서 암호가 올바르지 않습니다.");
                aPasswordTextView.setText("");
                return;
            }

            TextView aVidTextView = (TextView) findViewById(R.id.vid_edittext);
            String aVid = aVidTextView.getText().toString();

            // The ID text must be non-empty and contain no '-' before the owner check runs;
            // otherwise a prompt is shown and the screen stays open.
            if (aVid.length() == 0)
            {
                aTopView.setDescription("주민등록 번호를 입력하세요");
            } else if (aVid.contains("-"))
            {
                aTopView.setDescription("-를 제외하고 입력하세요");
            } else
            {
                error = aCertMgr.verifyCertOwner(mMediaID, XecureSmartCertMgr.mCERT_SEARCH_TYPE_SUBJECTRDN_FULL, aSubjectDN, aPassword, aVid);

                Intent aIntent = new Intent(this, XecureSmartCertMgrUser.class);


                // On success the result is RESULT_OK with mResultForVerifyOwner under the result
                // key; on failure it is result code 2 with an empty intent. Either way the screen
                // closes at the finish call below.
                if (error == 0) // 유저 인증 성공
                {
                    aIntent.putExtra("xecure_smart_cert_mgr_result_key", XecureSmartCertMgr.mResultForVerifyOwner);
                    this.setResult(RESULT_OK, aIntent);
                    finish();
                } else //유저 인증 실패
                {
                    this.setResult(2, aIntent);
                }
                finish();
            }
        }
        else
        {
            aTopView.setDescription("인증서 암호를 입력하십시오.");
        }
    }

}
