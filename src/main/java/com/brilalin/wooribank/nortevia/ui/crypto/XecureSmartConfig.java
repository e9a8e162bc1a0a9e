/*
 * Binds two toggle buttons to settings held by a ConfigMgr. On create, each button's checked state
 * is loaded from the stored value, and each click writes the new state back at once. Settings are
 * stored as ints, 1 for on and 0 for off, and any stored value other than 1 shows the toggle
 * unchecked.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.nortevia.xecure.crypto.ConfigMgr;
import com.brilalin.wooribank.R;

public class XecureSmartConfig extends Activity {
	public static final int mXecureSmartConfigID = 70300;

	private ConfigMgr mConfigMgr;

	private ToggleButton mVerifyCertDestroyConfigBtn;
	private ToggleButton mConnectUsingProxyConfigBtn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_config);

		mConfigMgr = new ConfigMgr();

		mVerifyCertDestroyConfigBtn = (ToggleButton) findViewById(R.id.verify_cert_destroy_config_btn);
		mConnectUsingProxyConfigBtn = (ToggleButton) findViewById(R.id.connect_using_proxy_config_btn);

		// Listeners are attached before getConfigs sets the checked states, but setChecked does
		// not trigger click listeners, so loading writes nothing back.
		addListenerToImgBtn();

		getConfigs();

	}

	private void addListenerToImgBtn() {
		mVerifyCertDestroyConfigBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				onVerifyCertDestroyConfigBtnClick(v);
			}
		});

		mConnectUsingProxyConfigBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				onConnectUsingProxyBtnClick(v);
			}
		});
	}

	private void onVerifyCertDestroyConfigBtnClick(View v) {
		// isChecked already holds the new state here, because a ToggleButton flips itself before
		// its click listener runs.
		mConfigMgr.setValidChkMode(((ToggleButton) v).isChecked() ? 1 : 0);
	}

	private void onConnectUsingProxyBtnClick(View v) {
		mConfigMgr.setProxyUsage(((ToggleButton) v).isChecked() ? 1 : 0);
	}

	private void getConfigs() {
		mVerifyCertDestroyConfigBtn.setChecked(mConfigMgr.getValidChkMode() == 1);
		mConnectUsingProxyConfigBtn.setChecked(mConfigMgr.getProxyUsage() == 1);
	}
}
