/*
 * One pager page: a vertical grid RecyclerView filled by a StickerLayoutAdapter from a
 * StickerManager. initData and setPadding must be called before the view is created, because
 * onCreateView reads their values to build the adapter. Clicks go from the adapter through this
 * fragment's listener to whoever set it. Destroying the view disposes the adapter, and a returning
 * page builds a fresh one.
 */
package mobi.alriro.newsticker.layout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.layout.adapter.StickerLayoutAdapter;
import mobi.alriro.newsticker.resources.manager.StickerManager;

/**
 * sticker每个分页的Fragment
 */
public class StickerLayoutFragment extends Fragment{
    private StickerManager assetsManager;

    /**
     * Defaults: 4 columns, and a padding of -1, which leaves the adapter's own padding unchanged.
     */
    private int column = 4;
    private int padding = -1;
    private RecyclerView sticker;
    private StickerLayoutAdapter adapter;

    public void initData(StickerManager assetsManager, int column){
        this.assetsManager = assetsManager;
        this.column = column;
    }

    public void setPadding(int dp){
        this.padding = dp;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with a null parent, so layout params on the XML root are ignored.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sticker, null, true);
        sticker = view.findViewById(R.id.sticker_content);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), column, RecyclerView.VERTICAL,false);
        sticker.setLayoutManager(layoutManager);

        adapter = new StickerLayoutAdapter(getContext(), column);
        // If initData was never called, the manager is null and the adapter reports zero items.
        adapter.initData(assetsManager);
        if (padding != -1)
            adapter.setPadding(padding);
        // The field is read at click time, so a listener set after the view exists still receives
        // clicks.
        adapter.setOnItemClickListener(new StickerLayoutAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WBRes res,int position) {
                if (listener != null)
                    listener.item(res,position);
            }
        });

        sticker.setAdapter(adapter);
        return view;
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void item(WBRes res, int pos);
    }

    /**
     * The pager removes fragments, which destroys their views. onCreateView rebuilds the adapter
     * if the page comes back.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dispose();
    }

    /**
     * Pager adapters also call this directly. A second call finds the adapter already null and
     * only clears the view reference.
     */
    public void dispose(){
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
        sticker = null;
    }
}
