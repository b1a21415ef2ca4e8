/*
 * Builds a horizontal strip of effect entries from an FxListAdapter inside the same
 * view_filter_bar layout that FilterBarView inflates, and reports taps through its own listener
 * type. A tap at position i looks up resource i and the total count in the FxArtManager singleton,
 * so the adapter's order must match the manager's. selectFilter maps the other way, from a filter
 * type to a manager index, and dispose hands cleanup to the adapter.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.manager.FxArtManager;
import mobi.alriro.mycollage.widget.adapters.FxListAdapter;

public class FxBarView extends FrameLayout {

    private FxListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * This has the same shape as FilterBarView.OnFilterBarViewListener but is a separate nested
     * type, so one object serves both bars only if it implements both interfaces.
     */
    public interface OnFilterBarViewListener {
        void resourceFilterChanged(WBRes newres, String prefix, int totalCount, int index);

        void onFilterBarDisappear();
    }

    private OnFilterBarViewListener mListener;

    /**
     * Only a Context constructor exists, so this view cannot be created from XML by the layout
     * inflater.
     */
    public FxBarView(Context context) {
        super(context);
        iniView();
    }

    public void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_bar, this, true);

        adapter = new FxListAdapter(getContext());
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is used directly as the FxArtManager index, and the prefix argument
                // is always null.
                if (mListener != null) {
                    FxArtManager manager = FxArtManager.getSingletManager(getContext());
                    mListener.resourceFilterChanged(manager.getRes(i), null,
                            manager.getCount(), i);
                }
            }
        });
        // recycler_view comes from the layout inflated above, so the inflation must happen before
        // this lookup.
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (null == bitmap || edgeLength <= 0)
            return null;

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;

            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }

            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;

            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }

    /**
     * Converts the type to the FxArtManager index and asks the adapter to mark that position.
     */
    public void selectFilter(GPUFilterType type) {
        FxArtManager manager = FxArtManager.getSingletManager(getContext());
        if (adapter != null)
            adapter.selectFilter(manager.getIndexOf(type));
    }

    public void dispose() {
        if (adapter != null) adapter.dispose();
    }

    public OnFilterBarViewListener getmListener() {
        return mListener;
    }

    /**
     * Passing null silences taps, because the click handler checks the listener before calling it.
     */
    public void setmListener(OnFilterBarViewListener mListener) {
        this.mListener = mListener;
    }
}
