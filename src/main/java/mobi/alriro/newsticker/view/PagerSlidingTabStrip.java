/*
 * Binds a horizontal row of tab views to a ViewPager and draws the page line and the dot itself in
 * onDraw. setViewPager must come first: it stores the pager, listens for scrolling and selection,
 * and builds the tabs. notifyDataSetChanged rebuilds the tabs from the adapter's count, each one
 * made by the overridable createTab. Scrolling updates currentPosition and currentOffset so the
 * line slides between two tabs. A selection recolours the tabs and scrolls the row to centre the
 * chosen one.
 */
package mobi.alriro.newsticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

/**
 * Scrollable row of tabs bound to a ViewPager: one tab per page, a line under the current page and
 * an optional dot on one tab. Tabs show the adapter's page titles; subclasses make icon tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds the tabs in page order, so child i is the tab of page i; onDraw and updateTabs rely on
     * that.
     */
    protected LinearLayout tabsContainer;
    /**
     * Null until setViewPager; notifyDataSetChanged and createTab read it without a check.
     */
    protected ViewPager pager;
    private int currentPosition;
    /**
     * How far, from 0 to below 1, the pager has moved from currentPosition toward the next page.
     */
    private float currentOffset;
    private int dotsPosition = -1;
    private int tabPadding;
    private int indicatorHeight;
    private int dotRadius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width when the tabs are narrower.
        setFillViewport(true);
        // Without this, the ViewGroup skips onDraw and neither the line nor the dot would appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabPadding = ScreenInfoUtil.dip2px(context, 12);
        indicatorHeight = ScreenInfoUtil.dip2px(context, 3);
        dotRadius = ScreenInfoUtil.dip2px(context, 3);
    }

    public void setTabPaddingLeftRight(int padding) {
        // Only tabs built afterwards use the new padding; existing ones change on the next
        // notifyDataSetChanged.
        tabPadding = padding;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                // During a drag only a redraw is needed; the tab colours change on selection.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentOffset = 0;
                updateTabs();
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // A pager without an adapter gives an empty strip.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = createTab(i);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking only moves the pager; the strip then follows through
                    // onPageSelected.
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // After a rebuild, the line and colours follow the pager's page, not the old position.
        currentPosition = pager.getCurrentItem();
        updateTabs();
    }

    /**
     * Builds the view of one tab; the base strip shows the page title.
     */
    protected View createTab(int position) {
        TextView tab = new TextView(getContext());
        tab.setText(pager.getAdapter().getPageTitle(position));
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        return tab;
    }

    /** A tab showing an icon, for the strips whose adapter gives one per page. */
    protected View createIconTab(Bitmap icon) {
        ImageView tab = new ImageView(getContext());
        tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tab.setAdjustViewBounds(true);
        tab.setImageBitmap(icon);
        return tab;
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // setSelected lets state-based backgrounds react; text tabs are also recoloured
            // directly.
            tab.setSelected(i == currentPosition);
            if (tab instanceof TextView)
                ((TextView) tab).setTextColor(i == currentPosition ? Color.BLACK : Color.GRAY);
        }
        View current = tabsContainer.getChildAt(currentPosition);
        if (current != null)
            smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
        invalidate();
    }

    /**
     * Marks the tab at position with a dot; -1 shows no dot.
     */
    public void setDotsPosition(int position) {
        dotsPosition = position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing is drawn when there are no tabs or the position points past the last one.
        if (count == 0 || currentPosition >= count)
            return;
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // For example, current tab 0..100, next tab 100..250 and offset 0.5 give a line from 50 to
        // 175.
        if (currentOffset > 0 && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // The line's colour; the line is indicatorHeight tall and sits on the bottom edge.
        paint.setColor(0xFF1DE9B6);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
        if (dotsPosition >= 0 && dotsPosition < count) {
            View tab = tabsContainer.getChildAt(dotsPosition);
            paint.setColor(0xFFFF3D00);
            // The dot's centre is two radii in from the tab's right edge and two radii below the
            // top, e.g. radius 6 px gives (right-12, 12).
            canvas.drawCircle(tab.getRight() - dotRadius * 2, dotRadius * 2, dotRadius, paint);
        }
    }
}
