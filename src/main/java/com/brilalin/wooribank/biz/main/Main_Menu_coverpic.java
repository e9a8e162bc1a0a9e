/*
 * Holds the GL state and geometry for the cover strip and draws it. Bitmaps are decoded in the
 * constructor and uploaded as textures in setObject, which has to run on a live GL context before
 * draw. Touch calls set startX, mx and origPos, and draw combines them into one strip offset. From
 * that offset setCurSel picks the current item and fires a callback, then the background, toggle,
 * text banner and covers are drawn. setPostion passes each cover's tilt and scale to drawImage
 * through the shared fields posLeft, centerScale and angle.
 */
package com.brilalin.wooribank.biz.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.brilalin.wooribank.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

class Main_Menu_coverpic {
	
	/**
	 * one and wide_x are half-extents, so each cover quad is 1.0 wide and 0.8 tall before scaling,
	 * twice the 0.5 step between neighbouring covers.
	 */
	float one = .4f;
	float wide_x = .5f;
	private int numOfImg = 0;
	float[] vertices = {
			-wide_x,  one,  0.0f,  // 0. left-top
			-wide_x, -one,  0.0f,  // 1. left-bottom
			 wide_x, -one,  0.0f,  // 2. right-bottom
			 wide_x,  one,  0.0f   // 3. right-top
			};

		/**
		 * Text banner quad, 1.8 by 0.4, drawn above the covers.
		 */
		float[] vertices2 = {
				-.9f,  .2f,  0.0f,  // 0. left-top 
				-.9f, -.2f,  0.0f,  // 1. left-bottom
				 .9f, -.2f,  0.0f,  // 2. right-bottom
				 .9f,  .2f,  0.0f   // 3. right-top
				};
		/**
		 * Toggle quad, 0.36 by 0.42, before drawToggle's non-uniform scale.
		 */
		float[] vertices3 = {
				-.18f,  .21f,  0.0f,  // 0. left-top
				-.18f, -.21f,  0.0f,  // 1. left-bottom
				 .18f, -.21f,  0.0f,  // 2. right-bottom
				 .18f,  .21f,  0.0f   // 3. right-top
				};

		byte[] indices = {0,1,2,0,2,3 }; 

		/**
		 * Texture t runs 0 at the top, matching the top-down row order of Android bitmaps, so
		 * images are not flipped.
		 */
		float[] texCoords = { 
				 0.0f, 0.0f,  // 0. left-top
				 0.0f, 1.0f,  // 1. left-bottom
				 1.0f, 1.0f,  // 2. right-bottom
				 1.0f, 0.0f   // 3. right-top
				};

		Bitmap txtBitmap[], bitmap[], backBitmap[], toggleBitmap[]; 
		private FloatBuffer mVertexBuffer, mVertexBuffer2, mVertexBuffer3;
		private FloatBuffer mTexBuffer;
		private java.nio.ByteBuffer mIndexBuffer;
		private int[] texture;
		private int[] txtTexture;
		private int[] backTex;
		private int[] toggleTex;
		/**
		 * Visible x limits for cover centres. Index 1 (0.25) splits the right-side pass from the
		 * left-side pass in draw, and indexes 0 and 2 are the outer cut-offs.
		 */
		private float[] prePostion = {-1.4f, .25f, 1.4f};
			
		/**
		 * Drag offset in GL units. setMovedPos sets it, setTouchEnd clears it, and it is added to
		 * origPos every frame.
		 */
		private float mx ;
		private int prevItem;
		private int curItem;
		/**
		 * Resting strip offset. Item n is centred when this equals -n * 0.5.
		 */
		private float origPos = .0f;
		private float movedX;
		private float startX;
		private float centerScale = 1f;
		private float angle;
		private float posLeft;
		private OnCurItemChangedCb curItemCb;
		private OnCurItemTouchedCb curItemTouchedCb;

		interface OnCurItemChangedCb {
		void onCurItemChanged(int pos);
		}

		interface OnCurItemTouchedCb {
		void onCurItemTouched(int pos);
		}

