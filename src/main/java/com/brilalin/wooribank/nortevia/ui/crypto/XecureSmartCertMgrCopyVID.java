/*
 * Registers an id string taken from the launching intent with a remote relay and shows the number
 * it returns. When the user taps OK, a worker thread downloads a certificate and key from that
 * relay and writes them to temporary files in app storage. It then imports them through CertMgr
 * and deletes the files. Every outcome reaches the UI thread as a message code from 2 to 7 on
 * mHandler. Each code stores a result extra on the launching intent with RESULT_OK and shows a
 * dialog whose button finishes the Activity. getCNum must run after mHandler exists, and the mCnum
 * it sets decides whether a copy is attempted.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvetra.ks.KSHsaNet;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XCoreUtil;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class XecureSmartCertMgrCopyVID extends Activity 
{
	public static final int mXecureSmartCertMgrCopyID = 72500;
	/**
	 * Intent extra key under which the caller passes the id string that getCNum hands to KSHsaNet.
	 */
	public static final String mVidKey = "vid_key";
	private Common_BottomBar mBottomBar;
	private XCoreUtil mCoreUtil;
	KSHsaNet mHsa;
	TextView mTextview;
	/**
	 * Stays null unless putIdv returns 0, and while it is null CopyRunnable reports code 3 without
	 * contacting the relay.
	 */
	String mCnum = null;
	private ProgressDialog mProgressBarDialog;
	/**
	 * Written both by getCNum on the main thread and by CopyRunnable on the worker thread.
	 */
	private int mReturn;
	Handler mHandler;
	Thread CopyThread;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		/**
		 * Initialize UI Zone
		 */
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_mgr_copy_vid);
		mBottomBar = new Common_BottomBar(this, null);
		mCoreUtil = new XCoreUtil();
		Button aOKButton = (Button)findViewById(R.id.dopost);
		aOKButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				onOKButtonClick(v);
				}
			});
		Button aOKButtonTop = (Button)findViewById(R.id.top_right_button);
		aOKButtonTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		// A Handler built without a Looper binds to the thread running onCreate, so messages sent
		// from the worker are handled on the main thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) 
			{
				// The launching intent is reused as the result data, so any extras the caller put
				// in it go back alongside the result key.
				Intent aIntent = getIntent();
				if(msg.what == 2) 
				{
					//Copy Ok
					aIntent.putExtra("xecure_smart_cert_mgr_result_key", XecureSmartCertMgr.mResultForCopyCertOK);
					setResult(RESULT_OK, aIntent);
					// The null check matters for codes 3 and 5 sent from getCNum, because the
					// progress dialog is created only on the first OK tap.
					if(mProgressBarDialog != null) 
					{
						mProgressBarDialog.dismiss();
					}
					msgDialog(getString(R.string.xecure_smart_cert_mgr_copy_ok));	
				} else if(msg.what == 3) 
				{
					aIntent.putExtra("xecure_smart_cert_mgr_result_key", XecureSmartCertMgr.mResultForCopyCertConnectionDone);
					setResult(RESULT_OK, aIntent);
					if(mProgressBarDialog != null) 
					{
						mProgressBarDialog.dismiss();
					}
					msgDialog(getString(R.string.xecure_smart_cert_mgr_copy_fail));
				} else if(msg.what == 4) 
				{
					aIntent.putExtra("xecure_smart_cert_mgr_result_key", XecureSmartCertMgr.mResultForCopyCertFail);
					setResult(RESULT_OK, aIntent);
					if(mProgressBarDialog != null) 
					{
						mProgressBarDialog.dismiss();
					}
					msgDialog(getString(R.string.xecure_smart_cert_mgr_copy_connection_done));
				} else if(msg.what == 5) 
				{
					aIntent.putExtra("xecure_smart_cert_mgr_result_key", XecureSmartCertMgr.mResultForCopyCertWrongVID);
					setResult(RESULT_OK, aIntent);
					if(mProgressBarDialog != null) 
					{
						mProgressBarDialog.dismiss();
					}
					msgDialog(getString(R.string.xecure_smart_cert_mgr_copy_fail));
				} else if(msg.what == 6) 
				{
					aIntent.putExtra("xecure_smart_cert_mgr_result_key", XecureSmartCertMgr.mResultForCopyCertNotExistSDCard);
					setResult(RESULT_OK, aIntent);
					if(mProgressBarDialog != null) 
					{
						mProgressBarDialog.dismiss();
					}
					msgDialog(getString(R.string.xecure_smart_cert_mgr_copy_not_exist_sdcard));
				} else if(msg.what == 7) 
				{
					aIntent.putExtra("xecure_smart_cert_mgr_result_key", XecureSmartCertMgr.mResultForCopyCertImportFail);
					setResult(RESULT_OK, aIntent);
					if(mProgressBarDialog != null) 
					{
						mProgressBarDialog.dismiss();
					}
					// Code 7 shows the crypto library's last error text instead of a fixed string
					// resource.
					msgDialog(mCoreUtil.lastErrMsg());
				}
			}
		};
		
		// Runs last because its failure branches post to mHandler. The relay call runs on the main
		// thread.
		getCNum();
	}
	
	/**
	 * runOnUiThread runs the alert at once when already on the main thread, and otherwise queues
	 * it there.
	 */
	private void msgDialog(final String aMessage)
	{
		try
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					alertDialog(aMessage);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The single button finishes the Activity, so every outcome closes this screen once the user
	 * acknowledges it.
	 */
	private void alertDialog(String aMessage)
	{
		try
		{
			
			new AlertDialog.Builder(this)
				.setTitle("알림")
				.setMessage(aMessage)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{				
						finish();
					}
				})
				.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void onOKButtonClick(View v) 
	{
		Thread CopyThread = new Thread(new CopyRunnable());
		
		mProgressBarDialog = new ProgressDialog(this);
		mProgressBarDialog.setMessage(getString(R.string.xecure_smart_cert_mgr_copy_copying));
		mProgressBarDialog.setIndeterminate(true);
		
		// Being cancelable lets the back key fire onCancel while the copy is running.
		mProgressBarDialog.setCancelable(true);
		mProgressBarDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Cancelling closes the connection first, which fails the worker's waiting request,
				// then interrupts the worker if it is still running.
				mHsa.close();
				
				if (CopyThread.isAlive())
				{
					CopyThread.interrupt();
				}
			}
		});
		
		// The dialog is assigned and shown before the worker starts, so the handler that dismisses
		// it finds it set.
		mProgressBarDialog.show();
		CopyThread.start();
	}

	/**
	 * Only 0 fills mCnum and the label. -205 sends code 5 and -201 sends code 3. Any other nonzero
	 * value sends nothing and leaves mCnum null, so a later OK tap ends with code 3 from
	 * CopyRunnable.
	 */
	private void getCNum() 
	{
		String aVid = getIntent().getStringExtra(mVidKey);
		mHsa = new KSHsaNet("203.0.113.10", 9500, "203.0.113.10", 9500, aVid);
		mReturn = mHsa.putIdv();
		if(mReturn == 0) 
		{
			mCnum = mHsa.getCnum();
			mTextview = (TextView)findViewById(R.id.cnum);
			String aText = "인증번호 : " + mCnum;
			mTextview.setText(aText);
        } else if(mReturn == -205) 
        {
        	Message aMsg = mHandler.obtainMessage(5);
			mHandler.sendMessage(aMsg);
        }
        else if (mReturn == -201)
        {
        	Message aMsg = mHandler.obtainMessage(3);
			mHandler.sendMessage(aMsg);			
        }
	}
	
	/**
	 * Sends exactly one message when it finishes. A null mCnum or an IOException gives 3, a
	 * nonzero getCertificateSofo gives 4, and an unwritable files directory gives 6. An import
	 * returning -1 gives 7, and anything else gives 2.
	 */
	private class CopyRunnable implements Runnable 
	{
		public void run() 
		{
			Message aMsg;
			// Both File values point to the same app files directory. The cert and key are written
			// under its "nortevia" subfolder.
			File aCertDir = getFilesDir();
			File aKeyDir = getFilesDir();
			// For example, the certificate path is <filesDir>/nortevia/SignCert.der and the key
			// path is <filesDir>/nortevia/SignPri.key.
			String aSofoPath = new File(aCertDir, "nortevia").getAbsolutePath();
			String aCertPath = new File(aSofoPath, "SignCert.der").getAbsolutePath();
			String aKeyPath = new File(aSofoPath, "SignPri.key").getAbsolutePath();
			
			if(mCnum != null) 
			{
		        mReturn = mHsa.getCertificateSofo();
		        if( mReturn == 0 ) 
		        {
		        	try 
		        	{
		        		byte[] userCert = mHsa.getHsaCert();
			            byte[] userKey = mHsa.getHsaKey();
			            if(aCertDir.canWrite()) 
		            	{
			            	File aTempDir = new File( aSofoPath );
			        		if (!aTempDir.exists())
			        		{
			        			// mkdir creates only the last level, which works here because the
			        			// parent is the app files directory. Its result is only logged.
			        			Log.d("CertCopy", "Make directory result : " + aTempDir.mkdir() );
			        		}
			        		
			        		// These name the same files as aCertPath and aKeyPath, which
			        		// importCert reads next.
			        		File aTempUserCert = new File(aCertDir, "nortevia/SignCert.der");
			        		File aTempUserKey = new File(aKeyDir, "nortevia/SignPri.key");
			 
	                        FileOutputStream aCert = new FileOutputStream(aTempUserCert);
	                        FileOutputStream aKey = new FileOutputStream(aTempUserKey);
	                        
	                        aCert.write(userCert);
	                        aKey.write(userKey);
	                        
			            	aCert.close();
			            	aKey.close();
			            	
			            	// importCert reads both files from disk, so the deletes must come
			            	// after it returns.
			            	int aResult = CertMgr.getInstance().importCert(XecureSmartCertMgr.mCERT_LOCATION_SDCARD, null, null, null, aCertPath, aKeyPath, null, null);
			            	
			            	aTempUserCert.delete();
			            	aTempUserKey.delete();
			            	// File.delete removes a directory only when it is empty, as it is once
			            	// the two files above are gone.
			            	aTempDir.delete();
			            	
			            	// Only -1 counts as an import failure. Every other return value is
			            	// reported as success.
			            	if(aResult == -1) 
			                {
			                	aMsg = mHandler.obtainMessage(7);
							} else 
			            	{
			            		aMsg = mHandler.obtainMessage(2);
							}
						} else 
						{
							aMsg = mHandler.obtainMessage(6);
						}
					} catch (IOException e) {
						aMsg = mHandler.obtainMessage(3);
					}
		        } else 
		        {
		        	aMsg = mHandler.obtainMessage(4);
				}
			} else 
			{
				aMsg = mHandler.obtainMessage(3);
			}
			mHandler.sendMessage(aMsg);
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume(); 
 
 		try 
 		{
 			// A failure while updating the bottom bar is shown through BizDialog with code B999
 			// instead of propagating out of onResume.
 			mBottomBar.menuChangeButtonBar();
  		} catch (Exception e) 
  		{
  			BizDialog.Error(this,"[B999]\n처리중 오류가 발생하였습니다.",e);
  			e.printStackTrace();
  		}
   }
}
