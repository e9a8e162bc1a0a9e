/*
 * Settings screen that switches between two menu display modes, turns a screen lock on or off, and
 * opens the sub-screens for password change, my-menu setup, program information and one more
 * settings screen. onCreate reads the two saved flags through BizPref into mIsSlide and mIsLockOn,
 * and drawMenuType and drawScreenLock repaint the paired image buttons from those flags. A
 * menu-mode tap updates the flag, redraws and saves at once. Lock changes go through a child
 * activity and take effect only in onActivityResult, when that child returns RESULT_OK. The
 * lifecycle, click and result handlers catch Exception and report it through BizDialog.Error.
 */
package com.brilalin.wooribank.biz.config;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizConst;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizPref;

/******************************************************************************
 * Description 		: 전자금융 - 환경설정
 ******************************************************************************/
public class Config_010100 extends Activity implements View.OnClickListener, BizInterface
{
	private Common_BottomBar mBottomBar;

	/**
	 * c1 and c2 form a pair that selects the slide or icon menu mode; drawMenuType sets both
	 * images together from mIsSlide.
	 */
	ImageView mIvSlide = null;		
	ImageView mIvIcon = null;		
	/**
	 * c3 and c4 form the lock on/off pair; drawScreenLock sets both images together from
	 * mIsLockOn.
	 */
	ImageView mIvLockOn = null;		
	ImageView mIvLockOff = null;

	/**
	 * Password-change entry. It is drawn black while the lock is on and grey while it is off,
	 * matching onClick, which opens the change screen only when mIsLockOn is true.
	 */
	TextView  mTvChangePwd = null;		

