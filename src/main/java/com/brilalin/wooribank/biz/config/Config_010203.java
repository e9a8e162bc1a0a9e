/*
 * My-menu setup screen: shows the BizSubMenu items in a grid with check marks and lets the user
 * pick up to BizPref.MYMENU_COUNT of them. onCreate builds three parallel arrays indexed by grid
 * position (icons, titles and mChecked) and seeds mChecked by looking up each item's menu id among
 * the saved my-menu slots. ImageAdapter draws the cells from those arrays and toggles mChecked on
 * taps. The reset button clears all marks, and the done button, after confirmation, rewrites the
 * slots from mChecked and closes the screen.
 */
package com.brilalin.wooribank.biz.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.biz.util.BizSubMenu;

/******************************************************************************
 * Description 		: 환경설정 - 마이메뉴
 ******************************************************************************/
public class Config_010203 extends Activity implements View.OnClickListener
{
	private Common_BottomBar mBottomBar;
	
	/**
	 * Maps a grid position to its menu entry through getMenuListAtMyId; getMenuId then gives the
	 * id string that is stored in the slots.
	 */
	private BizSubMenu mMenu;
	private Context mContext;
	
	private Integer[] mImageId;
	private String[] mTitle;

	/**
	 * One flag per grid cell, in the same length and order as mImageId and mTitle. The adapter and
	 * the save step both rely on that alignment.
	 */
	private boolean[] mChecked;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			String strPref = "";

			setContentView(R.layout.config_010203);
			
			mContext = this;
			
			mBottomBar = new Common_BottomBar(this, "마이메뉴설정");

			findViewById(R.id.BtnReset).setOnClickListener(this);
			findViewById(R.id.BtnDone).setOnClickListener(this);
	
			////////////////////// 사용자 정의 메뉴 /////////////////////////////////////////////
			// 사용자 정의 메뉴를 설정한다.
			
			strPref = BizPref.getMenuInfo(this);				// 메뉴정보를 구한다.
			// BizSubMenu builds the item list from the string that BizPref.getMenuInfo returns.
			mMenu = new BizSubMenu(this, strPref);			// 메뉴 객체를 생성한다.
			
			mImageId = mMenu.getMyMenuImageIdArray();
			mTitle = mMenu.getMyMenuTitelArray();		// 메뉴명 목록을 구한다.

			// The array is sized from mImageId, and getView also indexes mTitle by the same
			// position, so mTitle needs at least as many entries.
			mChecked = new boolean[mImageId.length];

			/* 체크표시를 하기위해 MyId값만 리턴 받기 위해서 메뉴리스트를 가져온다 */
			for ( int i = 0; i < mImageId.length; i++) {
				// Position i is marked when its menu id equals any value in the saved slots.
				mChecked[i] = IsMyMenu(mMenu.getMenuId(mMenu.getMenuListAtMyId(i)));
			} 

			final ImageAdapter iAdapter = new ImageAdapter(this);
			
			GridView gView = (GridView) findViewById(R.id.gridview);
			gView.setAdapter(iAdapter);			
			
