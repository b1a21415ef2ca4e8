/*
 * Shows frame resources from a FrameListAdapter in a horizontal RecyclerView and forwards click
 * handling and selection to that adapter. Both constructors run iniView, so the adapter exists
 * before any setter is called. The view keeps no state of its own beyond the adapter, and dispose
 * hands cleanup to it.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.res.FrameImageRes;
import mobi.alriro.mycollage.widget.adapters.FrameListAdapter;

public class FrameBarView extends FrameLayout {

    private FrameListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;


    public FrameBarView(Context context) {
        super(context);
        iniView();
    }

    public FrameBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    public void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_frame_bar, this, true);
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FrameListAdapter(getContext());

        recyclerView.setAdapter(adapter);


    }

    public void dispose() {
        if (adapter != null) adapter.dispose();
    }

    /**
     * No listener is stored in this view; each call hands the listener straight to the adapter.
     */
    public void setFrameOnItemClickListener(FrameListAdapter.OnClickResListener onClickResListener) {
        if (adapter != null) adapter.setOnItemClickListener(onClickResListener);
    }

    /**
     * Selection state lives only in the adapter; this view just forwards the frame resource to it.
     */
    public void setSelectRes(FrameImageRes frame) {
        if (adapter != null) {
            adapter.setSelectRes(frame);
        }
    }
}