	/**
	 * Cached copies of the saved settings. The draw methods read only these fields, so a flag must
	 * be updated before its draw method is called.
	 */
	private boolean mIsSlide;
	private boolean mIsLockOn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {	

			setContentView(R.layout.config_010100);
			
			mBottomBar = new Common_BottomBar(this, "환경설정");

			mIvSlide = (ImageView)findViewById(R.id.c1);
			mIvIcon = (ImageView)findViewById(R.id.c2);
			mIvLockOn = (ImageView)findViewById(R.id.c3);
			mIvLockOff = (ImageView)findViewById(R.id.c4);

			mTvChangePwd = (TextView)findViewById(R.id.entry3);		
			
			findViewById(R.id.entry3).setOnClickListener(this);		
			findViewById(R.id.entry4).setOnClickListener(this);		
			findViewById(R.id.entry5).setOnClickListener(this);		
			findViewById(R.id.entry6).setOnClickListener(this);		
			
			mIvSlide.setOnClickListener(this);		
			mIvIcon.setOnClickListener(this);		
			mIvLockOn.setOnClickListener(this);		
			mIvLockOff.setOnClickListener(this);		

			// The flags must be loaded before the draw calls below; otherwise both pairs would be
			// drawn from the default false values.
			mIsSlide = BizPref.isMenuSlide(this);
			mIsLockOn = BizPref.isScreenLockOn(this);
			
			drawMenuType();
			drawScreenLock();

		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
		}
	}

	/**
	 * Both buttons are set in a single branch, so the pair always reflects mIsSlide. A failure is
	 * reported through a dialog rather than thrown.
	 */
	private void drawMenuType() {		
		try {
		if (mIsSlide) {
			mIvSlide.setImageResource(R.drawable.a03700_a);
			mIvIcon.setImageResource(R.drawable.a03810_a);
		} else {
			mIvSlide.setImageResource(R.drawable.a03710_a);
			mIvIcon.setImageResource(R.drawable.a03800_a);
		}
		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
		}
	}
    
    /**
     * Besides swapping the lock image pair, this recolours the password-change text, so it must
     * run after every change to mIsLockOn.
     */
    private void drawScreenLock() {			
    	try {
    	if (mIsLockOn) {
    		mIvLockOn.setImageResource(R.drawable.a03900_a);
    		mIvLockOff.setImageResource(R.drawable.a04010_a);
    		
    		mTvChangePwd.setTextColor(Color.BLACK);
    		
    	} else {
    		mIvLockOn.setImageResource(R.drawable.a03910_a);
    		mIvLockOff.setImageResource(R.drawable.a04000_a);

    		mTvChangePwd.setTextColor(Color.GRAY);
    	}
    	} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
		}
	}
    
    @Override
    public void onClick(View v) {

    	try {    		
	        switch (v.getId()) {
	        case R.id.c1:
	            // Tapping the option that is already active is ignored, so the preference is
	            // written only on a real change. The flag is set before drawMenuType because the
	            // redraw reads it.
	            if (!mIsSlide) {
	            	mIsSlide = true;
                	drawMenuType();
                	BizPref.putMenuSlide(this);
                }
	            break;
	        case R.id.c2:
	        	if (mIsSlide) {
	            	mIsSlide = false;
                	drawMenuType();
                	BizPref.putMenuIcon(this);
                }	            
	            break;
	        case R.id.c3:
	        	// 화면잠금을 설정할 때는 비밀번호가 필요하다.
                if (!mIsLockOn) {
                    // The flag is not changed here. It becomes true only when Config_010205
                    // returns RESULT_OK to onActivityResult, so cancelling that screen leaves the
                    // lock off.
                    Intent intent = new Intent(this, Config_010205.class);
                    startActivityForResult(intent, BizConst.REQCD_CONFIG_010205);
                }
	            break;
	        case R.id.c4:
	        	// 화면잠금을 해지할 때는 비밀번호가 필요하다.
                if (mIsLockOn) {
                    Intent intent = new Intent(this, Config_010207.class);
                    // The CALLTYPE extra carries REQCD_CONFIG_010201 to Config_010207. The request
                    // code REQCD_CONFIG_010207 is what onActivityResult matches to turn the lock
                    // off.
                    intent.putExtra("CALLTYPE", BizConst.REQCD_CONFIG_010201);
                    startActivityForResult(intent, BizConst.REQCD_CONFIG_010207);
                }
	            break;	
	        case R.id.entry3:	// 비밀번호변경
	        	// Password change is offered only while the lock is on, consistent with the grey
	        	// text drawn when it is off.
	        	if (mIsLockOn) {
	                Intent intent = new Intent(this, Config_010206.class);
	                startActivityForResult(intent, BizConst.REQCD_CONFIG_010206);
                }
	            break;	
	        case R.id.entry4:	// 마이메뉴설정
	            startActivityForResult(new Intent(this, Config_010203.class), BizConst.REQCD_CONFIG_010203);
	            break;
	        case R.id.entry6:
	            startActivityForResult(new Intent(this, Config_010208.class), BizConst.REQCD_CONFIG_010208);
	            break;
	        case R.id.entry5:	// 프로그램 정보
	            startActivityForResult(new Intent(this, Config_010204.class), BizConst.REQCD_CONFIG_010204);
	            break;
            }
	        
    	} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
		}
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //인증성공시
        if (resultCode == RESULT_OK) {
            // Any result other than RESULT_OK, such as a cancel, leaves mIsLockOn and the buttons
            // unchanged.
            switch (requestCode) {
            // Falls through on purpose: both a newly set lock password and a changed password
            // leave the lock on, so both cases set mIsLockOn and redraw.
            case BizConst.REQCD_CONFIG_010205:
                //화면잠금
            case BizConst.REQCD_CONFIG_010206:
                //화면잠금암호변경
                try {
                    mIsLockOn = true;
                    drawScreenLock();
                } catch (Exception e) {
					BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
                }
                break;
            // A successful Config_010207 turns the lock off. Only the cached flag and the display
            // are updated in this method; nothing is written through BizPref here.
            case BizConst.REQCD_CONFIG_010207:
                //화면잠금해지
                try {
                    mIsLockOn = false;
                    drawScreenLock();
                } catch (Exception e) {
					BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
		// Runs on every return to this screen, including after each child activity started above
		// finishes.
		try {
			//버튼을 재 설정한다
	        mBottomBar.menuChangeButtonBar();
		} catch (Exception e) {
				BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	/**
	 * BizInterface callbacks have empty bodies, and msgTrSend returns null; nothing on this screen
	 * reacts to them.
	 */
	@Override
	public void msgTrError(String trcode, Object outData) {		
	}	

	@Override
	public void msgTrNotFound(String trcode, Object outData) {		
	}	

	@Override
	public Boolean msgTrSend(String trcode) {	
		return null;
	}

	@Override
	public void msgTrRecv(String trcode, Object outData) {		
	}
}