			gView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The tap is applied straight to the touched cell view, without notifying the
					// adapter; callImage updates mChecked and the visible icon together.
					iAdapter.callImage(v, position);
				}	
			});
			
		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
		}
	}
	
	/**
	 * 체크된 마이메뉴인지 아닌지 체크한다.
	 * @param menuId
	 * @return true : 체크됨, false : 체크되지 않음
	 */
	private boolean IsMyMenu(String menuId) {
		// Scans slots 0 to MYMENU_COUNT-1 and stops at the first match. If an exception is thrown,
		// it is reported and the result stays false.
		boolean blRet = false;
		
		try {
			for ( int i = 0; i < BizPref.MYMENU_COUNT; i++ ) {
				if(BizPref.getMyMenu(this, i).equals(menuId))
				{
					blRet = true;
					break;
				}
			}
		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
		}
		
		return blRet;
	}

	@Override
    public void onClick(View v)
    {
        int item = v.getId();

        switch (item) {
        case R.id.BtnReset:
            // 다시설정버튼클릭
            resetChecked();
            break;

        case R.id.BtnDone:
            // 저장
            new AlertDialog.Builder(this).setTitle("알림")
	            .setMessage("저장하시겠습니까?")
	            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	
	            		// 모든 마이메뉴를 삭제한다.
	            		for ( int i = 0; i < BizPref.MYMENU_COUNT; i++ )
	            			BizPref.putMyMenu(Config_010203.this, i, "");

	            		// Checked items are packed into consecutive slots in grid order. For
	            		// example, with positions 1 and 4 checked, slot 0 gets item 1's id, slot 1
	            		// gets item 4's id, and every later slot keeps the empty string written
	            		// just above. Clearing the slots first is what removes menus that were
	            		// unchecked.
	            		int iIdx = 0;
	            		for ( int i = 0; i < mChecked.length; i++ )
	            		{
	            			if ( mChecked[i] )
	            			{
	            				BizPref.putMyMenu(Config_010203.this
	            										, iIdx++
	            										, mMenu.getMenuId(mMenu.getMenuListAtMyId(i)));
	            			}
	            		} 
	            		
	            		// 화면을 닫는다.
	                	finish();                
	                }
	            })
	            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	                // Cancel also closes the screen, so marks that were not saved are discarded.
	                public void onClick(DialogInterface dialog, int whichButton) {
	            		finish();
	                }
	            })
	            .show();             
        default:
            break;
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		//버튼을 재 설정한다
        mBottomBar.menuChangeButtonBar();
	}	

	private void resetChecked(){
		for(int i =0; i < mChecked.length ;i++){
			mChecked[i]=false;
		}
		
		// invalidateViews makes the grid call getView again, so every visible check icon is
		// redrawn from the cleared flags.
		GridView gView = (GridView) findViewById(R.id.gridview);
		gView.invalidateViews();
	}

	/**
	 * Counts the current marks; callImage compares this count with MYMENU_COUNT to enforce the
	 * slot limit.
	 */
	private int countChecked(){
		int i = 0;
		
		for( int j =0; j < mChecked.length; j++){
			if(mChecked[j]) i++;
		} 
		
		return i;
	}	

	public class ImageAdapter extends BaseAdapter
    {
        private Context mContext;

        public ImageAdapter(Context c)
        {
            mContext = c;
        }

        public void callImage(View vi, int position)
        {
        	try {
        	
	            // A cell can be checked only while fewer than MYMENU_COUNT cells are checked, but
	            // a checked cell can always be unchecked. When all slots are taken, tapping an
	            // unchecked cell does nothing.
	            if ( ( countChecked() < BizPref.MYMENU_COUNT ) || ( mChecked[position] ) ) {
		            mChecked[position] = !mChecked[position];
		            
		            if ( mChecked[position] )
		            {
		            	((ImageView) vi.findViewById(R.id.chk)).setImageResource(R.drawable.f01400_a);
		            }
		            else
		            {
		            	((ImageView) vi.findViewById(R.id.chk)).setImageResource(R.drawable.f01410_a);
		            }
	            }
	        } catch (Exception e) {
				BizDialog.Error(Config_010203.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			}
        }

        public int getCount()
        {
            return mImageId.length;
        }

        public Object getItem(int positon)
        {
            // Returns the position itself, because items are identified only by their index into
            // the parallel arrays.
            return positon;
        }

        public long getItemId(int positon)
        {
            return positon;
        }

        public View getView(int i, View convertView, ViewGroup viewgroup)
        {
            View vi = null;

        	try {
        	
	            // A recycled cell may be passed in, so every field below, including the check
	            // icon, must be set again.
	            if (convertView != null)
	                vi = convertView;
	            else
	                vi = LayoutInflater.from(mContext).inflate(R.layout.config_010203_item, null);
	
	            ((ImageView) vi.findViewById(R.id.imgIcon)).setImageResource(mImageId[i]);
	            ((TextView) vi.findViewById(R.id.txtMenuMn)).setText(mTitle[i]);
	            
	            // The check icon is taken from mChecked rather than from the view's previous
	            // state, so marks survive cell reuse and the redraw in resetChecked.
	            if ( mChecked[i] )
	            ((ImageView) vi.findViewById(R.id.chk)).setImageResource(R.drawable.f01400_a);
	            else
	            ((ImageView) vi.findViewById(R.id.chk)).setImageResource(R.drawable.f01410_a);
	            
	        } catch (Exception e) {
				BizDialog.Error(Config_010203.this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			}
            
            return vi;
        }
    }	
}
