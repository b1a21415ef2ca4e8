/*
 * Shows the frames of the shared FrameImageManager in a RecyclerView, reusing the background item
 * layout for each cell. Binding sets the icon and name, and shows a mask on the row whose index
 * equals selectpos. Tapping an icon moves selectpos, hands the chosen FrameImageRes to an
 * OnClickResListener, and then rebinds the old and new rows. setSelectRes lets a caller preselect
 * a frame by its resource. Holders are collected so that dispose can release all icon bitmaps.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.manager.FrameImageManager;
import mobi.alriro.mycollage.resource.res.FrameImageRes;

public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.FrameListHolder> {

	private Context mContext;
	private FrameImageManager frameImageManager;
	/**
	 * Selected row, which is the first frame until something else is chosen.
	 */
	private int selectpos = 0;
	private OnClickResListener onItemClickListener;
	private List<FrameListHolder> holders;


	public FrameListAdapter(Context mContext) {
		this.mContext = mContext;
		frameImageManager = FrameImageManager.getInstance(mContext);
		holders=new ArrayList<>();
	}


	@Override
	public FrameListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Inflates the same cell layout as the background list, so the ids below and the
		// RelativeLayout cast for the name follow that layout.
		final View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_bg_image_item, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
		if(SysConfig.isMinScreen()){
			View root_layout = view.findViewById(R.id.root_layout);
			root_layout.setLayoutParams(new ViewGroup.LayoutParams(ScreenInfoUtil.dip2px(mContext, 70), ViewGroup.LayoutParams.MATCH_PARENT));
			root_layout.setMinimumWidth(ScreenInfoUtil.dip2px(mContext,70));
			int width = ScreenInfoUtil.dip2px(mContext, 50);
			View img_rl = view.findViewById(R.id.bg_item_top_rl);
			img_rl.setLayoutParams(new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.WRAP_CONTENT));
			View img_layout = view.findViewById(R.id.bg_item_layout);
			img_layout.setLayoutParams(new RelativeLayout.LayoutParams(width,width));
		}
        FrameListHolder holder = new FrameListHolder(view);
        holders.add(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(FrameListHolder holder, final int position) {
		// The cast assumes every entry of the manager is a FrameImageRes.
		final FrameImageRes res = (FrameImageRes) frameImageManager.getRes(position);
		holder.icon.setImageBitmap(res.getIconBitmap());
		holder.name.setText(res.getName());
		// Only the icon takes clicks, not the whole row. selectpos changes before the listener
		// runs, so the listener already sees the new selection. With no listener set, nothing
		// changes.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					int old = selectpos;
					selectpos = position;
					onItemClickListener.onClick(res);
					// Rebinds the previous row and then the new one so that only the new row shows
					// the mask. For example, moving from 2 to 5 rebinds row 2 and then row 5.
					notifyItemChanged(old);
					notifyItemChanged(position);
				}
			}
		});
		if (position == selectpos) {
			holder.mask.setVisibility(View.VISIBLE);
		} else {
			holder.mask.setVisibility(View.INVISIBLE);
		}
		if(SysConfig.isMinScreen()){
			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) holder.name.getLayoutParams();
			layoutParams.topMargin=0;
			holder.name.setLayoutParams(layoutParams);
		}

	}

	/**
	 * Looks the frame up by resource in the manager and stores its index; no row is refreshed
	 * here, so the mask moves when rows are next bound.
	 */
	public void setSelectRes(FrameImageRes res){
		selectpos = frameImageManager.getIndexOf(res);
	}

	@Override
	public void onViewRecycled(FrameListHolder holder) {
		// Frees the icon when a holder goes back to the pool; binding sets the icon again before
		// the holder is reused.
		BitmapUtil.RecycleImageView(holder.icon);
	}

	@Override
	public int getItemCount() {
		return frameImageManager.getCount();
	}

	public void setOnItemClickListener(OnClickResListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

    /**
     * Releases the icons of every holder created; unlike the filter and effect lists, the manager
     * is left untouched.
     */
    public void dispose() {
		for (FrameListHolder holder:holders){
			BitmapUtil.RecycleImageView(holder.icon);
		}
    }


    public class FrameListHolder extends RecyclerView.ViewHolder {

		private ImageView icon;
		private View mask;
		private TextView name;

		public FrameListHolder(View v) {
			super(v);

			icon = v.findViewById(R.id.bg_icon_image);
			name = v.findViewById(R.id.bg_itme_name);
			name.setTypeface(MyCollageApplication.TextFont);
			mask = v.findViewById(R.id.bg_icon_image_mask);
		}
	}

	/**
	 * Callback for a chosen frame, receiving the resource itself rather than a position.
	 */
	public interface OnClickResListener {
		void onClick(WBRes res);
	}
}
