package com.brilalin.wooribank.nortevia.util;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XUtil;

/**
 * Certificate list rows: a state icon, the owner's name, the issuer and the expiry.
 */
public class XDetailDataRowAdapter extends ArrayAdapter<XDetailData> {

	public XDetailDataRowAdapter(Context context, ArrayList<XDetailData> items) {
		super(context, R.layout.xdetail_data_row, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled in full, so every view is set on each call.
		View aRow = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.xdetail_data_row, parent, false);
		// Indices follow XDetailData's certificate fields: 4 issuer, 6 expiry, 7 subject. A short
		// record shows empty text, because getValue gives "" past the end.
		XDetailData aData = getItem(position);
		// Field 0 is the state. "1" shows the update icon, "2" the revoke icon, and anything else
		// shows the normal icon, including "" when the field is missing.
		String aState = aData.getValue(0);
		int aIcon = R.drawable.cert_state_normal;
		if ("1".equals(aState)) aIcon = R.drawable.cert_state_update;
		else if ("2".equals(aState)) aIcon = R.drawable.cert_state_revoke;
		((ImageView) aRow.findViewById(R.id.icon)).setImageResource(aIcon);
		((TextView) aRow.findViewById(R.id.main_msg)).setText(XUtil.getCNFromRDN(aData.getValue(7)));
		((TextView) aRow.findViewById(R.id.sub_msg1)).setText(aData.getKeyText(4) + " : " + XUtil.getCNFromRDN(aData.getValue(4)));
		((TextView) aRow.findViewById(R.id.sub_msg2)).setText(aData.getKeyText(6) + " : " + aData.getValue(6));
		return aRow;
	}
}
