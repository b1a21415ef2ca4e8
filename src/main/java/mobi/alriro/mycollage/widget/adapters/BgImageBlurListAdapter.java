/*
 * Turns the collage's photos into a row of blurred thumbnails and lets a tap pick one. The
 * constructor copies each layout's original Uri, sizes the icons array to match, and starts one
 * asynchronous crop per Uri. Each finished crop is blurred into its own slot and only that row is
 * redrawn. A countdown fires endLoading after the last crop answers. Binding reads the icons array
 * and the static selectpos, so setSelectpos can move the mark without touching any instance. After
 * dispose the array is null, so late crop results are dropped and rows bind empty.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.AsyncBitmapCrop23;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.filter.cpu.normal.FastBlurFilter;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.view.CollageOperationView;

/**
 * The Blur category: a blurred thumbnail of each photo of the collage. The thumbnails load when
 * the adapter is made, inside the loading listener's start and end; a tap marks the photo and
 * reports its Uri. The marked position is shared by all instances.
 */
public class BgImageBlurListAdapter extends RecyclerView.Adapter<BgImageBlurListAdapter.BlurHolder> {

    private static final int THUMB_SIZE = 120;
    /**
     * -1 matches no position, so no mask is shown until a tap or setSelectpos sets one.
     */
    private static int selectpos = -1;

    private Context mContext;
    private List<Uri> uris = new ArrayList<>();
    /**
     * Slot i belongs to uris.get(i) and stays null until that crop finishes; dispose sets the
     * whole array to null.
     */
    private Bitmap[] icons;
    /**
     * The number of crops that have not answered yet; it reaching 0 is what triggers endLoading.
     */
    private int loading;
    private CollageOperationView.CollageLoadingListener loadingListener;
    private ClickBlurListener clickBlurListener;

    public BgImageBlurListAdapter(Context context, List<ImageLayout> imageLayouts,
                                  CollageOperationView.CollageLoadingListener loadingListener) {
        mContext = context;
        this.loadingListener = loadingListener;
        // A null list leaves uris empty, which gives zero rows and a loadIcons that returns before
        // startLoading.
        if (imageLayouts != null) {
            for (ImageLayout imageLayout : imageLayouts) {
                uris.add(imageLayout.getOriImageUri());
            }
        }
        // The array is sized only after uris is filled, so every position has a slot.
        icons = new Bitmap[uris.size()];
        loadIcons();
    }

    private void loadIcons() {
        // Without this return, startLoading would be called with a count of 0 that no callback
        // ever decrements, so endLoading would never follow.
        if (uris.isEmpty()) {
            return;
        }
        // The full count is set before the first crop starts, so an early finish cannot reach zero
        // while later crops are still unlaunched.
        loading = uris.size();
        if (loadingListener != null) {
            loadingListener.startLoading();
        }
        for (int i = 0; i < uris.size(); i++) {
            final int pos = i;
            AsyncBitmapCrop23 crop = new AsyncBitmapCrop23();
            crop.setData(mContext, uris.get(i), THUMB_SIZE);
            crop.setOnBitmapCropListener(new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    // A failed crop (null bitmap) or a disposed adapter leaves the slot empty, but
                    // the crop still counts down below.
                    if (bitmap != null && icons != null) {
                        icons[pos] = FastBlurFilter.blur(bitmap, 8, true);
                        bitmap.recycle();
                        // Only this row is rebound; the others keep the thumbnails they already
                        // show.
                        notifyItemChanged(pos);
                    }
                    // Every crop decrements once, whether or not it succeeded, so endLoading fires
                    // exactly once, after the last answer.
                    loading--;
                    if (loading == 0 && loadingListener != null) {
                        loadingListener.endLoading();
                    }
                }
            });
            crop.execute();
        }
    }

    @Override
    public BlurHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BlurHolder(LayoutInflater.from(mContext).inflate(R.layout.view_bg_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BlurHolder holder, final int position) {
        Bitmap icon = icons == null ? null : icons[position];
        // Recycled or missing thumbnails bind as an empty image instead of being drawn.
        holder.icon.setImageBitmap(icon != null && !icon.isRecycled() ? icon : null);
        holder.mask.setVisibility(position == selectpos ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is stored; notifyDataSetChanged then rebinds
                // all rows, because the row that held the old mark is not tracked.
                selectpos = position;
                notifyDataSetChanged();
                if (clickBlurListener != null) {
                    clickBlurListener.onClickItem(uris.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    public void setClickBlurListener(ClickBlurListener clickBlurListener) {
        this.clickBlurListener = clickBlurListener;
    }

    /**
     * No notify happens here, so a visible list shows the new mark only when its rows are next
     * bound.
     */
    public static void setSelectpos(int pos) {
        selectpos = pos;
    }

    /** Frees the thumbnails. */
    public void dispose() {
        if (icons != null) {
            for (Bitmap icon : icons) {
                if (icon != null && !icon.isRecycled()) {
                    icon.recycle();
                }
            }
            // From now on onBindViewHolder and the crop callbacks see null and leave rows empty.
            icons = null;
        }
    }

    public class BlurHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private View mask;

        public BlurHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.bg_icon_image);
            mask = v.findViewById(R.id.bg_icon_image_mask);
        }
    }

    public interface ClickBlurListener {
        void onClickItem(Uri uri);
    }
}
