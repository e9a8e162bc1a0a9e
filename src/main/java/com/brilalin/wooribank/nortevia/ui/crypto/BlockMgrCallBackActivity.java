package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brilalin.wooribank.nortevia.util.BlockerActivityResult;
import com.brilalin.wooribank.nortevia.util.BlockerActivityUtil;

/**
 * Base for activities that show blocking windows and read the result synchronously into the
 * protected fields below.
 */
public abstract class BlockMgrCallBackActivity extends Activity {
    /**
     * Stays -1 until a verify error window returns; it is also left unchanged for result codes
     * other than RESULT_OK or RESULT_CANCELED.
     */
    protected int mResultValueFromVerifyErrorWindow = -1;
    protected int mMediaIDForSignCertSelectWindow = -1;
    protected String mPasswordForSignCertSelectWindow = "";
    protected String mSubjectDNForSignCertSelectWindow = "";

    public static final String mMediaIDKey = "media_id_key";
    public static final String mPasswordKey = "password_key";
    public static final String mSubjectRDNKey = "subject_rdn_key";
    public static final String mCallModeForSignCertSelectWindowKey = "call_mode_for_sign_cert_select_window";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void openSignCertSelectWindow(String issuerDN_list, String xaddr, int aPluginSessionID);

    public abstract void openVerifyErrorWindow(String aCertInfo, String aErrorMsg);

    public void openDefaultVerifyErrorWindow(Context currentActivityContext,
        String aCertInfo, String aErrorMsg) {

        Intent aIntent = new Intent(currentActivityContext, VerifyErrorWindow.class);

        // [start] 후속 액션을 위해 입력받았던 인증서 정보를 전달
        aIntent.putExtra("cert_info_key", aCertInfo);
        aIntent.putExtra("error_msg_key", aErrorMsg);
        // [end] 후속 액션을 위해 입력받았던 인증서 정보를 전달

        // [start] 선택 팝업 표시(Activity 호출)
        BlockerActivityResult aBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(currentActivityContext, aIntent);
        // [end] 선택 팝업 표시(Activity 호출)

        // [start] 선택한 값을 멤버 변수에 전달, 다른 메소드가 사용할 수 있도록 함!
        if(RESULT_OK == aBlockerActivityResult.getResultCode()) {
            mResultValueFromVerifyErrorWindow = 0;
        } else if(aBlockerActivityResult.getResultCode() == RESULT_CANCELED) {
            mResultValueFromVerifyErrorWindow = -1;
        }
        // [end] 선택한 값을 멤버 변수에 전달, 다른 메소드가 사용할 수 있도록 함!
    }

    public void openDefaultSignCertSelectWindow(Context currentActivityContext,
        String issuerDN_list, String xaddr, int aPluginSessionID) {

        Intent aIntent = new Intent(currentActivityContext, SignCertSelectWindow.class);
        // The session id is widened to long, so the receiver must read it with getLongExtra.
        aIntent.putExtra("plugin_session_id_key", (long)aPluginSessionID);
        aIntent.putExtra("xaddr_key", xaddr);

        aIntent.putExtra("media_id_key", 101);
        aIntent.putExtra("cert_type_key", 2);
        aIntent.putExtra("media_type_key", 24);
        aIntent.putExtra("search_value_key", issuerDN_list);
        aIntent.putExtra("search_serial_key", "");
        aIntent.putExtra("password_try_limit_key", 3);
        aIntent.putExtra("call_mode_key", "call_mode_blockenc_callback");

        BlockerActivityResult aBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(currentActivityContext, aIntent);

        // [start] 선택한 값을 멤버 변수에 전달, 다른 메소드가 사용할 수 있도록 함!
        if(RESULT_OK == aBlockerActivityResult.getResultCode()) {
            mMediaIDForSignCertSelectWindow = aBlockerActivityResult.getData().getIntExtra("media_id_key", -1);
            mPasswordForSignCertSelectWindow = aBlockerActivityResult.getData().getStringExtra("password_key");
            mSubjectDNForSignCertSelectWindow = aBlockerActivityResult.getData().getStringExtra("subject_rdn_key");
        }
        // [end] 선택한 값을 멤버 변수에 전달, 다른 메소드가 사용할 수 있도록 함!
    }
}
