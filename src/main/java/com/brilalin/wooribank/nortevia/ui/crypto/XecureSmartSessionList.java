/*
 * Lists the xgate sessions that SessionMgr reports and opens the detail screen for the session the
 * user taps. setSessionInfo parses the manager's list string into address, session and user
 * arrays, then installs a fresh adapter over them. A tap on a non-empty row starts
 * XecureSmartSessionDetail for a result, passing that row's address. When the detail screen
 * reports a successful delete, onActivityResult clears the list and calls setSessionInfo again, so
 * the shown rows match the manager's current state.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevia.xecure.crypto.SessionMgr;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.brilalin.wooribank.R;

import java.util.ArrayList;

public class XecureSmartSessionList extends ListActivity {
    public static final int mXecureSmartSessionListID = 71200;
    /**
     * Result extra that the detail screen sets to true only after its delete call returns 0;
     * onActivityResult reloads the list when it finds it.
     */
    public static final String mIsDeleteSessionSucceedKey = "is_delete_session_succeed_key";
    private ListView mListView;
    private String[] mSessions;
    private String[] mUsers;
    /**
     * Indexes in mSessions, mUsers and mXgateAddr match the list rows. On an empty list string
     * only mSessions is reset; with zero rows the other two are never read.
     */
    private String[] mXgateAddr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crypto_xecure_smart_session_list);

        mListView = getListView();
        setSessionInfo();
    }


    /**
     * Loads the session list and fills three parallel arrays, kept in step by index: address,
     * session and user. An empty string from the manager shows an empty list.
     */
    public void setSessionInfo() {
        SessionMgr aSessionMgr = SessionMgr.getInstance();
        String aSessionList = aSessionMgr.getSessionList();
        if ("".equals(aSessionList)) {
            mSessions = new String[0];
            setListAdapter(new SessionListAdapter(this));
        } else {
            // In each parsed record, value 0 is the xgate address, value 1 the session text and
            // value 2 the user.
            ArrayList<XDetailData> aXSessionData = XDetailDataParser.parse(aSessionList, XDetailData.TYPE_SESSION_LIST);
            mSessions = new String[aXSessionData.size()];
            mUsers = new String[aXSessionData.size()];
            mXgateAddr = new String[aXSessionData.size()];

            for (int i = 0; i < aXSessionData.size(); i++) {
                String aXgateAddr = aXSessionData.get(i).getValue(0);
                String aCurSession = aXSessionData.get(i).getValue(1);
                String aCurUser = aXSessionData.get(i).getValue(2);

                mXgateAddr[i] = aXgateAddr;
                mSessions[i] = aCurSession;
                mUsers[i] = aCurUser;
            }
            setListAdapter(new SessionListAdapter(this));
        }
    }

    private class SessionListAdapter extends ArrayAdapter<String> {
        Activity mContext;

        public SessionListAdapter(Activity context) {
            // Backed by mSessions, so the row count and getItemAtPosition come from the session
            // strings. mSessions must therefore be filled before this constructor runs.
            super(context, R.layout.session_data_row, mSessions);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View aRowView = convertView;
            SessionsRowItemHolder aSessionsRowItemHolder;

            // Inflates a row only when none is recycled; the tag holder keeps both TextViews for
            // reused rows.
            if (null == aRowView) {
                aRowView = mContext.getLayoutInflater().inflate(R.layout.session_data_row, null);

                aSessionsRowItemHolder = new SessionsRowItemHolder();
                aSessionsRowItemHolder.aDN = (TextView) aRowView.findViewById(R.id.dn_value);
                aSessionsRowItemHolder.aCN = (TextView) aRowView.findViewById(R.id.user_value);

                aRowView.setTag(aSessionsRowItemHolder);
            } else {
                aSessionsRowItemHolder = (SessionsRowItemHolder) aRowView.getTag();
            }

            aSessionsRowItemHolder.aDN.setText(mSessions[position]);


            // An empty user next to a non-empty session shows the anonymous-user label. When both
            // are empty, the empty user string is shown as it is.
            if ((mUsers[position].length() == 0) && (mSessions[position].length() != 0)) {
                aSessionsRowItemHolder.aCN.setText(R.string.anonymous_user);
            } else {
                aSessionsRowItemHolder.aCN.setText(mUsers[position]);
            }

            return aRowView;
        }

        private class SessionsRowItemHolder {
            TextView aDN;
            TextView aCN;
        }

    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The item is the session string at that position. An empty one opens nothing; otherwise
        // the same position selects the address from mXgateAddr.
        String aSelectedMenuItem = (String) l.getItemAtPosition(position);
        if (0 == aSelectedMenuItem.length()) {
        } else {
            Intent aIntent = new Intent(this, XecureSmartSessionDetail.class);
            aIntent.putExtra(XecureSmartSessionDetail.mXgateKey, mXgateAddr[position]);
            // Uses the detail screen's request code so that onActivityResult can match the reply.
            startActivityForResult(aIntent, XecureSmartSessionDetail.mXecureSmartSessionDetailID);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case XecureSmartSessionDetail.mXecureSmartSessionDetailID:
                // Only RESULT_OK with the delete flag set triggers a reload. Back or a failed
                // delete arrives as RESULT_CANCELED and changes nothing.
                if (RESULT_OK == resultCode) {
                    if (data.getBooleanExtra(mIsDeleteSessionSucceedKey, false)) {
                        // Drops the current row views; setSessionInfo then queries the manager
                        // again and installs a new adapter over fresh arrays.
                        mListView.removeAllViewsInLayout();
                        setSessionInfo();
                    }
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        this.setResult(RESULT_CANCELED);
        finish();
    }
}
