/*
 * Shows one certificate's details. The string array from the intent is wrapped in an XDetailData,
 * and the shared CertMgr verifies the certificate named by value 7 at the requested location. That
 * result picks the header icon and messages. The list then gets one key/value row per non-empty
 * field after the status field, and tapping a row toggles its value between one ellipsized line
 * and full wrapped text.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.ListActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XDetailData;
import com.brilalin.wooribank.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XecureSmartCertDetailInfo extends ListActivity
{
	public static final int mXecureSmartCertDetailInfoID = 73000;
	/**
	 * Intent extra holding the parsed certificate fields; read in setData.
	 */
	public static final String mParsedXDetailDataKey = "parsed_xdetail_data_key";
	/**
	 * Intent extra holding the location code that is passed to verifyCert.
	 */
	public static final String mCertLocationKey = "cert_location_key";
	
	private CertMgr mCertMgr = CertMgr.getInstance();
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before setData, which looks up its views.
        setContentView(R.layout.crypto_xecure_smart_cert_detail_info);
        
        setData();
    }
    
	private void setData()
	{
		String[] aParsedCertData = getIntent().getStringArrayExtra(mParsedXDetailDataKey);
		XDetailData aCertDataInfo = new XDetailData(aParsedCertData, XDetailData.TYPE_CERT);
		
		// Falls back to the SD card location (101) when the caller passes no location.
		int aCertLocation = getIntent().getIntExtra(mCertLocationKey, XecureSmartCertMgr.mCERT_LOCATION_SDCARD);
		
		ImageView aIcon = (ImageView)findViewById(R.id.icon);
		TextView aMainText = (TextView)findViewById(R.id.main_msg);
		TextView aSubText1 = (TextView)findViewById(R.id.sub_msg1);
		TextView aSubText2 = (TextView)findViewById(R.id.sub_msg2);
		
		aMainText.setText(aCertDataInfo.getValue(7));
		
		int aVerifyCertResult = mCertMgr.verifyCert(aCertLocation, XecureSmartCertMgr.mCERT_TYPE_ALL, aCertDataInfo.getValue(7), 0);
		
		// Results 0 and 1 both count as a valid certificate; 2 only swaps the icon, leaving both
		// message lines as the layout has them.
		if((aVerifyCertResult == 0) || (aVerifyCertResult == 1))
		{
			aIcon.setImageResource(R.drawable.cert_verify_ok);
			aSubText1.setText(getString(R.string.cert_detail_info_verify_normal_decorated));
			aSubText2.setText(getString(R.string.cert_detail_info_verify_sub_normal_decorated));
		}
		else
		{
			if(aVerifyCertResult == 2)
			{
				aIcon.setImageResource(R.drawable.cert_verify_revoke);
			}
			else
			{
				// Any other code shows the error icon plus the last error message kept by
				// XCoreUtil.
				aIcon.setImageResource(R.drawable.cert_verify_error);
				aSubText1.setText(getString(R.string.cert_detail_info_error_decorated));
				aSubText2.setText((new XCoreUtil()).lastErrMsg());
			}
		}
		
		List<Map<String, Object>> aResources = new ArrayList<Map<String, Object>>();
		
		for(int i = 1; i < aParsedCertData.length; i++) // skip status field
		{
			// Null or empty values get no row, so ten fields with two blanks after index 0 yield
			// seven rows.
			if (null == aCertDataInfo.getValue(i) || "".equals(aCertDataInfo.getValue(i))) {
				continue;
			}
			Map<String, Object> aRow = new HashMap<String, Object>();
			
			aRow.put("keyText", aCertDataInfo.getKeyText(i));
			aRow.put("valueText", aCertDataInfo.getValue(i));
			
			aResources.add(aRow);
		}
		
		setListAdapter(new SimpleAdapter(this,
				aResources,
	            R.layout.crypto_xecure_smart_cert_detail_info_row,
	            new String[] {"keyText", "valueText"},
	            new int[] {R.id.key_text, R.id.value_text}));
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Relies on the row root being a LinearLayout whose second child is the value TextView.
		LinearLayout aRowView = (LinearLayout)v;
		TextView aValueText = (TextView)aRowView.getChildAt(1);
		
		// A value ellipsized at the end is expanded to multiple lines; any other state, including
		// none, collapses it to one ellipsized line.
		if(TextUtils.TruncateAt.END.equals(aValueText.getEllipsize()))
		{
			aValueText.setSingleLine(false);
			aValueText.setEllipsize(null);
		}
		else
		{
			aValueText.setSingleLine(true);
			aValueText.setEllipsize(TextUtils.TruncateAt.END);
		}
	}
}
