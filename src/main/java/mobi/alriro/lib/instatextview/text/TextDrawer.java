package mobi.alriro.lib.instatextview.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The text of a text sticker and the typeface it is drawn in; draws it, line by line, into a new bitmap.
 */
public class TextDrawer {
    private String text;
    private Typeface typeface;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawer(String text, Typeface typeface, float textSize) {
        this.text = text;
        setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#ff2d55"));
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        paint.setTypeface(typeface);
    }

    /** A transparent bitmap just large enough for the text, with a small margin. */
    public Bitmap createBitmap() {
        String[] lines = text.split("\n");
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        int pad = (int) (paint.getTextSize() / 4);
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width) + pad * 2,
                (int) Math.ceil(lineHeight * lines.length) + pad * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], pad, pad + i * lineHeight - fm.ascent, paint);
        }
        return bitmap;
    }
}
