/*
 * Shows a grid of fixed drawable images and reports the tapped cell's position in a toast.
 * ImageAdapter serves images from the mThumbIds array by position and reuses recycled cells, and
 * onCreate attaches it and the click listener to the grid.
 */
package com.brilalin.wooribank.sample;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.brilalin.wooribank.R;

public class Sample2 extends Activity {
	
	public class ImageAdapter extends BaseAdapter {

		public ImageAdapter(Context c) {
			mContext = c;
		}

		/**
		 * The grid has one cell per array entry, so adding an id to mThumbIds adds a cell.
		 */
		public int getCount() {
			return mThumbIds.length;
		}

		/**
		 * getItem returns null and getItemId returns 0 for every position, so the click listener's
		 * id is always 0 and only the position identifies a cell.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new ImageView for each item referenced by the Adapter
		 public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView imageView;
	        // A null convertView means no recycled view is available, so a new ImageView is built
	        // with wrap-content size and centered scaling. A recycled view already has those
	        // settings and only gets its image replaced.
	        if (convertView == null) {
	            // if it's not recycled, initialize some attributes
	            imageView = new ImageView(mContext);
	            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
	            		AbsListView.LayoutParams.WRAP_CONTENT));
	            imageView.setScaleType(ImageView.ScaleType.CENTER);
	        } else {
	            imageView = (ImageView) convertView;
	        }

	        // position indexes the array directly, so it ranges from 0 to getCount() minus 1.
	        imageView.setImageResource(mThumbIds[position]);
	        return imageView;
	    }

		// references to our images
		private Integer[] mThumbIds = { R.drawable.f10100_a,
				R.drawable.f10200_a, R.drawable.f10300_a, R.drawable.f10400_a,
				R.drawable.f01400_a, R.drawable.f01400_a, R.drawable.f01400_a,
				R.drawable.f01410_a, R.drawable.f10400_a, R.drawable.f10500_a,
				R.drawable.f10600_a, R.drawable.f10700_a, R.drawable.f01410_a,
				R.drawable.f01400_a, R.drawable.f01400_a, R.drawable.f01410_a,
				R.drawable.f10700_a, R.drawable.f10800_a, R.drawable.f10900_a,
				R.drawable.f11000_a, R.drawable.f01400_a, R.drawable.f01400_a,
				R.drawable.f01400_a, R.drawable.f01410_a, R.drawable.f10100_a,
				R.drawable.f10200_a, R.drawable.f10300_a, R.drawable.f10400_a,
				R.drawable.f01400_a, R.drawable.f01400_a, R.drawable.f01400_a,
				R.drawable.f01410_a, R.drawable.f11300_a, R.drawable.f11400_a,
				R.drawable.f11500_a, R.drawable.f11600_a, R.drawable.f01410_a,
				R.drawable.f01410_a, R.drawable.f01410_a, R.drawable.f01410_a,
				R.drawable.f11600_a, R.drawable.f10200_a, R.drawable.f10300_a,
				R.drawable.f10400_a, R.drawable.f01410_a, R.drawable.f01400_a,
				R.drawable.f01400_a, R.drawable.f01400_a		
		};
		private Context mContext;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview);
        
        GridView gv = (GridView)findViewById(R.id.gridview);
        gv.setAdapter(new ImageAdapter(this));
        
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	// The toast shows the zero-based position and the tapped view's toString text.
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		Toast.makeText(Sample2.this, "position  "+ position+"    iview "+ v, Toast.LENGTH_SHORT).show();
        	}
        });
        
        
    }
}
