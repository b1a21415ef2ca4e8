/*
 * Lists the effects of the shared FxArtManager in a RecyclerView, each with an optional text label
 * and a selection mark. Unlike the filter list, the icon is set synchronously from the resource
 * and there is no adjust icon. A click reports the position to the listener, and selectFilter then
 * rebinds the old and new rows. selectFilter can also be called directly to preselect an effect.
 * dispose releases the icons of all created holders and then the manager.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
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
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.manager.FxArtManager;

public class FxListAdapter extends RecyclerView.Adapter<FxListAdapter.FilterHolder> {
	
	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Selected row, 0 by default.
	 */
	private int selectpos;

	private Context mContext;
	private FxArtManager manager;
	private List<FilterHolder> holders;

	public FxListAdapter(Context mContext) {
		this.mContext = mContext;
		manager = FxArtManager.getSingletManager(mContext);
		holders=new ArrayList<>();
	}

	@Override
	public FilterHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Uses its own cell layout but the same ids as the filter cell, so the small-screen
		// resizing matches the filter list.
		final View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_fx_item, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));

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
	public void onBindViewHolder(FilterHolder holder, final int position) {
		// The cast assumes every manager entry is a GPUFilterRes; its icon is read synchronously
		// here instead of through a callback.
		final GPUFilterRes res = (GPUFilterRes) manager.getRes(position);
		holder.icon.setImageBitmap(res.getIconBitmap());
		// Labels can be hidden per effect; INVISIBLE keeps the space the text takes up.
		if (res.getIsShowText()) {
			holder.name.setText(res.getShowText());
			holder.name.setVisibility(View.VISIBLE);
		}else {
			holder.name.setVisibility(View.INVISIBLE);
		}
		if (position == selectpos) {
			holder.img_selected.setVisibility(View.VISIBLE);
		} else {
			holder.img_selected.setVisibility(View.INVISIBLE);
		}

		// The selection moves only when a listener is set, and only after the listener has been
		// told the position; the view and id arguments are null and 0.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(null, null, position,0);
					selectFilter(position);
				}
			}
		});
		// On small screens the label's top margin is removed; the cast assumes a LinearLayout
		// parent.
		if(SysConfig.isMinScreen()){
			LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) holder.name.getLayoutParams();
			layoutParams.topMargin=0;
			holder.name.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Rebinds the new row and the previous one so the mark moves. For example, moving from 1 to 3
	 * rebinds rows 3 and 1.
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
	 * Releases the icons of all created holders, then disposes the effect manager.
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
	 * Looks up the cell's views once; the mark view uses the same id as the mask in the other
	 * lists.
	 */
	public class FilterHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private View img_selected;
		private TextView  name;

		public FilterHolder(View v) {
			super(v);
			icon = v.findViewById(R.id.list_item_image);
			name = v.findViewById(R.id.filter_item_name_text);
			img_selected = v.findViewById(R.id.bg_icon_image_mask);
			name.setTypeface(MyCollageApplication.TextFont);
		}
	}


}
