/*
 * Lists the filters of the shared FilterArtManager in a RecyclerView, loading each icon
 * asynchronously and marking the selected filter. onBindViewHolder asks each GPUFilterRes for its
 * icon through a callback. The ImageView tag lets the callback drop an icon that arrives after the
 * holder has been rebound to another filter. A click passes the position to the listener, and
 * selectFilter then rebinds the old and new rows so the selection mark and adjust icon move.
 * dispose releases the icons of all created holders and then disposes the manager.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.instafilter.resource.GPUFilterRes;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.resource.WBAsyncPostIconListener;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.manager.FilterArtManager;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterHolder> {

	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Selected row index, 0 until changed; row 0 shows the selection mark but never the adjust
	 * icon.
	 */
	private int selectpos;

	private Context mContext;
	private FilterArtManager manager;
	/**
	 * All holders created, so that dispose can reach icons of holders that are not currently
	 * bound.
	 */
	private List<FilterHolder> holders;

	public FilterListAdapter(Context mContext) {
		this.mContext = mContext;
		manager = FilterArtManager.getSingletManager(mContext);
		holders=new ArrayList<>();
	}

	@Override
	public FilterHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		final View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_filter_item, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));

		// On small screens the cell becomes 70dp wide with a 50dp square image area. Here the
		// image's parent is a LinearLayout, so its layout params type differs from the background
		// cell's.
		if(SysConfig.isMinScreen()){
			View root_layout = view.findViewById(R.id.root_layout);
			root_layout.setLayoutParams(new ViewGroup.LayoutParams(ScreenInfoUtil.dip2px(mContext, 70), ViewGroup.LayoutParams.MATCH_PARENT));
			root_layout.setMinimumWidth(ScreenInfoUtil.dip2px(mContext,70));
			int width = ScreenInfoUtil.dip2px(mContext, 50);
			View img_rl = view.findViewById(R.id.filter_item_top_ll);
			img_rl.setLayoutParams(new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.WRAP_CONTENT));
			View img_layout = view.findViewById(R.id.filter_item_layout);
			img_layout.setLayoutParams(new LinearLayout.LayoutParams(width,width));
		}

		FilterHolder holder = new FilterHolder(view);
		holders.add(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(final FilterHolder holder, final int position) {

		// The cast assumes every manager entry is a GPUFilterRes.
		final GPUFilterRes res = (GPUFilterRes) manager.getRes(position);
		// The icon is delivered through a callback that can run after this method returns. The
		// holder is declared final so the callback can reach it; its tag drops an icon that comes
		// after the holder was bound to another filter.
		holder.icon.setTag(res);
		res.getAsyncIconBitmap(new WBAsyncPostIconListener() {
			@Override
			public void postIcon(Bitmap iconbit) {
				//防止在异步加载图像的时候，bitmap被提前释放，导致图像显示异常
				if (iconbit!=null && !iconbit.isRecycled() && holder.icon.getTag() == res){
					holder.icon.setImageBitmap(iconbit);
				}
			}
		});
		// When a filter's text flag is off, its name is set INVISIBLE rather than GONE, so the
		// text still takes up its space in the cell.
		if (res.getIsShowText()) {
			holder.name.setText(res.getShowText());
			holder.name.setVisibility(View.VISIBLE);
		}else {
			holder.name.setVisibility(View.INVISIBLE);
		}
		if (position == selectpos) {
			holder.img_selected.setVisibility(View.VISIBLE);
			// The adjust icon appears only on a selected filter other than position 0. For
			// example, selecting row 0 shows just the mark, while selecting row 4 shows both the
			// mark and the adjust icon.
			if(position!=0){
				holder.imgAdjust.setVisibility(View.VISIBLE);
			}else {
				holder.imgAdjust.setVisibility(View.INVISIBLE);
			}

		} else {
			holder.img_selected.setVisibility(View.INVISIBLE);
			holder.imgAdjust.setVisibility(View.INVISIBLE);
		}

		// The selection moves only when a listener is set, and only after the listener has been
		// given the position; the view and id arguments are null and 0.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(null, null, position,0);
					selectFilter(position);
				}
			}
		});
		// On small screens the name drops its top margin; the cast assumes a LinearLayout parent.
		if(SysConfig.isMinScreen()){
			LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) holder.name.getLayoutParams();
			layoutParams.topMargin=0;
			holder.name.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Refreshes the new row and the previous one for any pos; when the two are equal, the same row
	 * is simply rebound twice. Callers outside the adapter can use it to preselect a filter with
	 * an immediate redraw.
	 */
	public void selectFilter(int pos) {
		int oldpos = selectpos;
		this.selectpos = pos;
		notifyItemChanged(pos);
		notifyItemChanged(oldpos);
	}

	@Override
	public int getItemCount() {
		return manager.getCount();
	}

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Releases the icons of every created holder, then disposes the filter manager obtained from
	 * getSingletManager.
	 */
	public void dispose() {
		for (FilterHolder holder:holders){
			BitmapUtil.RecycleImageView(holder.icon);
		}
		if (null!=manager){
			manager.dispose();
		}
	}


	/**
	 * Looks up the cell's views once so that binding needs no further lookups; the name also gets
	 * the app-wide typeface here.
	 */
	public class FilterHolder extends RecyclerView.ViewHolder {

		private ImageView imgAdjust;
		private ImageView icon;
		private View img_selected;
		private TextView  name;

		public FilterHolder(View v) {
			super(v);

			imgAdjust = v.findViewById(R.id.adjsut_item_image);
			icon = v.findViewById(R.id.list_item_image);
			name = v.findViewById(R.id.filter_item_name_text);
			img_selected = v.findViewById(R.id.bg_icon_image_mask);
			name.setTypeface(MyCollageApplication.TextFont);
		}
	}
}
