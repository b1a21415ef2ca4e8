/*
 * A sticker picker panel with a back button, a pager of sticker category pages and a tab strip
 * that is bound to the pager. The host context must be a FragmentActivityTemplate, because its
 * fragment manager backs the pager adapter. Item clicks are forwarded with the current page index
 * and the item position. dispose drops the adapter and clears the shared sticker bitmap pool.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.newsticker.layout.StickerLayoutFragment;
import mobi.alriro.newsticker.layout.adapter.FeaturedPagerAdapter;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.util.StickerBitmapPool;
import mobi.alriro.newsticker.view.FeaturedTabStrip;

public class SelectStickerView extends FrameLayout {
    private FrameLayout btnBack;
    private ViewPager pager;
    private FeaturedPagerAdapter pagerAdapter;
    private int pagerPos;

    public SelectStickerView(@NonNull Context context) {
        this(context, null);
    }

    public SelectStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors pass their arguments through to this one, so every construction
     * path inflates the layout.
     */
    public SelectStickerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_select_sticker, this, true);
        btnBack= findViewById(R.id.btn_back_sticker);
        pager= findViewById(R.id.sticker_pager);
        FeaturedTabStrip featureBar= findViewById(R.id.sticker_bar);
        featureBar.setTabPaddingLeftRight(2);


        if (pagerAdapter != null) {
            pagerAdapter.dispose();
            pagerAdapter = null;
        }
        // The cast in getMyContext throws ClassCastException if the view is built with any other
        // kind of Context.
        pagerAdapter = new FeaturedPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext());
        pager.setAdapter(pagerAdapter);
        featureBar.setViewPager(pager);

        // A null listener still marks the panel clickable, so taps on empty areas are consumed
        // instead of reaching views beneath it.
        setOnClickListener(null);
    }

    public void setPagerItem(int index) {
        pager.setCurrentItem(index);
    }

    public void setBackClickListener(View.OnClickListener clickListener) {
        btnBack.setOnClickListener(clickListener);
    }

    private FragmentActivityTemplate getMyContext() {
        return (FragmentActivityTemplate) getContext();
    }

    /**
     * Replaces any earlier item listener. Once dispose has run, the adapter is null and this call
     * does nothing.
     */
    public void OnStickerItemClickListener(final OnStickerItemClickListener listener) {
        if (pagerAdapter != null) {
            pagerAdapter.setOnItemClickListener(new StickerLayoutFragment.OnItemClickListener() {
                @Override
                public void item(WBRes entity, int pos) {
                    // The page index is read at click time, so it reflects the page the user is
                    // on, not the one set by setPagerItem.
                    pagerPos = pager.getCurrentItem();
                    listener.stickerItemClick((StickerRes) entity, pagerPos, pos);
                }
            });
        }
    }

    public void dispose() {
        if (pagerAdapter != null) {
            pagerAdapter.setOnItemClickListener(null);
            pagerAdapter.dispose();
            pagerAdapter = null;
        }

        // The pool is a shared instance, so clearing it also affects any other user of it.
        StickerBitmapPool.getInstance().clear();
    }

    public interface OnStickerItemClickListener {
        void stickerItemClick(StickerRes entity, int pagerPos, int pos);
    }
}
