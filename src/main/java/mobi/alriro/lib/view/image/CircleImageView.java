/*
 * Draws an image view that can clip everything it paints to a rounded rectangle spanning the whole
 * view. Clipping stays off until setClipOutLines(true) is called, and the radius set by
 * setClipRadius is read on each later draw.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

	/***
	 * 可按圆角裁剪的图片
	 */
    public class CircleImageView extends AppCompatImageView {

		private float mRadius;//裁剪圆角半径
		private Path mRevealPath;
		private boolean mClipOutlines;

		public CircleImageView(Context context) {
			this(context,null);
		}

		public CircleImageView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			init();
		}

		private void init(){
			mRevealPath = new Path();
			mClipOutlines=false;
			// Makes the view run its own drawing path.
			setWillNotDraw(false);
		}

		public void setClipOutLines(boolean clipOutlines){
			this.mClipOutlines=clipOutlines;
		}

		public void setClipRadius(float Radius){
			this.mRadius=Radius;
		}

		@Override
		public void draw(Canvas canvas) {
			if (!mClipOutlines) {
				try {
					super.draw(canvas);
				}catch (Throwable e)
				{
					e.printStackTrace();
				}
				return;
			}

			// The save is undone by restoreToCount at the end, so the clip affects only this
			// view's drawing and not what is drawn on the canvas afterwards.
			int saveCount = canvas.save();
			mRevealPath.reset();
			int w = getWidth();
			int h = getHeight();
			// The rect ignores padding. A radius of 0 gives a plain rectangle, and a radius of 50
			// on a 100x100 view gives a circle.
			mRevealPath.addRoundRect(new RectF(0,0,w,h),mRadius,mRadius, Path.Direction.CW);
			try{
			canvas.clipPath(mRevealPath, Region.Op.INTERSECT);
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				super.draw(canvas);
			}catch (Throwable e)
			{
				e.printStackTrace();
			}
			canvas.restoreToCount(saveCount);
		}

	}
