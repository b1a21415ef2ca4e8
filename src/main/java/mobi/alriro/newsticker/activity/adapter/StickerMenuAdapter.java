/*
 * Shows the banner icons from a MenuManager in a RecyclerView and keeps one selected position,
 * whose marker image is the only one made visible. The constructor picks the first selection from
 * whether the sticker history has entries and from the collage flag. A click first calls the
 * listener and then moves the selection, which rebinds just the old row and the new row. Every
 * holder ever created is kept in a list so that dispose can recycle each holder's icon bitmap.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.resources.manager.MenuManager;
import mobi.alriro.newsticker.resources.res.BannerRes;
import mobi.alriro.newsticker.util.StickerHistory;

/**
 * Sticker标题适配器
 */
public class StickerMenuAdapter extends RecyclerView.Adapter<StickerMenuAdapter.ViewHolder>{
    private Context mContext;
    private MenuManager menuManager;
    private int selectedPos=1;

    private List<ViewHolder> holders=new ArrayList<>();
    public interface OnItemClickListener{
        void itemClick(View view,int index);
    }
    private OnItemClickListener listener;
    public StickerMenuAdapter(Context context, boolean collage){
        mContext = context;
        menuManager = new MenuManager(context, collage, true);
        // Starting selection: with history it is 2 for collage and 1 otherwise; with no history it
        // is 1 for collage and 0 otherwise, so a plain menu with empty history starts on row 0.
        if (StickerHistory.getInstance(context).getStickerResHistory().size()>0){
            if (collage){
                selectedPos = 2;
            }else {
                selectedPos = 1;
            }
        }else {

            if (collage){
                selectedPos = 1;
            }else {
                selectedPos = 0;
            }
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated with a null parent, so layout params on the XML root are not
        // applied and the attach flag has no effect.
        View view = mInflater.inflate(R.layout.layout_menu_ite, null, true);
        ViewHolder holder=new ViewHolder(view);
        // Each created holder is added here, and dispose walks this list to release the holders'
        // bitmaps.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The icon view is reused across positions, so its previous bitmap is recycled before the
        // new icon is set.
        BitmapUtil.RecycleImageView(holder.item);
        // The cast expects the MenuManager to hold a BannerRes at every position.
        final BannerRes res = (BannerRes) menuManager.getRes(position);
        holder.item.setImageBitmap(res.getIconBitmap());

        holder.itemView.setTag(res);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // The position is captured at bind time; rows rebind after each selection
                    // change through notifyItemChanged, so it stays current.
                    listener.itemClick(holder.itemView,position);
                }

                // The listener runs before the selection moves, so inside itemClick the adapter
                // still reports the old selection.
                selectedPos(position);

            }
        });

        // INVISIBLE rather than GONE keeps the marker's space, so icons do not shift when the
        // selection changes.
        if (selectedPos == position){
            holder.selected.setVisibility(View.VISIBLE);
        }else {
            holder.selected.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return menuManager.getCount();
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView item;
        private ImageView selected;

        public ViewHolder(View view) {
            super(view);
            item=view.findViewById(R.id.menu_item);
            selected = view.findViewById(R.id.menu_item_selected);
        }
    }


    /**
     * Both positions are notified so that the old marker is hidden and the new one is shown. If
     * pos equals the old selection, the same row is rebound twice.
     */
    public void selectedPos(int pos) {
        int oldPos = selectedPos;
        selectedPos = pos;
        notifyItemChanged(oldPos);
        notifyItemChanged(selectedPos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.listener=listener;
    }

    /**
     * Recycles the icon of every holder ever created, so the adapter must not be displayed after
     * this call.
     */
    public void dispose(){

        for (ViewHolder holder : holders) {
            BitmapUtil.RecycleImageView(holder.item);
        }

    }

    public void updateAdLock(){
        // Rebinds every row, which also reapplies the selection marker.
        notifyDataSetChanged();
    }

    /**
     * 根据商品ID获取是否解锁
     * @param productID 商品ID
     * @return true解锁
     */
    private boolean isUnlock(String productID){
        // Reads the boolean stored under the product ID in the STICKER_PREFERENCES preferences of
        // StickerActivity.
        return PreferencesUtil.getBoolean(mContext, StickerActivity.STICKER_PREFERENCES, productID);
    }
}
