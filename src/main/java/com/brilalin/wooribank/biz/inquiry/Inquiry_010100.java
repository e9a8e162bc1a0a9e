/*
 * Tab container for the account inquiry: it reads the AP0001 reply string from its launching
 * intent and gives that same string to five tab activities, Inquiry_010101 to Inquiry_010105. The
 * tabs have empty text indicators, so each tab's look comes only from a pair of on/off background
 * drawables. onCreate turns tab 0 on and the rest off, and the tab-change listener repeats that
 * pattern for whichever tab is selected. A Common_BottomBar built in onCreate is refreshed in
 * onResume, and the BizInterface callbacks do nothing because this screen sends no transactions of
 * its own.
 */
package com.brilalin.wooribank.biz.inquiry;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.common.CommonUtil;

public class Inquiry_010100 extends TabActivity implements BizInterface {

	// TR전송 유틸
	private CommonUtil _commonutil;
	
	// 하단 메뉴바
	private Common_BottomBar _commonBtmBar;
	
	TabHost m_tabHost;
	
	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry_010100);
		
		try
		{
			// TR전송 유틸
			_commonutil = new CommonUtil(this);

			// 하단 메뉴바
			_commonBtmBar = new Common_BottomBar(this, "계좌조회");
		 
			// 계좌정보
			String strAcctInfo = getIntent().getStringExtra("AP0001");
			
			// Tab tags are the strings "0" to "4" in the order the tabs are added, so the listener
			// can parse a tag straight back into the tab widget's child index.
			m_tabHost = getTabHost();
	        // Each tab gets its own intent carrying the same AP0001 string, passed on exactly as
	        // this activity received it.
	        m_tabHost.addTab(m_tabHost.newTabSpec("0").setIndicator("")
	                .setContent(new Intent(this, Inquiry_010101.class).putExtra("AP0001", strAcctInfo)));
	        m_tabHost.addTab(m_tabHost.newTabSpec("1").setIndicator("")
	                .setContent(new Intent(this, Inquiry_010102.class).putExtra("AP0001", strAcctInfo)));
	        m_tabHost.addTab(m_tabHost.newTabSpec("2").setIndicator("")
	                .setContent(new Intent(this, Inquiry_010103.class).putExtra("AP0001", strAcctInfo)));
	        m_tabHost.addTab(m_tabHost.newTabSpec("3").setIndicator("")
	                .setContent(new Intent(this, Inquiry_010104.class).putExtra("AP0001", strAcctInfo)));
	        m_tabHost.addTab(m_tabHost.newTabSpec("4").setIndicator("")
	                .setContent(new Intent(this, Inquiry_010105.class).putExtra("AP0001", strAcctInfo)));

			// 탭 크기 설정
	        for( int i=0; i<5; i++ )
	        {
				// Fixed pixel sizes are written into each indicator's existing layout params; the
				// loop bound of 5 must match the number of addTab calls above, or getChildAt
				// returns null for a missing index.
				m_tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 99;
				m_tabHost.getTabWidget().getChildAt(i).getLayoutParams().width = 95;
	        }
	        
	        // The first tab is drawn on here because the listener is attached only afterwards, so
	        // it does not run for the tab that is current at start.
	        m_tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_01_on);
	        m_tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_02_off);
	        m_tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_03_off);
	        m_tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_04_off);
	        m_tabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.tab_05_off);
		        
	        m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

	            public void onTabChanged(String index) {

	                // The tag parses back to the tab index; for example tag "3" gives 3, which
	                // turns on tab_04_on.
	                int id = Integer.parseInt(index);
	                
	                // 탭 배경처리
	                m_tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_01_off);
                    m_tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_02_off);
                    m_tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_03_off);
                    m_tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_04_off);
                    m_tabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.tab_05_off);
	                
	                // All five tabs are first reset to off just above, so exactly one case then
	                // turns the selected tab on; case n uses id as the child index and sets the
	                // drawable numbered n+1.
	                switch(id){	                
		                case 0 :
		                   m_tabHost.getTabWidget().getChildAt(id).setBackgroundResource(R.drawable.tab_01_on);
		                   break;

		                case 1 :
			               m_tabHost.getTabWidget().getChildAt(id).setBackgroundResource(R.drawable.tab_02_on);
		                   break;
	
		                case 2 : 
		                   m_tabHost.getTabWidget().getChildAt(id).setBackgroundResource(R.drawable.tab_03_on);
		                   break;
	
		                case 3 :
		               	   m_tabHost.getTabWidget().getChildAt(id).setBackgroundResource(R.drawable.tab_04_on);
		                   break;
		                   
		                case 4 :
		                   m_tabHost.getTabWidget().getChildAt(id).setBackgroundResource(R.drawable.tab_05_on);
			               break;	               
	                }
	            }
	        });
	        
		}		
		catch (Exception e)
		{
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}
	
	@Override 
	protected void onResume() 
	{ 
		super.onResume(); 
		
		// The bar is refreshed every time the screen comes back to the foreground, including right
		// after onCreate; if onCreate failed before the bar was built, this call throws and is
		// shown as B999.
		try
		{
			// 하단 메뉴바
			_commonBtmBar.menuChangeButtonBar();
		}		
		catch (Exception e)
		{
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	// msgTrSend
	@Override
	public Boolean msgTrSend(String _tran_cd) {
		
		// This container sends nothing, so the send callback reports success without doing any
		// work.
		return true;
	}

	// msgTrRecv
	@Override
	public void msgTrRecv(String _tran_cd, Object tran_res_data) {
	}

	// msgTrError
	@Override
	public void msgTrError(String _tran_cd, Object tran_res_data) {
	}

	@Override
	public void msgTrNotFound(String tranCd, Object tranResData) {
		
	}

}
