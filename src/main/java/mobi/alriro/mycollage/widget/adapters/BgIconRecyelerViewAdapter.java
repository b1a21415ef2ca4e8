/*
 * Binds the background-category row: a fixed Gallery item first, then one item per entry of
 * BgIconManager, so adapter position p shows manager entry p-1. Each item shows an icon and a
 * label, and a click reports its resource and position. Icons are decoded at each bind and handed
 * to BitmapUtil when the row is recycled.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.manager.BgIconManager;
import mobi.alriro.mycollage.resource.res.BgImageRes;

/**
 * The row of background categories: Gallery at position 0, then BgIconManager's entries.
 */
public class BgIconRecyelerViewAdapter extends RecyclerView.Adapter<BgIconRecyelerViewAdapter.IconHolder> {

    private Context mContext;
    private BgIconManager manager;
    private onBgClickIconItemListener listener;

    public BgIconRecyelerViewAdapter(Context context) {
        mContext = context;
        manager = BgIconManager.getInstance(context);
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(mContext).inflate(R.layout.view_bg_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(IconHolder holder, final int position) {
        final BgImageRes res;
        if (position == 0) {
            res = null;
            // The gallery icon is decoded again at every bind, because onViewRecycled hands the
            // row's previous bitmap to BitmapUtil.
            holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.img_gallery));
            holder.name.setText(R.string.bgfilter_gallery);
        } else {
            // Shifts by one for the Gallery slot: position 1 is manager entry 0, and the last
            // position is entry getCount - 1.
            res = (BgImageRes) manager.getRes(position - 1);
            holder.icon.setImageBitmap(res.getIconBitmap());
            holder.name.setText(res.getName());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // res is null for Gallery, so a listener tells Gallery apart by that or by
                    // position 0.
                    listener.onClick(res, position);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(IconHolder holder) {
        // Passes the row's icon to BitmapUtil.RecycleImageView when the row is recycled, so each
        // bind above supplies a new bitmap.
        BitmapUtil.RecycleImageView(holder.icon);
    }

    @Override
    public int getItemCount() {
        // One more than the manager's entries for the Gallery item: 12 entries give 13 items.
        return manager.getCount() + 1;
    }

    public void setOnBgClickIconItemListener(onBgClickIconItemListener listener) {
        this.listener = listener;
    }

    public class IconHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        public IconHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.bg_icon_image);
            name = v.findViewById(R.id.bg_itme_name);
        }
    }

    /**
     * bgImageRes is null for the Gallery entry (position 0).
     */
    public interface onBgClickIconItemListener {
        void onClick(BgImageRes bgImageRes, int position);
    }
}
