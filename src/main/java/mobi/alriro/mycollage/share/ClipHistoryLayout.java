/*
 * Shows the caption history: it inflates its layout into itself and binds a ClipListAdapter to the
 * list. The owner hooks the back button and row clicks through the two setters. The adapter reads
 * the shared history list directly, so the view only refreshes when it is attached again.
 */
package mobi.alriro.mycollage.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import mobi.alriro.mycollage.R;

/**
 * 剪贴板历史：返回键和历史文字列表
 */
public class ClipHistoryLayout extends FrameLayout {

    private ClipListAdapter adapter;

    public ClipHistoryLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.clip_history_layout, this, true);
        // One adapter per view. A listener set later through setClipListViewOnItemClickListener
        // also reaches rows already drawn, because each row reads the adapter's listener when it
        // is clicked.
        adapter = new ClipListAdapter(context);
        ((ListView) findViewById(R.id.clip_list)).setAdapter(adapter);
    }

    public void setBtnClipBackClickListener(OnClickListener listener) {
        findViewById(R.id.clip_back).setOnClickListener(listener);
    }

    public void setClipListViewOnItemClickListener(ClipListAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list may have grown since the last time it was shown.
        adapter.notifyDataSetChanged();
    }
}
