/*
 * Grid adapter that shows sticker icons from a StickerManager in square cells sized from the
 * screen width. Each bind clears the cell and asks the shared StickerBitmapPool for the icon,
 * which comes back through a callback. A click reports the resource and position to the listener.
 * Every created holder is recorded in a list.
 */
package mobi.alriro.newsticker.layout.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.resources.manager.StickerManager;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.util.StickerBitmapPool;

/**
 * Sticker列表的Adapter
 */
public class StickerLayoutAdapter extends RecyclerView.Adapter<StickerLayoutAdapter.Holder>{
    private Context mContext;

    private StickerManager assetsManager;
    private List<Holder> holders = new ArrayList<>();
    private int column;
    /**
     * Pixels subtracted from a fifth of the screen width when sizing a cell; setPadding replaces
     * it.
     */
    private int padding = 30;

    private StickerBitmapPool pool;

    public StickerLayoutAdapter(Context context, int column){
        this.mContext = context;
        this.column = column;
        pool = StickerBitmapPool.getInstance();
    }

    public void setPadding(int padding){
        this.padding = padding;
    }

    public interface OnItemClickListener{
        void onItemClick(WBRes res,int position);
    }
    private OnItemClickListener listener;
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the layout params set below are the only ones the image gets.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sticker_item, null, true);
        Holder holder = new Holder(view);
        // A column count of exactly 3 gives a side of a quarter of the screen width; any other
        // count gives a fifth minus the padding. On a 1080 px screen that is 270 px, or 1080/5 −
        // 30 = 186 px with the default padding.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                column == 3 ? ScreenInfoUtil.screenWidth(parent.getContext())/4 : ScreenInfoUtil.screenWidth(parent.getContext())/5-padding,
                column == 3 ? ScreenInfoUtil.screenWidth(parent.getContext())/4 : ScreenInfoUtil.screenWidth(parent.getContext())/5-padding);
        params.gravity = Gravity.CENTER;
        // 10 dp is converted to pixels for the gap above each icon.
        params.topMargin = ScreenInfoUtil.dip2px(parent.getContext(),10);
        // The holder's itemView still strongly holds the image, so the weak reference is set right
        // after creation.
        holder.item.get().setLayoutParams(params);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        if (assetsManager != null) {
            final StickerRes res = (StickerRes) assetsManager.getRes(position);
            if (holder.item.get() != null) {
                // The reused cell is cleared first, so the previous sticker is not shown until the
                // pool delivers the new icon.
                holder.item.get().setImageBitmap(null);
                pool.getIconBitmap(mContext, res.getIconFileName(), new StickerBitmapPool.OnBitmapOperationListener() {
                    @Override
                    public void operation(Bitmap bitmap) {
                        holder.item.get().setImageBitmap(bitmap);

                    }
                });

            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The resource is fetched again by the position captured at bind time.
                        listener.onItemClick(assetsManager.getRes(position),position);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero items until initData supplies a manager.
        return assetsManager != null ? assetsManager.getCount():0;
    }

    public void initData(StickerManager assetsManager){
        this.assetsManager = assetsManager;
        // Rebinds everything, since the whole data set may have changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

     class Holder extends RecyclerView.ViewHolder{
        /**
         * A weak reference, so the holder alone does not keep the image view alive.
         */
        private WeakReference<IgnoreRecycleImageView> item;
        public Holder(View view) {
            super(view);
            item = new WeakReference<>((IgnoreRecycleImageView) view.findViewById(R.id.sticker_item));
        }
    }

    public void dispose() {

    }
}
