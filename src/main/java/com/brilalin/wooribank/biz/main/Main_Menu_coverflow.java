/*
 * Wraps Main_Menu_coverpic in a GLSurfaceView so a horizontal strip of image covers, each with a
 * matching text image, can be dragged and snapped. The constructor builds the cover model from
 * parallel arrays of image and text resource IDs. The private renderer passes GL surface creation,
 * frame drawing and resizing on to that model. Touch positions reach the model through
 * setTouchStart and setMovedPos, and each call asks for one new frame. Selection and touch events
 * come back from the model and are passed to the callbacks registered here.
 */
package com.brilalin.wooribank.biz.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * gallery
 * 
 * 1.Including image covers involving images.
 * 2.Including text cases involving images.
 */
public class Main_Menu_coverflow extends GLSurfaceView{
 	Context c;
 	private Main_Menu_coverpic mCover;
	private OnItemChangedCb changedItemCb;
	private OnItemTouchedCb touchedItemCb;
	CoverflowRenderer mRenderer;
	Bitmap bgImage;
 	
	/**
	 * Cover and text bitmaps are decoded in the Main_Menu_coverpic constructor, before any GL
	 * surface exists; they only become textures later, in onSurfaceCreated.
	 */
	public Main_Menu_coverflow(Context context, int[] imgId, int[] txtId) {
		super(context);
 		try
 		{
			c = context;
	 		mCover = new Main_Menu_coverpic(c, imgId, txtId);
			
	 		this.setBackgroundColor(Color.TRANSPARENT);
			// our renderer
	 		this.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
	 		this.getHolder().setFormat(PixelFormat.RGBA_8888);
	 		mRenderer = new CoverflowRenderer();

			this.setRenderer(mRenderer);
			// Frames are drawn only on request, which is why each touch setter below ends with
			// requestRender.
			this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
 		}
 		catch(Exception e)
 		{
 			e.printStackTrace();
 		}
 	} 
	
    @Override public void onResume() { 
    	super.onResume();
        } 

	/**
	 * Every method runs on the GLSurfaceView render thread, so the model's GL setup and drawing
	 * never run on the UI thread.
	 */
	private class CoverflowRenderer implements Renderer
	{
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			mCover.setObject(gl);
		}

		public void onDrawFrame(GL10 gl) {
			mCover.draw(gl);
		}

		public void onSurfaceChanged(GL10 gl, int w, int h) {
			gl.glViewport(0, 0, w, h); 
		}
	}
		
	protected void onDraw(Canvas c)
	{
			this.requestRender();
	}
     
	/*
	 * Callbacks forwarded from the cover renderer.
	 */
	interface OnItemChangedCb {
 		void onItemChanged(int pos);
	}

	public void setOnItemChangedCb(OnItemChangedCb cb) {
 		changedItemCb = cb;
		
		// Main_Menu_coverpic fires this from its draw pass on the render thread, so cb runs there
		// as well, not on the UI thread.
		mCover.setOnCurItemChangedCb(new Main_Menu_coverpic.OnCurItemChangedCb() {
			public void onCurItemChanged(int pos) {
 				changedItemCb.onItemChanged(pos);
			}
 		});
	}
	
	interface OnItemTouchedCb {
 		void onItemTouched(int pos);
	}
	public void onCurItemChanged(int pos){
		changedItemCb.onItemChanged(pos);
	}

	public void setOnItemTouchedCb(OnItemTouchedCb cb) {
 		touchedItemCb = cb;
		
		mCover.setOnCurItemTouchedCb(new Main_Menu_coverpic.OnCurItemTouchedCb() {
			public void onCurItemTouched(int pos) {
 				touchedItemCb.onItemTouched(pos);
			}
 		});
	}
	public void onCurItemTouched(int pos){
		touchedItemCb.onItemTouched(pos);
	}
	/**
	 * movedx is an absolute x coordinate; the model measures the drag from the x last passed to
	 * setTouchStart with start set to true.
	 */
	public void setMovedPos(float movedx)
	{
		mCover.setMovedPos(movedx);
		this.requestRender();
	}
    public void  activityStoped(){
    	mCover.surfaceDestroyed();
    }
	/**
	 * With start true, the drag origin is recorded; with false, the strip snaps so the item
	 * selected during the drag sits at the centre.
	 */
	public void setTouchStart(float x, boolean start)
	{
		if (start)
			mCover.setTouchStart(x);
		else
			mCover.setTouchEnd(x);
		this.requestRender();
	}

}
