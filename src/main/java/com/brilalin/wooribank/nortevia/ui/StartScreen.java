/*
 * Shows the splash layout, then a background thread sleeps in 100 ms steps until 5000 ms have been
 * counted or a touch clears mActive. In either case its finally block closes this screen and
 * starts CSTest.
 */
package com.brilalin.wooribank.nortevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.ui.test.CSTest;

/** <pre>
 * 스플래시 화면
 * 일정 시간 대기 후 CSTest 화면으로 이동
 * </pre>
 */
public class StartScreen extends Activity
{
	private ImageView mImageView;

	/**
	 * Volatile because the UI thread writes it in onTouchEvent while the splash thread reads it.
	 */
	protected volatile boolean mActive = true;
	protected int mSplashTime = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_screen);
		Thread splashTread;

		mImageView = new ImageView(this);

		splashTread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					int waited = 0;
                    while(mActive && (waited < mSplashTime))
                    {
                        sleep(100);
                        // Time is only added while still active, so after a touch the loop ends at
                        // its next check; a full wait is 5000 / 100 = 50 passes.
                        if(mActive)
                        {
                            waited += 100;
                        }
                    }
				} catch (InterruptedException e)
				{
					;
				} finally
				{
					// The finally block runs after a normal exit and after an interruption, so
					// both lead on to CSTest.
					StartScreen.this.finish();

					Intent aIntent = new Intent(StartScreen.this, CSTest.class);
					startActivity(aIntent);
				}
			}
		};
		splashTread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mActive = false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed()
	{
		// Back is ignored, so the splash can't be left before the thread hands off.
		return;
	}
}
