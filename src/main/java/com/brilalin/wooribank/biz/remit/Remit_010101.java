/*
 * Shows a month calendar from which the user picks a reservation date for a transfer, returned as
 * yyyyMMdd in the result intent. MonthInfo holds the displayed year and month. onCreate, the
 * previous and next buttons, and taps on grey cells change it before the grid is redrawn.
 * GrdAdapter fills a fixed 6 by 7 grid from MonthInfo and tags each cell. The item click handler
 * checks those tags and the date limits before closing with the chosen date. A date passed in
 * under mSvRemitDate is marked in the grid.
 */
package com.brilalin.wooribank.biz.remit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.biz.util.BizUtil;
import com.brilalin.wooribank.common.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;

/**
 * @class	: Remit_010101
 * @breif	: 예약 이체일 선택 달력
 */
public class Remit_010101 extends Activity implements View.OnClickListener {
	
	private CommonUtil				mCommUtil;
	
	
	private GridView				mGrid;
	private String					mCurday;
	/**
	 * Shared with GrdAdapter, which reads it in every getView, so a month change here shows once
	 * the grid is invalidated.
	 */
	private MonthInfo				mMonthInfo = new MonthInfo();
	// 좌중하단 버튼 공통 화면
	private Common_BottomBar		mBottomBar;
	/**
	 * Date passed in by the caller, or null when the extra is absent; it is marked in the grid.
	 */
	private String mSelectDate = "";
	/**
	 * Grid position of the last highlighted cell; its column decides the colour restored.
	 */
	private int mOldPosition = -1;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			
			// 달력 XML 화면
			setContentView(R.layout.remit_010101);
			mCommUtil = new CommonUtil(this);
			// 좌중하단 버튼 공통 화면
			mBottomBar = new Common_BottomBar(this, "계좌이체");
			
			// 현재 날자를 기준으로 달력을 표시한다.					
			int year = Calendar.getInstance().get(Calendar.YEAR);
			// Calendar months are zero-based, so January is 0.
			int month = Calendar.getInstance().get(Calendar.MONTH);
			
			setMonth(year, month);
			
			// 이전/다음 달력 버튼
			findViewById(R.id.btnPrev).setOnClickListener(this);
			findViewById(R.id.btnNext).setOnClickListener(this);
			
			Intent intent = getIntent();
			// Read before the adapter is attached, so the first grid pass can already mark it.
			mSelectDate = intent.getStringExtra("mSvRemitDate"); 
			
