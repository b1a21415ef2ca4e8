/*
 * A FrameLayout that hosts the sticker picker. It inflates its layout, gives the ViewPager a
 * StickerPagerAdapter whose pages are sticker-grid fragments, links the tab strip to the pager,
 * and sets a background image loaded from assets. The context must be a FragmentActivityTemplate,
 * because its support fragment manager backs the pager adapter. Item clicks pass from a page
 * fragment through the pager adapter to OnStickerItemClickListener, together with the pager's
 * current page. dispose releases the background bitmap and the adapter, and clears the shared
 * StickerBitmapPool.
 */
package mobi.alriro.newsticker.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.layout.adapter.StickerPagerAdapter;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerBitmapPool;
import mobi.alriro.newsticker.view.StickerPagerSlidingTabStrip;

/**
 * sticker布局
 */
public class StickerLayout extends FrameLayout {

    private IgnoreRecycleImageView bg;
    private StickerPagerAdapter pagerAdapter;
    private int pagerPos;
    private FrameLayout btnBack;
    private TextView titleSticker;//头部文字
    private ViewPager pager;

    public StickerLayout(@NonNull Context context) {
        this(context, null);
    }

    public StickerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout(){
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_sticker, this, true);

        //初始化view
        btnBack = findViewById(R.id.btn_back_sticker);
        bg = findViewById(R.id.sticker_bg);
        pager = findViewById(R.id.sticker_pager);
        StickerPagerSlidingTabStrip bar = findViewById(R.id.sticker_bar);
        bar.setTabPaddingLeftRight(2);

        //初始化adapter
        if (pagerAdapter != null) {
            pagerAdapter.dispose();
            pagerAdapter = null;
        }

        // getMyContext casts the view's context, so building this layout in any other kind of
        // context throws ClassCastException.
        pagerAdapter = new StickerPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext());
        pager.setAdapter(pagerAdapter);
        bar.setViewPager(pager);

        // View.setOnClickListener makes the view clickable even with a null listener, so taps on
        // the panel's background are consumed here and do not reach the views underneath.
        setOnClickListener(null);

        setStickerBg();

        titleSticker = findViewById(R.id.title_sticker);

    }

    private FragmentActivityTemplate getMyContext(){
        // Throws ClassCastException if the context is not a FragmentActivityTemplate.
        return (FragmentActivityTemplate) getContext();
    }

    /**
     * 设置标题字体
     * @param typeface Typeface
     */
    public void setTitleTypeface(Typeface typeface){
        titleSticker.setTypeface(typeface);
    }

    /**
     * 设置当前页索引
     * @param item 索引
     */
    public void setPagerItem(int item){
        pager.setCurrentItem(item);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        btnBack.setOnClickListener(listener);
    }
    public interface OnStickerItemClickListener{
        void stickerItemClick(StickerRes res,int pagerPos,int itemPos);
    }

    /**
     * Does nothing after dispose, because the adapter is then null. The listener is called without
     * a null check, so it must be non-null. pagerPos is the pager's current item at click time,
     * which is the page the user can see.
     */
    public void OnStickerItemClickListener(final OnStickerItemClickListener listener) {

        if (pagerAdapter != null) {
            pagerAdapter.setOnItemClickListener(new StickerLayoutFragment.OnItemClickListener() {
                @Override
                public void item(WBRes res, int pos) {
                    pagerPos = pager.getCurrentItem();
                    listener.stickerItemClick((StickerRes) res, pagerPos, pos);
                }
            });
        }
    }

    public void setStickerBg() {
        //初始化背景图
        BitmapUtil.RecycleImageView(bg);
        // Recycles the previous bitmap first, so that repeated calls do not leave the old image's
        // bitmap alive, then loads bg/blur.jpg from assets.
        bg.setImageBitmap(BitmapUtil.getImageFromAssetsFile(getResources(), "bg/blur.jpg", 2));

    }

    public void dispose(){
        BitmapUtil.RecycleImageView(bg);
        if (pagerAdapter != null) {
            pagerAdapter.setOnItemClickListener(null);
            pagerAdapter.dispose();
            pagerAdapter = null;
        }

        // The pool is a singleton that the sticker grid adapters also read, so clearing it drops
        // icons shared by every page.
        StickerBitmapPool.getInstance().clear();
    }

    /**
     * Returns null once the adapter is disposed, or when the position is past the menu count.
     */
    public StickerTypeEnum getStickerTypeEnum(int position){
        if (pagerAdapter != null)
            return pagerAdapter.getStickerTypeEnum(position);
        return null;
    }

}
