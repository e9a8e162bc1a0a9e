/*
 * Shows the details of one xgate session as a four-row list and lets the user delete that session.
 * onCreate finds the address view, then calls setDetailInfo. setDetailInfo takes the address from
 * the launching intent, asks SessionMgr for the session detail, server cert and client cert
 * strings, and parses each with XDetailDataParser. SessionDetailInfoAdapter pairs each label in
 * mMainMsg with the value at the same index. Tapping a cert row opens XecureSmartCertDetailInfo,
 * and the top-right button deletes the session and reports the outcome to the list screen through
 * the activity result.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevia.xecure.crypto.SessionMgr;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.brilalin.wooribank.R;

import java.util.ArrayList;

public class XecureSmartSessionDetail extends ListActivity {
	/**
	 * Request code that the list screen passes to startActivityForResult when it opens this
	 * screen, and matches again in its onActivityResult.
	 */
	public static final int mXecureSmartSessionDetailID = 71100;
	/**
	 * Intent extra key for the xgate address; the list screen sets it, and setDetailInfo reads it
	 * to query SessionMgr.
	 */
	public static final String mXgateKey = "xgate_key";

	/**
	 * Row labels: session state, connect time, server cert and user cert. Their order fixes the
	 * positions that getView and onListItemClick switch on, and their count of four matches
	 * mSessionDetailInfo.
	 */
	private static final String[] mMainMsg = { "세션 상태", "연결 시간",
			"서버 인증서", "사용자 인증서" };

	private SessionMgr mSessionMgr;
	private String mCurXgateAddr;
	private XDetailData mXDetailData;
	private XDetailData mServerCertData;
	private XDetailData mClientCertData;

	private TextView mSessionDetailView;

	/**
	 * Row values at the same indexes as mMainMsg; setDetailInfo fills them before the adapter is
	 * created.
	 */
	private String[] mSessionDetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mSessionMgr = SessionMgr.getInstance();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_session_detail);
		mSessionDetailView = (TextView) findViewById(R.id.xgate_addr);

		// Runs after mSessionDetailView is looked up, because it writes the address into that
		// view. It runs before the adapter is set, because getView reads mSessionDetailInfo.
		setDetailInfo();
		setListAdapter(new SessionDetailInfoAdapter(this));

		Button pButton = (Button) findViewById(R.id.top_right_button);
		final XecureSmartSessionDetail detail = this;
		pButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				detail.onClickTopButton();
			}
		});
	}

	protected void onClickTopButton() {
		Intent aIntent = new Intent();
		// Only a return of 0 counts as success. Any other value finishes without setResult, so the
		// caller gets the default RESULT_CANCELED and keeps its list unchanged.
		int ret = mSessionMgr.deleteSession(mCurXgateAddr);
		if (0 == ret) {
			aIntent.putExtra(XecureSmartSessionList.mIsDeleteSessionSucceedKey,
					true);
			this.setResult(RESULT_OK, aIntent);
		}
		finish();
	}

	/**
	 * Reads the xgate address from the intent and fills the four row values and both cert records.
	 * The detail and server cert results are read at index 0, so an empty result throws here.
	 */
	public void setDetailInfo() {
		String aDetailInfo = "";

		mCurXgateAddr = getIntent().getStringExtra(mXgateKey);
		aDetailInfo = mSessionMgr.getSessionDetail(mCurXgateAddr);

		ArrayList<XDetailData> aXDetailData = null;

		aXDetailData = XDetailDataParser.parse(aDetailInfo, XDetailData.TYPE_SESSION_DETAIL);

		mXDetailData = aXDetailData.get(0);

		mSessionDetailView.setText(mCurXgateAddr);

		mSessionDetailInfo = new String[4];
		// Value 0 is the session state that getView compares with "0". Values 2 and 3 fill the
		// cert rows, and an empty value 3 marks a session with no user cert.
		mSessionDetailInfo[0] = mXDetailData.getValue(0);
		mSessionDetailInfo[1] = mXDetailData.getValue(1);
		mSessionDetailInfo[2] = mXDetailData.getValue(2);
		mSessionDetailInfo[3] = mXDetailData.getValue(3);

		String aServerCert = mSessionMgr.getSessionServerCert(mCurXgateAddr);
		String aClientCert = mSessionMgr.getSesisonClientCert(mCurXgateAddr);

		ArrayList<XDetailData> aXCertData = XDetailDataParser.parse(
				aServerCert, XDetailData.TYPE_CERT);

		mServerCertData = aXCertData.get(0);

		aXCertData = XDetailDataParser.parse(aClientCert, XDetailData.TYPE_CERT);

		// An anonymous session has no user cert ("" gives no record); its row opens nothing.
		if (aXCertData.size() > 0) {
			mClientCertData = aXCertData.get(0);
		}

	}

	@Override
	public void onBackPressed() {
		this.setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Backed by mMainMsg, so it always shows four rows; each row's value comes from
	 * mSessionDetailInfo at the same position.
	 */
	private class SessionDetailInfoAdapter extends ArrayAdapter<String> {
		Activity mContext;

		public SessionDetailInfoAdapter(Activity context) {
			super(context, R.layout.session_detail_data_row, mMainMsg);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View aRowView = convertView;
			SessionsRowItemHolder aSessionsRowItemHolder;

			// A row view is inflated only when none is recycled. The holder stored in the tag
			// keeps both TextViews, so a reused row skips findViewById.
			if (null == aRowView) {
				aRowView = mContext.getLayoutInflater().inflate(
						R.layout.session_detail_data_row, null);

				aSessionsRowItemHolder = new SessionsRowItemHolder();
				aSessionsRowItemHolder.aMainMsg = (TextView) aRowView
						.findViewById(R.id.main_msg);
				aSessionsRowItemHolder.aSubMsg = (TextView) aRowView
						.findViewById(R.id.sub_msg);

				aRowView.setTag(aSessionsRowItemHolder);
			} else {
				aSessionsRowItemHolder = (SessionsRowItemHolder) aRowView
						.getTag();
			}

			aSessionsRowItemHolder.aMainMsg.setText(mMainMsg[position]);

			// Row 0 shows a label instead of the raw state. "0" gives the anonymous SSL text; any
			// other value, null included, gives the user SSL text.
			if (position == 0) {
				if ("0".equals(mSessionDetailInfo[0])) {
					aSessionsRowItemHolder.aSubMsg
							.setText(R.string.annonymous_ssl);
				} else {
					aSessionsRowItemHolder.aSubMsg
							.setText(R.string.user_ssl);
				}
			} else {
				aSessionsRowItemHolder.aSubMsg
						.setText(mSessionDetailInfo[position]);
			}

			return aRowView;
		}

		private class SessionsRowItemHolder {
			TextView aMainMsg;
			TextView aSubMsg;
		}
	}

	/**
	 * Rows 0 and 1 have no action. Rows 2 and 3 open XecureSmartCertDetailInfo with the parsed
	 * cert values under "parsed_xdetail_data_key".
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {

		Intent aIntent = new Intent(this,
				XecureSmartCertDetailInfo.class);

		switch (position) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			aIntent.putExtra("parsed_xdetail_data_key",
					mServerCertData.getValueArray());
			// Only the server cert row adds a cert location extra, the HDD constant; the user cert
			// row sends the values alone.
			aIntent.putExtra(XecureSmartCertDetailInfo.mCertLocationKey,
					XecureSmartCertMgr.mCERT_LOCATION_HDD);
			startActivity(aIntent);
			break;
		case 3:
			// An empty user cert value goes with an empty client cert result, so the tap opens
			// nothing.
			if (mSessionDetailInfo[3].length() == 0) {
			} else {
				aIntent.putExtra(
						"parsed_xdetail_data_key",
						mClientCertData.getValueArray());
				startActivity(aIntent);
			}
			break;

		}

	}

}