		/**
		 * txtId needs at least as many entries as imgId, since both loops run numOfImg times.
		 * curItem starts at 1, but origPos starts at 0, so item 0 is what is drawn at the centre.
		 */
		public Main_Menu_coverpic(Context c, int[] imgId, int[] txtId)
		{
			mx = 0;
			prevItem = 1;
			curItem = 1;
			setDefaultValues(imgId, txtId);

			for(int i = 0 ; i < numOfImg ; i++)
			{	
				bitmap[i] = BitmapFactory.decodeResource(c.getResources(), imgId[i]);
			}
			backBitmap[0] = BitmapFactory.decodeResource(c.getResources(), R.drawable.c00310_a);
			toggleBitmap[0] = BitmapFactory.decodeResource(c.getResources(), R.drawable.a01210_a);

			for(int i = 0 ; i < numOfImg; i++)
			{
				txtBitmap[i] = BitmapFactory.decodeResource(c.getResources(), txtId[i]);
			}

			// GL reads vertex data from direct buffers in native byte order, 4 bytes per float.
			// position(0) is reset after put so GL reads from the first element.
			ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			mVertexBuffer = vbb.asFloatBuffer();
			mVertexBuffer.put(vertices);
			((Buffer) mVertexBuffer).position(0);

			vbb = ByteBuffer.allocateDirect(vertices2.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			mVertexBuffer2 = vbb.asFloatBuffer();
			mVertexBuffer2.put(vertices2);
			((Buffer) mVertexBuffer2).position(0);
			
			vbb = ByteBuffer.allocateDirect(vertices3.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			mVertexBuffer3 = vbb.asFloatBuffer();
			mVertexBuffer3.put(vertices3);
			((Buffer) mVertexBuffer3).position(0);
			
			vbb = ByteBuffer.allocateDirect(texCoords.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			mTexBuffer = vbb.asFloatBuffer();
			mTexBuffer.put(texCoords);
			((Buffer) mTexBuffer).position(0);

			mIndexBuffer = ByteBuffer.allocateDirect(indices.length);
			mIndexBuffer.put(indices);
			((Buffer) mIndexBuffer).position(0);
		}
		
		/**
		 * Recycled bitmaps cannot be uploaded again, so setObject cannot rebuild textures from
		 * them after this.
		 */
		public void surfaceDestroyed()
		{
		    for (int i = 0 ; i < numOfImg ; i++)
		    {
		    	txtBitmap[i].recycle();
				bitmap[i].recycle();
		    }
			backBitmap[0].recycle();
			toggleBitmap[0].recycle();
		}
		
		/**
		 * Every per-image array is sized from imgId.length; background and toggle each get exactly
		 * one slot.
		 */
		private void setDefaultValues(int[] imgId, int[] txtId)
		{
			numOfImg = imgId.length;

			bitmap = new Bitmap[numOfImg];
			backBitmap = new Bitmap[1];
			toggleBitmap = new Bitmap[1];
			txtBitmap = new Bitmap[numOfImg];
			texture = new int[numOfImg];
			backTex = new int[1];
			txtTexture = new int[numOfImg];
			toggleTex = new int[1];
		}

		public void setOnCurItemChangedCb(final OnCurItemChangedCb cb) {
			curItemCb = cb;
		}

		public void setOnCurItemTouchedCb(final OnCurItemTouchedCb cb) {
			curItemTouchedCb = cb;
		}
		/**
		 * Needs the GL thread and a current context, because it generates textures and uploads the
		 * decoded bitmaps. The vertex and texture-coordinate arrays enabled here stay enabled for
		 * every later draw call.
		 */
		public void setObject(GL10 g) {
			g.glDisable(GL10.GL_DITHER);

			//blend
			g.glClearColor(1.0f,1.0f,1.0f,0.0f);
			g.glEnable(GL10.GL_BLEND);

			g.glEnable(GL10.GL_TEXTURE_2D);
			g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

			g.glMatrixMode(GL10.GL_MODELVIEW);
			g.glLoadIdentity(); 

			// Texture names go into texture[i] in the same order as bitmap[i], so index i means
			// the same item in both.
			g.glGenTextures(numOfImg, texture, 0 ); //Generate texture IDs for the cover images

			// Enabled the vertices buffer for writing and to be used during rendering.
			g.glEnableClientState(GL10.GL_VERTEX_ARRAY);

			// Specifies the location and data format of an array of vertex coordinates to use when rendering.
			g.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);

			// Enable the texture coordinate array
			g.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			// Specifies the location and data format of an array of texture coortinates.
			g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

			for(int i = 0 ; i < numOfImg ; i++)
			{
				// Bind the texture object as the current texture handle.
				g.glBindTexture(GL10.GL_TEXTURE_2D, texture[i]);
				// Upload the bitmap into the bound texture.
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap[i], 0);

				// Set filtering
				g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

				// Set Wrap
				g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			}

			g.glGenTextures(numOfImg, txtTexture, 0 ); //Generate texture IDs for the text images
			for(int i = 0 ; i < numOfImg ; i++)
			{
				// Bind the texture object as the current texture handle.
				g.glBindTexture(GL10.GL_TEXTURE_2D, txtTexture[i]);
				// Upload the bitmap into the bound texture.
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, txtBitmap[i], 0);

				// Set filtering
				g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

				// Set Wrap
				g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			}

			g.glGenTextures(1, backTex, 0); 
			g.glBindTexture(GL10.GL_TEXTURE_2D, backTex[0]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, backBitmap[0], 0);
			g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			// The texture environment belongs to the texture unit, not to one texture, so REPLACE
			// covers every quad drawn after this, covers and text included. The GL colour is
			// ignored and the texture's own colour and alpha are used.
			g.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			
			g.glGenTextures(1, toggleTex, 0);
			g.glBindTexture(GL10.GL_TEXTURE_2D, toggleTex[0]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, toggleBitmap[0], 0);
			g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			g.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		}

