/*
 * Reacts to connectivity broadcasts by toasting a warning when the active network switches between
 * mobile data and Wi-Fi, and another when no network is active. The static _networkInfo remembers
 * the last reported type across receiver instances, so repeated broadcasts for the same type stay
 * silent. Toasts appear only while CommonUtil reports the application as active.
 */
package com.brilalin.wooribank.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.brilalin.wooribank.common.CommonUtil;

public class ConnectionChangeReceiver  extends BroadcastReceiver 
{
    /**
     * Holds "", "TYPE_MOBILE" or "TYPE_WIFI"; losing the network does not clear it.
     */
    private static String _networkInfo = "";

    @Override
    public void onReceive(Context context, Intent intent) 
    {
       ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
       
       NetworkInfo network = conMan.getActiveNetworkInfo();
       
       if(network != null)
       {
            // Network types other than mobile and Wi-Fi fall through without a toast.
            if(network.getType() == ConnectivityManager.TYPE_MOBILE)  
            {
               if(!_networkInfo.equals("TYPE_MOBILE"))
               {
                   _networkInfo = "TYPE_MOBILE";
                   if(CommonUtil.IsApplicationActive(context))
                       Toast.makeText(context, "인터넷 연결망이 변경되었습니다.\n출금 거래 중이신 고객은 계좌 거래내역 조회 등을 통해 반드시 출금 결과를 확인하여 주시기 바랍니다." , Toast.LENGTH_LONG).show(); 
               }
            }
            else if(network.getType() == ConnectivityManager.TYPE_WIFI) 
            {
               if(!_networkInfo.equals("TYPE_WIFI"))
               {
                   _networkInfo = "TYPE_WIFI";
                   if(CommonUtil.IsApplicationActive(context))
                       Toast.makeText(context, "인터넷 연결망이 변경되었습니다.\n출금 거래 중이신 고객은 계좌 거래내역 조회 등을 통해 반드시 출금 결과를 확인하여 주시기 바랍니다.", Toast.LENGTH_LONG).show();   
               }
            }
       }
       else
       {
            // This branch toasts on every broadcast with no active network, unlike the change-only
            // checks above.
            if(CommonUtil.IsApplicationActive(context))
                Toast.makeText(context, "현재 인터넷에 연결할 수 없어 서비스를 이용할 수 없습니다.", Toast.LENGTH_LONG).show(); 
       }       
    }
}
