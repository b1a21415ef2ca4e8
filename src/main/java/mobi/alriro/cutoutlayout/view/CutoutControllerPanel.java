/*
 * Draws a four-sided outline over the image, with a scale-button icon on one corner, and tells a
 * listener on each touch-down whether that icon was hit. Callers supply the corner points and the
 * offsets through setPanelAttribute or setPts. Drawing happens only while ishape is true and pts
 * is set. The hit test reuses the icon bounds set by the last draw, so a touch can only hit once
 * the outline has been drawn.
 */
package mobi.alriro.cutoutlayout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import mobi.alriro.cutoutlayout.R;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class CutoutControllerPanel extends ImageView {
    private boolean ishape=false;
    /**
     * Half the side of the square the scale icon is drawn in, so the icon spans 30dp centred on
     * its corner.
     */
    private float offPoint=ScreenInfoUtil.dip2px(getContext(),15);
    private boolean isClickButton=false;
    private Drawable scaleButton =getResources().getDrawable(R.drawable.sticker_zoom);
    /**
     * Read as four x,y pairs at indices 0 to 7, so the array must hold at least eight values when
     * drawn.
     */
    private float[] pts;
    /**
     * marginHeight is added to every y; marginWidth is added to every x unless isAccordant is
     * true.
     */
    private float marginHeight,marginWidth;
    private boolean isAccordant;

    public CutoutControllerPanel(Context context) {
        this(context, null);
    }
    public CutoutControllerPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutControllerPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ishape) {
           if (pts!=null)
                drawScaleButtonBounds(canvas);
        }

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-down decides isClickButton; move and up events leave the last value in place.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isClickScaleButton(event)){
                isClickButton=true;
            }else
                isClickButton=false;
            if (listener!=null){
                listener.onClick(isClickButton);
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    public void drawScaleButtonBounds(Canvas canvas){
        Paint bpPaint=new Paint();
        bpPaint.setDither(true);
        bpPaint.setAntiAlias(true);
        bpPaint.setColor(Color.parseColor("#4285f4"));
        bpPaint.setStrokeWidth(ScreenInfoUtil.dip2px(getContext(),2));
        // Taking point k as pts[2k],pts[2k+1], the edges run 0-3, 0-2, 2-1 and 3-1. So points 0
        // and 1 are opposite corners, and the four lines close the shape.
        canvas.drawLine(isAccordant?pts[0]:pts[0]+marginWidth,pts[1]+marginHeight,
                isAccordant?pts[6]:pts[6]+marginWidth,pts[7]+marginHeight,
                bpPaint
        );
        canvas.drawLine(isAccordant?pts[0]:pts[0]+marginWidth,pts[1]+marginHeight,
                isAccordant?pts[4]:pts[4]+marginWidth,pts[5]+marginHeight,
                bpPaint
        );
        canvas.drawLine(isAccordant?pts[4]:pts[4]+marginWidth,pts[5]+marginHeight,
                isAccordant?pts[2]:pts[2]+marginWidth,pts[3]+marginHeight,
                bpPaint
        );
        canvas.drawLine(isAccordant?pts[6]:pts[6]+marginWidth,pts[7]+marginHeight,
                isAccordant?pts[2]:pts[2]+marginWidth,pts[3]+marginHeight,
                bpPaint
        );
        // The icon is centred on point 1. If offPoint comes to 30 px and that corner lands at
        // (200,100) after offsets, the bounds are (170,70,230,130).
        scaleButton.setBounds(
                (int) ((isAccordant?pts[2]:pts[2]+marginWidth)-offPoint),
                (int) (pts[3]+marginHeight-offPoint),
                (int) ((isAccordant?pts[2]:pts[2]+marginWidth)+offPoint),
                (int) (pts[3]+marginHeight+offPoint));
        scaleButton.draw(canvas);
    }


    public boolean ishape() {
        return ishape;
    }

    public void setIshape(boolean ishape) {
        this.ishape = ishape;
        invalidate();
    }

    /**
     * Bounds are those from the last draw, grown by 4 px on every side; nothing is hit
     * while no outline is shown.
     */
    public boolean isClickScaleButton(MotionEvent event) {
        // work on a copy so the drawable's own bounds are not enlarged on every touch
        Rect bounds = scaleButton.copyBounds();
        bounds.inset(-4, -4);
        return ishape && pts != null && bounds.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * Returns only the vertical offset; the horizontal one has no getter.
     */
    public float getMargin() {
        return marginHeight;
    }

    public void setAccordant(boolean accordant) {
        isAccordant = accordant;
        invalidate();
    }

    /**
     * Replaces all outline state at once. The array is kept by reference, so later writes to the
     * caller's array show on the next draw.
     */
    public void setPanelAttribute(boolean ishape,float[] pts, float marginHeight,float marginWidth ){
        this.ishape=ishape;
        this.pts=pts;
        this.marginHeight=marginHeight;
        this.marginWidth=marginWidth;
        requestLayout();
    }

    private float distance(PointF sp, PointF ep) {
        return (float) Math.sqrt(
                (ep.x - sp.x) * (ep.x - sp.x) +
                        (ep.y - sp.y) * (ep.y - sp.y)
        );
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from the second pointer to the first; the
     * event must carry at least two pointers.
     */
    private float rotate(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    public void setPts(float[] pts){
        this.pts=pts;
        invalidate();
    }

    private OnClickListener listener;

    public void setOnClickListener(OnClickListener listener){
        this.listener=listener;
    }

    /**
     * Receives true when the touch-down landed inside the scale icon's enlarged bounds, false
     * otherwise.
     */
    public interface OnClickListener{
        void onClick(boolean isClickButton);
    }

}