		/**
		 * prevItem is synced so setCurSel does not report a change for the item that was already
		 * selected when the touch began.
		 */
		public void setTouchStart(float x) {
			startX = x;
			prevItem = curItem;
		}

		/**
		 * Snaps to the selected item. For example, curItem 2 gives origPos -1.0, so item 2 draws
		 * at posLeft 2 * 0.5 - 1.0 = 0, the centre.
		 */
		public void setTouchEnd(float x) {
			origPos = -curItem*.5f;
			mx = 0;
		}

		/**
		 * 0.004 units per pixel means a 125-pixel drag moves the strip one item. For example, a
		 * 100-pixel drag gives mx 0.4.
		 */
		public void setMovedPos(float x)
		{
			movedX = x - startX;
			mx = movedX * .004f; 
		}

		/**
		 * f is first scaled by 1.2, and scale and angle change linearly between the centre band
		 * and the 45-degree ends. For example, posLeft -0.25 gives f -0.3, so centerScale is 1.15
		 * and angle is -22.5. At f = -0.45 this reaches 1.0 and -45, matching the outer branch,
		 * and at f = -0.15 it reaches 1.3 and 0, matching the centre branch.
		 */
		private void setPostion(float f) {

			f = 6 * f / 5;

			if (f > -.45 && f <= -.15) {
				centerScale = 1.45f + f;
				angle = (-0.15f - f) * -150;
			} else if (f > -.15 && f <= .15) {
				centerScale = 1.3f; 
				angle = 0f; 
			} else if (f > .15 && f <= .45) {
				centerScale = 1.45f - f ; 
				angle = (.15f - f)*-150; 
			} else if (f > .45) { // left-rotate
				centerScale = 1f;
				angle = 45f; 
			} else { // right-rotate
				centerScale = 1f;
				angle = -45f; 
			}
		}

		/**
		 * posLeft must be set by the caller first; it is read both for the tilt and for the x
		 * offset.
		 */
		private void drawImage(GL10 gl, int pos) {
			gl.glPushMatrix();

			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[pos]);

			setPostion(posLeft);

			// Rotating about y happens first, around the quad's own centre, then the quad is
			// scaled and finally moved to posLeft.
			gl.glTranslatef(posLeft, 0f, 0f);
			gl.glScalef(centerScale, centerScale, centerScale);
			gl.glRotatef(angle, 0f, 1f, 0f); 

