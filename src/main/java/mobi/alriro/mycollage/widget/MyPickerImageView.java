package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import vn.tungdx.mediapicker.widget.PickerImageView;

/**
 * A grid cell's image. It knows whether it shows a loaded bitmap, and draws the 1-based pick
 * number of its URI in its top-right corner (0 draws none).
 */
public class MyPickerImageView extends PickerImageView {

    private boolean showBitmap;
    private Uri uri;
    private int number;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(getResources().getDisplayMetrics().density * 16);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        showBitmap = bm != null;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        showBitmap = false;
    }

    /** True while the view shows a bitmap given by setImageBitmap that is not recycled. */
    public boolean isShowBitmap() {
        Drawable drawable = getDrawable();
        return showBitmap && drawable instanceof BitmapDrawable
                && !((BitmapDrawable) drawable).getBitmap().isRecycled();
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (number > 0) {
            float pad = paint.getTextSize() / 2;
            canvas.drawText(String.valueOf(number), getWidth() - pad, pad * 3, paint);
        }
    }
}
