/*
 * Shows a thumbnail for each URI in a caller-owned list and reports taps on an item's delete
 * button through an AdapterView.OnItemClickListener that receives only the position. The caller
 * changes the list itself, then calls addData or removeData so the RecyclerView updates.
 * Thumbnails load asynchronously from the shared IconBitmapPool, and dispose recycles the images
 * of every holder ever created.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.utils.IconBitmapPool;

public class GallerySelectedListAdapter extends RecyclerView.Adapter<GallerySelectedListAdapter.SelectedListHolder> {

    private Context mContext;
    /**
     * Held by reference and never modified here; getItemCount reads its current size.
     */
    private List<Uri> uris;
    private AdapterView.OnItemClickListener itemClickListener;// 注册一个监听器

    private IconBitmapPool iconBitmapPool;
    /**
     * Every holder created, kept so dispose can reach views that are off screen.
     */
    private List<SelectedListHolder> holders;

    public GallerySelectedListAdapter(Context mContext, List<Uri> uris) {
        this.mContext = mContext;
        iconBitmapPool = IconBitmapPool.getSingleton();
        holders = new ArrayList<>();
        this.uris = uris;
    }

    @Override
    public SelectedListHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_gallery_selected_item, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);

        // On small screens the item gets fixed dp sizes: a root 70 dp wide, a 65 dp square
        // background pinned right and centred vertically, and a 55 dp square icon.
        if(SysConfig.isMinScreen()){
            int maxWidth = ScreenInfoUtil.dip2px(mContext, 70);
            int maxHeight = ScreenInfoUtil.dip2px(mContext, 65);

            int iconWidth = ScreenInfoUtil.dip2px(mContext, 55);


            View bgLayout = view.findViewById(R.id.root_layout);
            ViewGroup.LayoutParams rootLp = new ViewGroup.LayoutParams(maxWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            bgLayout.setLayoutParams(rootLp);

            bgLayout.setMinimumWidth(ScreenInfoUtil.dip2px(mContext, 70));

            View bgItem = view.findViewById(R.id.bg_item_layout);
            FrameLayout.LayoutParams bgLp = new FrameLayout.LayoutParams(maxHeight,
                    maxHeight);

            bgLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            bgItem.setLayoutParams(bgLp);

            View image = view.findViewById(R.id.bg_icon_image);
            FrameLayout.LayoutParams imageLp = (FrameLayout.LayoutParams) image.getLayoutParams();
            imageLp.width = iconWidth;
            imageLp.height = iconWidth;
            image.setLayoutParams(imageLp);

        }

        SelectedListHolder holder = new SelectedListHolder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SelectedListHolder holder, final int position) {

        // A null URI binds nothing, so the holder keeps the image and delete listener from its
        // previous bind.
        if(uris.get(position) != null){

            // The previous thumbnail is cleared first: it is detached when the pool caches and
            // recycled otherwise.
            if(iconBitmapPool.isCache()){
                holder.icon.setImageBitmap(null);
            }else {
                BitmapUtil.RecycleImageView(holder.icon);
            }

            iconBitmapPool.getBitmap(mContext, uris.get(position), new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {

                    // A null or recycled result leaves the icon empty.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        holder.icon.setImageBitmap(bitmap);
                    }

                }
            }, 80);

            // The position is captured at bind time; it stays correct after removals only because
            // removeData rebinds the items that shift.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // No parent or view is passed, and the id is 0, so listeners must work
                        // from the position alone.
                        itemClickListener.onItemClick(null, null, position, 0);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }


    public class SelectedListHolder extends RecyclerView.ViewHolder {
        private IgnoreRecycleImageView icon;
        private ImageView delete;

        public SelectedListHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bg_icon_image);
            delete = itemView.findViewById(R.id.item_delete);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Nothing is released per recycle; bitmaps are freed only in dispose.
     */
    @Override
    public void onViewRecycled(SelectedListHolder holder) {
    }

    /**
     * Recycles the icon and delete images of every holder ever created, whether attached or not.
     */
    public void dispose() {
        for (SelectedListHolder holder : holders) {
            BitmapUtil.RecycleImageView(holder.icon);
            BitmapUtil.RecycleImageView(holder.delete);
        }
    }

    /**
     * Call after inserting the URI into the list at that position.
     */
    public void addData (int position){
        notifyItemInserted(position);
    }

    /**
     * Call after removing the URI from the list; positions from the removed one onward are also
     * marked changed so their delete listeners rebind, e.g. removing index 1 of four rebinds the
     * items now at 1 and 2.
     */
    public void removeData (int position){
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,uris.size());
    }
}
