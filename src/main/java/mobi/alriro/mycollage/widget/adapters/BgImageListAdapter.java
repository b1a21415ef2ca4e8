/*
 * Feeds a RecyclerView with the background choices of one BgResType, taken by index from the
 * shared BgImageManager. onCreateViewHolder inflates each cell and shrinks it on small screens.
 * onBindViewHolder fills in the icon, the name and the selection mask. A click reports the
 * position to the listener and then moves the mask by rebinding the old and new rows. selectpos is
 * the only selection state; it is set by clicks or by setSelectPos. Every holder created is kept
 * so that dispose can release all icon bitmaps.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.BgResType;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.res.BgImageRes;

public class BgImageListAdapter extends RecyclerView.Adapter<BgImageListAdapter.BgListHolder> {

	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Index of the highlighted row. Java's default makes it 0, so the first item is marked until
	 * something else is selected.
	 */
	private int selectpos;

	private Context mContext;
	private BgImageManager bgImageManager;
	/**
	 * Chooses which of the manager's lists this adapter shows. getRes and getCount both take it,
	 * so rows and count come from the same list. The constructor always overwrites the COLOR
	 * default.
	 */
	private BgResType bgResType= BgResType.COLOR;
	/**
	 * Every holder ever created, kept so dispose can reach icons that are not currently bound;
	 * nothing in this class removes entries.
	 */
	private List<BgListHolder> holders;

	public BgImageListAdapter(Context mContext,BgResType bgResType) {
		this.mContext = mContext;
		bgImageManager = BgImageManager.getInstance(mContext);
		holders=new ArrayList<>();
		this.bgResType=bgResType;
	}

	@Override
	public BgListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		final View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_bg_image_item, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
		// On small screens the cell is forced to 70dp wide with a 50dp square image box, replacing
		// the layout's own sizes. dip2px turns dp into pixels for this display.
		if(SysConfig.isMinScreen()){
			View root_layout = view.findViewById(R.id.root_layout);
			root_layout.setLayoutParams(new ViewGroup.LayoutParams(ScreenInfoUtil.dip2px(mContext, 70),ViewGroup.LayoutParams.MATCH_PARENT));
			root_layout.setMinimumWidth(ScreenInfoUtil.dip2px(mContext,70));
			int width = ScreenInfoUtil.dip2px(mContext, 50);
			View img_rl = view.findViewById(R.id.bg_item_top_rl);
			img_rl.setLayoutParams(new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.WRAP_CONTENT));
			View img_layout = view.findViewById(R.id.bg_item_layout);
			img_layout.setLayoutParams(new RelativeLayout.LayoutParams(width,width));
		}
		BgListHolder holder = new BgListHolder(view);
		holders.add(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(BgListHolder holder, final int position) {

		// The manager returns a general resource; the cast assumes every entry of this type is a
		// BgImageRes.
		final BgImageRes res = (BgImageRes) bgImageManager.getRes(position,bgResType);
		holder.icon.setImageBitmap(res.getIconBitmap());
		// Colour entries show their display name, all other types their plain name.
		if (res.getBgType() == BgResType.COLOR) {
			holder.name.setText(res.getShowName());
		}else {
			holder.name.setText(res.getName());
		}
		if (position == selectpos) {
			// When the third colour entry (index 2) is selected it gets the white mask shape. Any
			// other selected row, or any row of another type, gets the usual mask.
			if(selectpos==2&&bgResType==BgResType.COLOR){
				holder.mask.setBackgroundResource(R.drawable.icon_collage_mask_shape_white);
				holder.mask.setVisibility(View.VISIBLE);
			}else {
				holder.mask.setBackgroundResource(R.drawable.icon_collage_mask_shape);
				holder.mask.setVisibility(View.VISIBLE);
			}
		} else {
			holder.mask.setVisibility(View.INVISIBLE);
		}

		// The listener captures the position this row was bound with. The selection only moves
		// when an item listener is set, and the listener is told before the rows are refreshed.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// Only the position carries meaning; the view and id arguments are passed as
					// null and 0.
					itemClickListener.onItemClick(null, null, position,0);
					selectFilter(position);
				}
			}
		});
		// On small screens the name loses its top margin; the cast assumes the name sits in a
		// RelativeLayout.
		if(SysConfig.isMinScreen()){
			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) holder.name.getLayoutParams();
			layoutParams.topMargin=0;
			holder.name.setLayoutParams(layoutParams);
		}
	}

	private void selectFilter(int pos) {
		int oldpos = selectpos;
		this.selectpos = pos;
		// A position of -1 updates selectpos but refreshes no row. Otherwise both the new row and
		// the previous row are rebound. For example, moving from 0 to 3 rebinds rows 3 and 0, so
		// only row 3 keeps the mask.
		if (pos != -1) {
			notifyItemChanged(pos);
			notifyItemChanged(oldpos);
		}
	}
	/**
	 * Stores the selection without refreshing any row, so it shows up when rows are next bound.
	 */
	public void setSelectPos(int pos){
		this.selectpos = pos;
	}


	@Override
	public void onViewRecycled(BgListHolder holder) {
		// Releases the icon when RecyclerView returns the holder to its pool; onBindViewHolder
		// sets a fresh bitmap before the holder is shown again.
		BitmapUtil.RecycleImageView(holder.icon);
	}

	@Override
	public int getItemCount() {
		return bgImageManager.getCount(bgResType);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Releases the icons of every holder ever created, whether or not it is currently bound.
	 */
	public void dispose() {
		for (BgListHolder holder:holders){
			BitmapUtil.RecycleImageView(holder.icon);
		}
	}


	public class BgListHolder extends RecyclerView.ViewHolder {
		private ImageView icon;

		private View mask;
		private TextView name;

		public BgListHolder(View v) {
			super(v);

			icon = v.findViewById(R.id.bg_icon_image);
			mask =   v.findViewById(R.id.bg_icon_image_mask);
			name = v.findViewById(R.id.bg_itme_name);
			name.setTypeface(MyCollageApplication.TextFont);
		}
	}
}
