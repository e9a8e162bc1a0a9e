/*
 * Shows a translucent, blurred-background activity whose whole purpose is an alert dialog about a
 * network change, asking users in a withdrawal to confirm its result. The dialog appears as soon
 * as onCreate runs. Both the OK button and cancelling the dialog finish the activity, so it never
 * stays open without its dialog.
 */
package com.brilalin.wooribank.common.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

public class TranslucentActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Blurs whatever is behind this activity's window, so the dialog appears over the previous
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
                             WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        
        new AlertDialog.Builder(this)
                .setTitle("알림")
                .setMessage("인터넷 연결망이 변경되었습니다.\n출금 거래 중이신 고객은\n계좌 거래내역 조회 등을 통해\n반드시 출금 결과를 확인하여 주시기 바랍니다.")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();    // Back or a touch outside closes the activity with the dialog
                    }
                })
                .setNeutralButton(
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try
                                {
                                    // The activity exists only to host this dialog, so the OK
                                    // button closes both.
                                    finish();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
    }
}
