package com.brilalin.wooribank.nortevia.util;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.brilalin.wooribank.R;

/**
 * Spinner rows with an image ("image", a drawable id) and a text ("text").
 */
public class ImageTextSpinnerAdapter extends SimpleAdapter {

	public ImageTextSpinnerAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
		// Each row map needs "image" as a drawable id and "text"; SimpleAdapter sets an Integer on
		// an ImageView as a resource.
		super(context, items, R.layout.image_text_spinner_item, new String[] { "image", "text" },
				new int[] { R.id.media_location_item_image, R.id.media_location_item_text });
		// The drop-down layout must use the same two view ids.
		setDropDownViewResource(R.layout.image_text_spinner_dropdown_item);
	}
}