			mGrid = (GridView)findViewById(R.id.grdMonth);
			mGrid.setAdapter(new GrdAdapter(this, mMonthInfo));
			mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					
					try{
					TextView tvDay = (TextView)v.findViewById(R.id.txtNumber);
					SimpleDateFormat formatedSelectTime = new SimpleDateFormat("yyyyMMdd");
					// Cell tags are set by GrdAdapter.getView: "-1" means previous month, "1"
					// means next month, "0" means a day of this month and "5" means a listed
					// holiday. An empty cell has no tag and is ignored.
					if(tvDay != null && tvDay.getText().toString().trim() != "" && tvDay.getTag() != null){
						// Built from the shown month's year and month, so it is only meaningful
						// for this month's cells. Grey cells are handled first and never reach the
						// date checks.
						String selectDate = BizUtil.strDate.formatNoneDelimiter(mMonthInfo.mYear, mMonthInfo.mMonth, Integer.parseInt(tvDay.getText().toString()));
						if(tvDay.getTag().toString().equals("-1")){
							prevMonth();
						}else if(tvDay.getTag().toString().equals("1")){
							nextMonth();
						}else if (formatedSelectTime.parse(selectDate).after(formatedSelectTime.parse(BizUtil.getAfterMonth(6)))) {
		    				BizDialog.Alert(Remit_010101.this, "예약 이체일은 6개월 이내에서 지정가능합니다.");
		    			}else if (formatedSelectTime.parse(selectDate).before(formatedSelectTime.parse(BizUtil.strDate.today()))) {
		    				BizDialog.Alert(Remit_010101.this, "지난일자를 선택할 수 없습니다.");
		    			}else if (BizUtil.strDate.dayOfWeekCode(selectDate) == 1  || tvDay.getTag().toString().equals("5")) {
		    				BizDialog.Alert(Remit_010101.this, "선택하신 날짜는 영업일이 아닙니다. 다시 선택해 주십시오.");
		    			}
						else{
							// The cell is highlighted only when no date was passed in. Either way,
							// closeAction then ends the screen.
							if (mSelectDate == null || mSelectDate.equals("")){
								if(tvOldDay != null){
									tvOldDay.setBackgroundDrawable(null);

									// Column 0 of the grid is Sunday and column 6 is Saturday,
									// matching the red and blue used in getView.
									int nMod = mOldPosition % 7;
									if(nMod == 0){
										tvOldDay.setTextColor(Color.RED);
									}else if(nMod == 6){
										tvOldDay.setTextColor(Color.BLUE);
									}else{
										tvOldDay.setTextColor(Color.BLACK);
									}
								} 
								tvOldDay = tvDay;	
								mOldPosition = position;
								tvDay.setBackgroundResource(R.drawable.j02000_a);
							}
							closeAction(mMonthInfo.mYear, mMonthInfo.mMonth, Integer.parseInt(tvDay.getText().toString()));
							
						} 
					}
					}catch(Exception ex){
						BizDialog.Error(Remit_010101.this, "[B999]\n처리중 오류가 발생하였습니다.", ex);
					}
				}
			});
		}catch(Exception ex){
			BizDialog.Error(Remit_010101.this, "[B999]\n처리중 오류가 발생하였습니다.", ex);
		}
	}

	@Override
	public void onClick(View view) {
		
		switch(view.getId()){
			case R.id.btnPrev:
				prevMonth();
				break;
			case R.id.btnNext:
				nextMonth();
				break;
		}
	}
	
	/**
	 * 선택한 날자를 결과로 돌려주고 화면을 닫는다.
	 */
	private void closeAction(int year, int month, int day) {
	
		// The intent names Remit_010102 but is only handed to setResult; its mSvRemitDate extra
		// carries the choice.
		String selectedDate = BizUtil.strDate.formatNoneDelimiter(year, month, day);
		Intent intent = new Intent(this, Remit_010102.class);
		intent.putExtra("mSvRemitDate", selectedDate);
		setResult(Activity.RESULT_OK, intent);
		this.finish();

	}
	
	/**
	 * 클레스 : MonthInfo
	 * 브리프 : 월 정보
	 **/ 
	public class MonthInfo {
		public int mYear;
		public int mMonth;
		public int mDayOfFirst;
		public int mDaysOfMonth;
		public void setMonth(int year, int month) {
			Calendar cal = Calendar.getInstance();
			// Calendar is lenient, so month -1 or 12 rolls into the adjacent year: (2024, -1)
			// gives December 2023. prevMonth and nextMonth rely on this.
			cal.set(year, month, 1);
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			// 1 for Sunday up to 7 for Saturday; getView uses it to place day 1.
			mDayOfFirst = cal.get(Calendar.DAY_OF_WEEK);

			// Day 0 of the next month is the last day of this month, so February 2024 gives 29.
			cal.set(mYear, mMonth + 1, 0);
			mDaysOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		}
		
	}
	
	
	/**
	 * 이전 달력
	 */
	public void prevMonth() {
		setMonth(mMonthInfo.mYear, mMonthInfo.mMonth - 1);
		// invalidateViews makes the grid call getView again for every cell.
		mGrid.invalidateViews();
	}
	
	
	/**
	 * 다음 달력
	 */
	public void nextMonth() {
		setMonth(mMonthInfo.mYear, mMonthInfo.mMonth + 1);
		mGrid.invalidateViews();
	}
	
	
	/**
	 * 달력
	 */
	public void setMonth(int year, int month) {
		mMonthInfo.setMonth(year, month);
		((TextView)findViewById(R.id.txtMonth)).setText(mMonthInfo.mYear + "년 " + (mMonthInfo.mMonth+1) + "월 ");
	}
	
	
	
	/**
	 * 클레스 : GrdAdapter 
	 * 브리프 : 달력 어뎁터
	 **/ 
	public class GrdAdapter extends BaseAdapter {

		private Context mContext;
		private MonthInfo mMonthInfo;
		private MonthInfo mPreMonthInfo = new MonthInfo();

		public GrdAdapter(Context context, MonthInfo monthInfo) {
			mContext = context;
			mMonthInfo = monthInfo;
		}
	
		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final int getCount() {
			
			// Six rows of seven always hold a month, even one starting on Saturday with 31 days;
			// unused cells are left blank.
			return (6*7);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final int DEF_VIEWCOUNT_LINE = 7;
			View v = null;
			try{
				if(convertView != null) {
					v = convertView;
				} else {
					v = LayoutInflater.from(mContext).inflate(R.layout.remit_010101_item, null);
				}
				// 해당 칸의 일자를 계산한다.
				
				int dayofmonth = position - mMonthInfo.mDayOfFirst + 2;
				TextView tv = (TextView)v.findViewById(R.id.txtNumber);
				// Recycled views keep old tags, backgrounds and colours, so they are reset before
				// the cell is filled.
				tv.setTag(null);
				tv.setBackgroundDrawable(null);
				tv.setTextColor(Color.BLACK);

				if (dayofmonth <= 0) { // 전 월의 달력을 표시한다.
					mPreMonthInfo.setMonth(mMonthInfo.mYear, mMonthInfo.mMonth - 1);
					
					tv.setTextColor(Color.GRAY);
					// Counts back from the previous month's length; with 31 days, -2 and 0 show 29
					// and 31.
					tv.setText("" + (mPreMonthInfo.mDaysOfMonth + dayofmonth));
					tv.setTag("-1");
				} else if ((dayofmonth > 0) && (dayofmonth <= mMonthInfo.mDaysOfMonth)) {
					Calendar cal = Calendar.getInstance();
					cal.set(mMonthInfo.mYear, mMonthInfo.mMonth, dayofmonth);
					
					if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ) {
						tv.setTextColor(Color.RED);
					}else if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
						tv.setTextColor(Color.BLUE);
					}else{
						tv.setTextColor(Color.BLACK);
					}	
					tv.setText(Integer.toString(dayofmonth));
					tv.setTag("0");
					SimpleDateFormat formatedSelectTime = new SimpleDateFormat("yyyyMMdd");
					
					// 휴일 목록에 있으면 휴일로 표시한다.
					String src = BizPref.getHoliDateList(Remit_010101.this);
					// The holiday list is read and parsed again for each of this month's cells.
					JSONArray arrDiv = new JSONArray(src);
					
					for( int idx =0 ; idx < arrDiv.length() ; idx ++){
						// A match with any _holidate entry overrides the weekday colour and tag.
						if(formatedSelectTime.format(cal.getTime()).equals(arrDiv.getJSONObject(idx).getString("_holidate"))){
							tv.setTextColor(Color.RED);
							tv.setTag("5");
						}
					}
					
					// This cell's date string, compared with today's and with mSelectDate.
					mCurday = Integer.toString(mMonthInfo.mYear)+BizUtil.pubCharL(Integer.toString(mMonthInfo.mMonth + 1),2,"0")+BizUtil.pubCharL(Integer.toString(dayofmonth),2,"0");
					
					// 오늘자인 경우 표시한다.
					if (BizUtil.strDate.today().equals(mCurday)) {
						tv.setBackgroundResource(R.drawable.j02000_a);
					}	
					if (mSelectDate != null && !mSelectDate.equals("")) {
						if(mSelectDate.equals(mCurday)){
							// Set after the today mark, so a passed-in date that is today shows
							// this background.
							tv.setBackgroundResource(R.drawable.j02100_a);
						}
						
					}
					
				} else if ((position/DEF_VIEWCOUNT_LINE) == (mMonthInfo.mDayOfFirst + mMonthInfo.mDaysOfMonth - 1)/DEF_VIEWCOUNT_LINE) { // 다음 월의 달력을 표시한다.
					tv.setTextColor(Color.GRAY);
					Calendar cal = Calendar.getInstance();
					cal.set(mMonthInfo.mYear, mMonthInfo.mMonth, mMonthInfo.mDaysOfMonth);
					
					
					int nTemp = position % DEF_VIEWCOUNT_LINE;
					
					// In that Saturday case the row is the next one, so seven is added and column
					// 0 shows 7 - 7 + 1 = 1.
					if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
						nTemp+= DEF_VIEWCOUNT_LINE;
					}
					
					// Numbers the days after the last one; if the last day is a Tuesday (3),
					// column 4 shows 4 - 3 + 1 = 2.
					tv.setText( "" + (nTemp - cal.get(Calendar.DAY_OF_WEEK) + 1));
					tv.setTag("1");
				} else {
					// Remaining cells stay blank with no tag, so clicks on them are ignored.
					tv.setText("");
				}	
			}catch( Exception e){
				// A cell that fails here is still returned, possibly half filled.
				e.printStackTrace();
			}
			return v;
		}

	}

	/**
	 * Last highlighted day cell, whose colour is restored when another is chosen.
	 */
	TextView tvOldDay = null;
	
	public interface onCalenderListener {
		public void onCalenderResult(int year, String month); 
	}
}
