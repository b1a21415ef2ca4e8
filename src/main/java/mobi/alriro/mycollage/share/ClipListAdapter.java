/*
 * Lists the captions held in MyCollageApplication.stringList as text rows, one per entry. It keeps
 * no copy, so its count and rows follow the shared list, and the owner must call
 * notifyDataSetChanged after the list changes. A click on a row goes to the optional listener with
 * the row's position.
 */
package mobi.alriro.mycollage.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;

/**
 * Rows of MyCollageApplication.stringList in list order, so a row's position is its index there.
 */
public class ClipListAdapter extends BaseAdapter {

    /**
     * position is the row's index in stringList when the row was bound.
     */
    public interface OnItemClickListener {
        void itemClick(View v, int position);
    }

    private Context context;
    private OnItemClickListener onItemClickListener;

    public ClipListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return MyCollageApplication.stringList.size();
    }

    @Override
    public Object getItem(int position) {
        return MyCollageApplication.stringList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry that moves in the list changes its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused when one is given. The inflated row's root must be a
            // TextView, as the cast below assumes.
            convertView = LayoutInflater.from(context).inflate(R.layout.clip_list_item, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(MyCollageApplication.stringList.get(position));
        textView.setTypeface(MyCollageApplication.TextFont);
        // Each bind makes a new click handler that captures this bind's position and replaces the
        // handler from the row's earlier use. The listener field is read at click time, so a click
        // does nothing while no listener is set.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(v, position);
                }
            }
        });
        return convertView;
    }
}
