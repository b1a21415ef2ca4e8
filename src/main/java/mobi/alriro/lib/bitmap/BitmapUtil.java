/*
 * Static bitmap helpers: asset decoding, sampled and scaled decoding of a Uri, mirroring, and
 * releasing an ImageView's bitmap. decodeUri reads the image bounds first, then decodes with a
 * power-of-two sample, then scales down exactly.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.reflect.Field;

public class BitmapUtil {

    public static Bitmap getImageFromAssetsFile(Resources res, String fileName) {
        // Decodes at full size.
        return getImageFromAssetsFile(res, fileName, 1);
    }

    /** Decodes an asset at 1/sample of its size; null when it can't be read. */
    public static Bitmap getImageFromAssetsFile(Resources res, String fileName, int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder treats values below 1 as 1 and uses powers of two, so for example a sample
        // of 3 decodes at half size.
        options.inSampleSize = sample;
        try (InputStream in = res.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Detaches the view's bitmap and recycles it. A bitmap that the view shows from a resource
     * is shared through the resource cache and is only detached.
     */
    public static void RecycleImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // Checked before detaching, because setting a new bitmap resets the view's resource id.
        boolean fromResource = isFromResource(imageView);
        imageView.setImageBitmap(null);
        if (!fromResource && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private static boolean isFromResource(ImageView imageView) {
        try {
            // Reads ImageView's private resource id by reflection; a nonzero id means the image
            // was set from a resource. If the field can't be read, the bitmap is treated as the
            // view's own and is recycled.
            Field field = ImageView.class.getDeclaredField("mResource");
            field.setAccessible(true);
            return field.getInt(imageView) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static Bitmap FlipHorizontal(Bitmap bitmap, boolean recycleSrc) {
        return flip(bitmap, -1, 1, recycleSrc);
    }

    public static Bitmap FlipVertical(Bitmap bitmap, boolean recycleSrc) {
        return flip(bitmap, 1, -1, recycleSrc);
    }

    private static Bitmap flip(Bitmap bitmap, float sx, float sy, boolean recycleSrc) {
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors the bitmap along one axis; createBitmap drops the resulting
        // offset, so the output keeps the source size.
        matrix.setScale(sx, sy);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the source itself, and recycling it then would also destroy
        // the result.
        if (recycleSrc && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /** Decodes a content or file Uri so that its longer side is at most maxSize; null on failure. */
    public static Bitmap decodeUri(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixel memory is used yet.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longer = Math.max(options.outWidth, options.outHeight);
            // A stream that isn't an image leaves the dimensions at -1, and null is returned.
            if (longer <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample while the decoded longer side would still be at least maxSize, so
            // the decode never drops below the target. For example, 4000 px and maxSize 1000 stop
            // at sample 4, decoding 1000 px. With 3000 px the loop stops at sample 2 and decodes
            // 1500 px.
            while (longer / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            // Only shrinks: an image already within maxSize is kept as decoded. For example, 1500
            // px with maxSize 1000 gives 0.667 and becomes 1000 px.
            float scale = maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                // Each side is kept at least 1 px, so a very thin image still gives a valid
                // bitmap.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
