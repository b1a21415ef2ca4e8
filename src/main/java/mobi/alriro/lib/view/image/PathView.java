/*
 * Shows a spinning arc that later turns into a filled disc with a drawable fading in over it.
 * start() sets isRun and runs a background loop that posts, through the handler, a 5 degree step
 * of canvasAngle and an invalidate, so onDraw rotates the canvas and draws the arc. stop() clears
 * isRun, which ends that loop. It then runs a 300 ms animator that raises radius and alpha
 * together. While not running, onDraw paints the colored disc, a gray disc inset by radius on top
 * of it, and, once stop is set, the drawable.
 */
package mobi.alriro.lib.view.image;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import mobi.alriro.lib.sysutillib.R;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class PathView extends AppCompatImageView {
	private Paint mPaint;
	private int color = Color.parseColor("#1DE9B6");// 颜色
	private float startAngle = 0;// 开始角度
	private float sweepAngle = 120;// 扫过角度
	private float strokeWidth = 3;// 线条宽度
	private float radius=0;
	private float radiusX;// 圆心X
	private float radiusY;// 圆心Y
	private float margin = 3;// 圆弧到边框的距离
	/**
	 * Marked volatile because the background loop in start() reads it while the UI thread writes
	 * it.
	 */
	private volatile boolean isRun=false;//是否在转动
	private float canvasAngle;// 画布旋转的角度
	private boolean stop=false;
	private float centerX;
	private float centerY;
	/**
	 * Created while the view is constructed, so its posts run on that thread's looper. Normally
	 * this is the UI thread, where invalidate may be called.
	 */
	private Handler handler=new Handler();
    private Path path;
    private Paint paint;
    private float alpha;
    private float alphaPerPixel;
	private Drawable confirm;
	public PathView(Context context) {
		this(context, null);
	}

	public PathView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		strokeWidth= ScreenInfoUtil.dip2px(getContext(),strokeWidth);
		margin=ScreenInfoUtil.dip2px(getContext(),margin);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(strokeWidth);
		confirm=getResources().getDrawable(R.drawable.button_save_right);

		path = new Path();
		paint=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#3e3e3e"));

	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The sizes are ints, so this is integer division. For example, a width of 101 with no
		// padding gives 50.
		radiusX = centerX = (View.MeasureSpec.getSize(widthMeasureSpec)-getPaddingRight()-getPaddingLeft()) / 2;
		radiusY = centerY = (View.MeasureSpec.getSize(heightMeasureSpec)-getPaddingTop()-getPaddingBottom()) / 2;
		// The smaller half-size minus margin is the largest inner radius. For example, centerX 50,
		// centerY 40 and margin 9 give 255/31, about 8.2, so alpha reaches 255 exactly when radius
		// reaches 31.
		alphaPerPixel=255/(centerX>centerY?radiusY-margin:radiusX-margin);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isRun){
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.rotate(canvasAngle, centerX, centerY);//每次旋转canvasAngle的角度
			// The rect is a square centered on (centerX, centerY) with side 2*min(centerX,centerY)
			// - 2*margin. For example, centerX 60, centerY 40 and margin 5 give (25, 5, 95, 75).
			canvas.drawArc(new RectF(centerX<centerY?margin:centerX-centerY+margin,centerX<centerY?centerY-centerX+margin:margin,centerX<centerY?2*centerX-margin:centerX+centerY-margin,centerX<centerY?centerX+centerY-margin:2*centerY-margin), startAngle, sweepAngle, false,mPaint);
		}else {
			// Adds anti-alias and bitmap filtering to every paint drawn through this canvas.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawOval(new RectF(centerX<centerY?margin:centerX-centerY+margin,centerX<centerY?centerY-centerX+margin:margin,centerX<centerY?2*centerX-margin:centerX+centerY-margin,centerX<centerY?centerX+centerY-margin:2*centerY-margin),mPaint);
			// This is the same square inset by radius on every side. At radius 0 the gray disc
			// covers the colored one, and as radius grows it shrinks to nothing.
			canvas.drawOval(new RectF(centerX<centerY?margin+radius:centerX-centerY+margin+radius,centerX<centerY?centerY-centerX+margin+radius:margin+radius,centerX<centerY?2*centerX-margin-radius:centerX+centerY-margin-radius,centerX<centerY?centerX+centerY-margin-radius:2*centerY-margin-radius),paint);
			// stop is first set when the animator starts, so the drawable appears only once the
			// gray disc begins to shrink.
			if (stop){
				confirm.setAlpha((int)alpha);
				// The bounds are a 26x18 dp box centered on the view's center.
				confirm.setBounds((int)(centerX-ScreenInfoUtil.dip2px(getContext(),13)),(int)(centerY-ScreenInfoUtil.dip2px(getContext(),9)),(int)(centerX+ScreenInfoUtil.dip2px(getContext(),13)),(int)(centerY+ScreenInfoUtil.dip2px(getContext(),9)));
				confirm.draw(canvas);
			}
		}
	}


	/**
	 * 开始动画
	 */
	public void start() {
		isRun=true;
		new Thread(){
			@Override
			public void run() {
				while (isRun) {
					try {
						// About 10 ms per step at 5 degrees per step gives roughly one full turn
						// every 0.7 s.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							canvasAngle += 5.0f;
				// The angle wraps just past 360, so it stays within 0..365.
				if (canvasAngle > 360) {
					canvasAngle = 0.0f;
				}
				invalidate();
						}
					});

				}
			}
		}.start();
	}

	/**
	 * 停止动画
	 */
	public void stop() {
		isRun = false;
		/*使用属性动画使内圆半径递增，同时显示确认图标*/

		ValueAnimator animator = ValueAnimator.ofFloat(0, centerX>centerY?radiusY-margin:radiusX-margin);
		// Over 300 ms, radius goes from 0 up to the same limit that alphaPerPixel was computed
		// from, so alpha ends near 255.
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				radius=(float)animation.getAnimatedValue();//获取属性动画执行过程中的加工后属性值
				// For example, radius 15.5 with alphaPerPixel 8.2 gives an alpha of about 127.
				alpha=radius*alphaPerPixel;
				invalidate();
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				stop=true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.start();
	}


}
