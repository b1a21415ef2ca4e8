/*
 * Builds a horizontal, tappable strip of the filters held by the FilterArtManager singleton and
 * reports taps to an OnFilterBarViewListener. On construction iniView inflates the layout, shrinks
 * the optional source bitmap to a centred 125-pixel square and sets it as the source of each
 * filter resource, then wires a FilterListAdapter into the RecyclerView. Taps and selectFilter
 * both map between adapter positions and manager indices, so the list order and the manager's
 * order must match. dispose releases the square bitmap and the adapter.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.instafilter.resource.GPUFilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.manager.FilterArtManager;
import mobi.alriro.mycollage.widget.adapters.FilterListAdapter;

public class FilterBarView extends FrameLayout {

    private FilterListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the result of centerSquareScaleBitmap after iniView. That is the caller's own bitmap
     * when either side is 125 pixels or less, and null when no bitmap was given.
     */
    private Bitmap srcBitmap;

    /**
     * resourceFilterChanged carries the chosen resource, a prefix that this view always passes as
     * null, the filter count and the tapped index.
     */
    public interface OnFilterBarViewListener {
        void resourceFilterChanged(WBRes newres, String prefix, int totalCount, int index);
        void onFilterBarDisappear();
    }

    private OnFilterBarViewListener mListener;

    public FilterBarView(Context context) {
        super(context);
        iniView();
    }

    /**
     * Only this constructor sets srcBitmap, and it must do so before iniView, which reads the
     * field.
     */
    public FilterBarView(Context context, Bitmap bm) {
        super(context);
        srcBitmap = bm;
        iniView();
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    public void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_bar, this, true);

        FilterArtManager artmanager = FilterArtManager.getSingletManager(getContext());
        // With no bitmap this yields null, so every resource is given null as its source.
        srcBitmap = centerSquareScaleBitmap(srcBitmap, 125);
        // Each resource is cast to GPUFilterRes, so a manager holding any other resource type
        // would throw ClassCastException here.
        for (int i = 0; i < artmanager.getCount(); i++)
            ((GPUFilterRes)artmanager.getRes(i)).setSRC(srcBitmap);

        adapter = new FilterListAdapter(getContext());
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is used directly as the manager index, and the count comes
                // from the manager, not the adapter.
                if (mListener != null) {
                    FilterArtManager manager = FilterArtManager.getSingletManager(getContext());
                    mListener.resourceFilterChanged(manager.getRes(i), null,
                            manager.getCount(), i);
                }
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Scales the bitmap so its shorter side equals edgeLength, then crops the centred square. For
     * example, 500x250 with 125 gives longerEdge 125*500/250 = 250, a 250x125 scale and a crop at
     * x 62, y 0. Returns null for null input, a non-positive edge or a throwing scale or crop, and
     * returns the input unchanged when either side is not larger than edgeLength.
     */
    private Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength)
    {
        if (null == bitmap || edgeLength <= 0)
            return null;

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if (widthOrg > edgeLength && heightOrg > edgeLength)
        {
            int longerEdge = edgeLength*Math.max(widthOrg, heightOrg)/Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;

            try{
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            }
            catch(Exception e)
            {
                return null;
            }

            // Integer halving drops the odd pixel: (250-125)/2 = 62 leaves 62 pixels on the left
            // and 63 on the right.
            int xTopLeft = (scaledWidth-edgeLength)/2;
            int yTopLeft = (scaledHeight-edgeLength)/2;

            try{
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                // A square source scales to the crop itself, which createBitmap may hand back.
                if (result != scaledBitmap) scaledBitmap.recycle();
            }
            catch(Exception e)
            {
                return null;
            }
        }

        return result;
    }

    /**
     * Converts the type to the manager's index and passes that position to the adapter to mark as
     * selected.
     */
    public void selectFilter(GPUFilterType type) {
        FilterArtManager manager = FilterArtManager.getSingletManager(getContext());
        if (adapter != null)
            adapter.selectFilter(manager.getIndexOf(type));
    }

    /**
     * This recycles srcBitmap even when it is the caller's own bitmap, so the caller must not draw
     * that bitmap afterwards. Nulling the field keeps a second dispose from touching it.
     */
    public void dispose() {
        if (null != srcBitmap && !srcBitmap.isRecycled())
            srcBitmap.recycle();
        srcBitmap = null;
        if (adapter != null) adapter.dispose();
    }

    public OnFilterBarViewListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFilterBarViewListener mListener) {
        this.mListener = mListener;
    }
}