			// Point to our vertex buffer
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);

			// Draw the vertices as triangles
			gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, mIndexBuffer);

			gl.glPopMatrix();
		}

		/**
		 * Shows the text image of curItem as it is after this frame's setCurSel. With a scale of
		 * 1.3, the banner is 2.34 wide, centred at y 0.65.
		 */
		private void drawTextImage(GL10 gl)
		{
			gl.glPushMatrix();


			gl.glBindTexture(GL10.GL_TEXTURE_2D, txtTexture[curItem]);

			gl.glTranslatef(0, 0.65f, 0);
			gl.glScalef(1.3f, 1.3f, 1.3f); // text size

			// Point to our vertex buffer
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer2);

			// Draw the vertices as triangles
			gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, mIndexBuffer);
			((Buffer) mIndexBuffer).position(0);

			gl.glPopMatrix();
		}

		/**
		 * Scaling the 1.0 by 0.8 cover quad by 2.5 gives 2.5 by 2.0, spanning y -1 to 1 and past x
		 * -1 to 1, so it fills the default viewport.
		 */
		private void drawBack(GL10 gl)
		{
			gl.glPushMatrix();

			gl.glBindTexture(GL10.GL_TEXTURE_2D, backTex[0]);
			gl.glScalef(2.5f, 2.5f, 2.5f); 

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, mIndexBuffer);
			gl.glPopMatrix();
		}

		/**
		 * Scaled, the quad is about 0.126 wide and 0.105 tall, centred at (0.86, 0.9), near the
		 * top-right corner.
		 */
		private void drawToggle(GL10 gl)
		{
			gl.glPushMatrix();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, toggleTex[0]);

			gl.glTranslatef(0.86f, 0.9f, 0f);
			gl.glScalef(0.35f, 0.25f, 0f); // toggle size

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer3);
			gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, mIndexBuffer);

			((Buffer) mIndexBuffer).position(0);


			gl.glPopMatrix();
		}

		/**
		 * Finds the band that holds pos. Item i owns (-i*0.5 - 0.15, -i*0.5 + 0.35]. Item 0's
		 * upper bound is 50, and the last item's lower bound is -50. So the selection moves to the
		 * next item 0.15 past the centre of the current one. For example, pos -0.7 falls in item
		 * 2's band (-1.15, -0.65].
		 */
		private void setCurSel(float pos)
		{
			float beforePos = -0.15f;
			float afterPos = 50f;

			int i = 0;
			for(i = 0 ; i < numOfImg ; i++) {
				if(i != 0) {
					if(i == numOfImg - 1) {
						beforePos = -50f;
					} else {
						beforePos = -i * 0.5f - 0.15f;
					}

					afterPos = -(i - 1) * 0.5f - 0.15f;
				}
				if(pos > beforePos && pos <= afterPos) {
					break;
				}
			}
			curItem = i;

			// Runs on every frame. A changed index is reported once; on any frame where it is
			// unchanged, the touched callback fires again. Both callbacks must be registered
			// before the first frame.
			if (prevItem != curItem) {
				prevItem = curItem;
				curItemCb.onCurItemChanged(curItem);
			} else if (prevItem == curItem) {
				curItemTouchedCb.onCurItemTouched(curItem);
			}
		}

		/**
		 * pos is passed to setCurSel before clamping, so the selection can reach the end items
		 * even when the strip is held at a clamp.
		 */
		public void draw(GL10 gl) {
			float stdPos = mx + origPos;

			setCurSel(stdPos);

			// leftmost scroll limit
			double lastPos = (-1)*(0.5*texture.length);

			// Clamps drawing to between 0.15 and -0.5 * numOfImg. With 4 images that is -2.0,
			// which leaves the last cover at posLeft -0.5.
			if(stdPos > 0.15)
			{
				stdPos = 0.15f;
			}
			else if (stdPos < lastPos)
			{
				stdPos = (float) lastPos;
			}

			drawBack(gl);
			drawToggle(gl);
			drawTextImage(gl);

			// Covers right of 0.25 are drawn from the far end inwards, and i is kept at the first
			// cover at or left of 0.25. For example, stdPos -1.0 with 5 images draws covers 4 and
			// 3 here and breaks at i = 2.
			int i = numOfImg - 1;
			for (; i >= 0; i--) {
				posLeft = i*0.5f + stdPos;
				if ( posLeft < prePostion[2] && posLeft>prePostion[1]) {
					drawImage(gl,i);
				}
				if (posLeft <= prePostion[1]) {
					break;
				}
			}

			// The left side and the centre cover are then drawn from the far left inwards, ending
			// with cover i. With no depth buffer, the centre cover is drawn last and ends up on
			// top.
			for (int j = 0; j <= i; j++) {
				posLeft = j*0.5f + stdPos;
				if (posLeft > prePostion[0]) {
					drawImage(gl,j);
				}
			}
		}
}
