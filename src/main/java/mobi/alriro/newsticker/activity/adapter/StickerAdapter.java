/*
 * Feeds a grid with the stickers of one type, read from a StickerManager that is rebuilt whenever
 * the type changes. Each cell's icon arrives asynchronously from the shared StickerBitmapPool, and
 * the cell's tag keeps an icon from landing in a cell that has since been rebound. All selection
 * marks live in one set of "page:position" strings. getView shows only the keys of the page last
 * given to setSelected or notifyStickerType. A delete click only hands the cell's StickerRes to
 * the listener; the adapter itself removes nothing.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.resources.manager.StickerManager;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerBitmapPool;

/**
 * Grid of one sticker type with 4 square cells a row. A cell shows its icon, a mark when it is
 * selected on the current page, and a delete button in delete mode.
 */
public class StickerAdapter extends BaseAdapter {
    private Context context;
    private StickerManager assetsManager;
    private int page;
    /**
     * Keys look like "2:5" for page 2, cell 5, so equal positions on different pages do not clash.
     */
    private Set<String> selected = new HashSet<>();
    private boolean showDelete;
    private OnItemDeleteListener deleteListener;

    public interface OnItemDeleteListener {
        void itemDelete(StickerRes res);
    }

    public StickerAdapter(Context context, StickerTypeEnum typeEnum) {
        this.context = context;
        assetsManager = new StickerManager(context, typeEnum);
    }

    public StickerManager getStickerAssetsManager() {
        return assetsManager;
    }

    /**
     * The new page decides which marks show. The new manager re-reads that type's stickers, and
     * marks from other pages stay stored.
     */
    public void notifyStickerType(int page, StickerTypeEnum typeEnum) {
        this.page = page;
        assetsManager = new StickerManager(context, typeEnum);
        notifyDataSetChanged();
    }

    /**
     * Toggles the mark of a cell; marks are kept per page.
     */
    public void setSelected(int page, int position) {
        this.page = page;
        String key = page + ":" + position;
        // remove returns false when the key is absent, so the first call on "1:3" adds it and a
        // second call removes it.
        if (!selected.remove(key))
            selected.add(key);
        notifyDataSetChanged();
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        notifyDataSetChanged();
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public int getCount() {
        return assetsManager.getCount();
    }

    @Override
    public Object getItem(int position) {
        return assetsManager.getRes(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sticker_grid, parent, false);
            // Each cell is a square a quarter of the screen wide, e.g. 1080 px gives 270 px. This
            // is set only on inflation because a reused view keeps its layout params.
            int size = ScreenInfoUtil.screenWidth(context) / 4;
            convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        final StickerRes res = (StickerRes) assetsManager.getRes(position);
        final IgnoreRecycleImageView icon = convertView.findViewById(R.id.sticker_icon);
        // The old icon is cleared first, so a reused cell shows nothing, not the previous sticker,
        // while the new one loads.
        icon.setImageBitmap(null);
        // The tag is the file name the callback compares against before it sets the bitmap.
        icon.setTag(res.getIconFileName());
        StickerBitmapPool.getInstance().getIconBitmap(context, res.getIconFileName(), new StickerBitmapPool.OnBitmapOperationListener() {
            @Override
            public void operation(Bitmap bitmap) {
                // A recycled cell may show another sticker by the time the icon arrives.
                if (res.getIconFileName().equals(icon.getTag()))
                    icon.setImageBitmap(bitmap);
            }
        });
        // The lookup uses the field page, not a page argument, so marks stored for other pages
        // stay hidden.
        convertView.findViewById(R.id.sticker_selected).setVisibility(selected.contains(page + ":" + position) ? View.VISIBLE : View.INVISIBLE);
        View delete = convertView.findViewById(R.id.sticker_delete);
        // GONE, unlike INVISIBLE, frees the button's space when delete mode is off.
        delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind so a reused cell always deletes the sticker it
        // now shows.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null)
                    deleteListener.itemDelete(res);
            }
        });
        return convertView;
    }

    /**
     * Only the listener and the marks are dropped; the manager and the pooled icons are left as
     * they are.
     */
    public void dispose() {
        deleteListener = null;
        selected.clear();
    }
}
