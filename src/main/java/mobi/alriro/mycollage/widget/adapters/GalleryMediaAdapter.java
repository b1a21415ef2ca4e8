/*
 * Shows a cursor of photos (media type 1) or videos (any other type) as a grid of square
 * thumbnails and tracks which items the user has picked, in pick order. The list
 * mMediaListSelected is the only source of each cell's number: bindView and updateMediaSelected
 * both take a cell's mark from its 1-based index there. mPickerImageViewSelected holds the views
 * that carry a mark, so that a removal can renumber them in place. Thumbnails arrive
 * asynchronously from the shared IconBitmapPool. setNumColumns must be called before any pick can
 * succeed, because that value is the cap on selected items.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.utils.IconBitmapPool;
import mobi.alriro.mycollage.widget.MyPickerImageView;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.utils.MediaUtils;
import vn.tungdx.mediapicker.widget.PickerImageView;

public class GalleryMediaAdapter extends CursorAdapter implements AbsListView.RecyclerListener {


	private Context mContext;

	private int mMediaType;
	/**
	 * Replaced by the caller's list when one is passed to the constructor or to
	 * setMediaSelectedList, so picks are shared without copying; list order is pick order and
	 * gives each item's number.
	 */
	private List<MediaItem> mMediaListSelected = new ArrayList<MediaItem>();
	private int mItemHeight = 0;
	private int mNumColumns = 0;
	private MediaOptions mMediaOptions;
	private RelativeLayout.LayoutParams mImageViewLayoutParams;
	private AbsListView.LayoutParams mGridViewLayoutParams;
	/**
	 * Views currently showing a selection mark; bindView, onMovedToScrapHeap and
	 * updateMediaSelected add and remove entries as marks appear and disappear.
	 */
	private List<PickerImageView> mPickerImageViewSelected = new ArrayList<PickerImageView>();
	private IconBitmapPool iconBitmapPool;
	/**
	 * Every holder newView has created, so release can recycle each thumbnail, including those not
	 * currently on screen.
	 */
	private List<ViewHolder> holderList;

	private class ViewHolder{
		MyPickerImageView imageView;
		TextView numSelected;
		FrameLayout selected;

		/**
		 * URI this cell last requested a bitmap for; the load callback compares against it and
		 * drops results that arrive after the cell was rebound to another item.
		 */
		Uri showUri;
	}

	public GalleryMediaAdapter(Context context, Cursor cursor, int flags, List<MediaItem> list, int mediaType, MediaOptions options) {
		super(context, cursor, flags);
		mContext = context;
		if (list != null) {
			mMediaListSelected = list;
		}
		mMediaType = mediaType;
		mMediaOptions = options;

		// Cells are squares a quarter of the screen width; a 1080 px wide screen gives 270 px
		// cells.
		final int imageViewSize = ScreenInfoUtil.screenWidth(context) / 4;

		mImageViewLayoutParams = new RelativeLayout.LayoutParams(imageViewSize,imageViewSize);

		mGridViewLayoutParams = new AbsListView.LayoutParams(imageViewSize,imageViewSize);

		iconBitmapPool = IconBitmapPool.getSingleton();

		holderList = new ArrayList<>();
	}

	public GalleryMediaAdapter(Context context, Cursor cursor, int flags, int mediaType, MediaOptions options) {
		this(context, cursor, flags, null, mediaType, options);
	}

	@Override
	public void bindView(final View view, Context context, Cursor cursor) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		final Uri uri;
		// media type 1: photo, otherwise video
		if (mMediaType == 1) {
			uri = MediaUtils.getPhotoUri(cursor);
		} else {
			uri = MediaUtils.getVideoUri(cursor);
		}

		// The cell shows its own item's mark and number, so a recycled cell keeps none of another
		// item's, and a selected cell joins the views that removals renumber.
		int number = mMediaListSelected.indexOf(new MediaItem(mMediaType, uri)) + 1;
		holder.imageView.setSelected(number > 0);
		holder.imageView.setNumber(number);
		holder.imageView.setUri(uri);
		// Removing first stops a view that is rebound while already marked from being listed
		// twice.
		mPickerImageViewSelected.remove(holder.imageView);
		if (number > 0) mPickerImageViewSelected.add(holder.imageView);

		// The old thumbnail is dropped before the placeholder is shown: when the pool reports
		// caching it is only detached, otherwise it is recycled.
		if(iconBitmapPool.isCache()){
			holder.imageView.setImageBitmap(null);
		}else{
			BitmapUtil.RecycleImageView(holder.imageView);
		}
		holder.imageView.setImageResource(R.drawable.shape_gallery_default);

		// A new load starts only when the cell shows a different item or has no real bitmap yet.
		if(!uri.equals(holder.showUri) || !holder.imageView.isShowBitmap()){
			holder.showUri = uri;
			boolean needRefresh = iconBitmapPool.getBitmap(context, uri, new OnBitmapCropListener() {
				@Override
				public void onBitmapCropFinish(Bitmap bitmap) {
					if(holder.showUri != null && holder.showUri.equals(uri)){
						if(bitmap != null && !bitmap.isRecycled()){
							holder.imageView.setImageBitmap(bitmap);
						}else{
							// A null or recycled result shows the failure icon instead of the
							// placeholder.
							holder.imageView.setImageResource(R.mipmap.img_pic_fail);
						}
					}
				}
			});
			// A true result from the pool triggers a rebind of the whole grid.
			if(needRefresh){
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		View view = View.inflate(context, R.layout.item_gallery_media, null);
		view.setPadding(4,4,4,4);
		holder.imageView = view.findViewById(R.id.thumbnail);
		holder.selected = view.findViewById(R.id.layout_selected);
		holder.numSelected = view.findViewById(R.id.num_selected);
		RelativeLayout.LayoutParams matchParentLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		holder.imageView.setLayoutParams(matchParentLp);
		holder.selected.setLayoutParams(matchParentLp);
		view.setLayoutParams(mGridViewLayoutParams);

		view.setTag(holder);
		holderList.add(holder);
		return view;
	}

	public boolean hasSelected() {
		return mMediaListSelected.size() > 0;
	}

	/**
	 * Matches on each item's origin URI, whereas isSelected(MediaItem) relies on MediaItem
	 * equality.
	 */
	public boolean isSelected(Uri uri) {
		if (uri == null) {
			return false;
		}
		for (MediaItem item : mMediaListSelected) {
			if (item.getUriOrigin().equals(uri))
				return true;
		}
		return false;
	}

	public boolean isSelected(MediaItem item) {
		return mMediaListSelected.contains(item);
	}

	/**
	 * In single-pick mode the list is cleared first, so the new item replaces the previous pick;
	 * an item already present is not added twice.
	 */
	public void setMediaSelected(MediaItem item) {
		syncMediaSelectedAsOptions();
		if(!mMediaListSelected.contains(item))
		mMediaListSelected.add(item);
	}

	/**
	 * Bound to the looper of the thread that constructs the adapter; it posts the limit toast.
	 */
	private Handler handler = new Handler();

	/**
	 * Present items are removed and the remaining marks renumbered; absent items are added only
	 * while the list holds fewer than mNumColumns entries, and otherwise a limit toast is posted.
	 */
	public void updateMediaSelected(MediaItem item, PickerImageView imageView) {
		if (mMediaListSelected.contains(item)) {
			mMediaListSelected.remove(item);
			imageView.setSelected(false);

			((MyPickerImageView)imageView).setUri(null);
			mPickerImageViewSelected.remove(imageView);
			// Each remaining marked view is renumbered by its item's position: with picks A, B, C
			// and A removed, B's view becomes 1 and C's becomes 2.
			for (PickerImageView selectedView : mPickerImageViewSelected){
				Uri uri = ((MyPickerImageView)selectedView).getUri();
				int number = 1;
				for (MediaItem selectItem : mMediaListSelected){
					if(selectItem.getUriOrigin().equals(uri)){
						((MyPickerImageView)selectedView).setNumber(number);
						((MyPickerImageView)selectedView).invalidate();
					}
					number++;
				}
			}

		} else {

			// mNumColumns serves as the pick limit; at its default of 0 every add falls through to
			// the toast branch.
			if(mMediaListSelected.size() < mNumColumns){

				// In single-pick mode the old pick has just been dropped, so its view must lose
				// its mark too.
				if (syncMediaSelectedAsOptions()) {

					for (PickerImageView selectedView : mPickerImageViewSelected){
						selectedView.setSelected(false);
					}
					mPickerImageViewSelected.clear();
				}
				mMediaListSelected.add(item);
				imageView.setSelected(true);

				mPickerImageViewSelected.add(imageView);
			}else if(mMediaListSelected.size() >= mNumColumns){
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, "Please select " + mNumColumns+" photo only.", Toast.LENGTH_SHORT).show();
					}
				});
			}


		}

		// Recomputed for the tapped view whichever branch ran: 0 after a removal or a rejected
		// add, otherwise the item's 1-based position.
		int number = mMediaListSelected.indexOf(item) + 1;

		((MyPickerImageView)imageView).setNumber(number);
		((MyPickerImageView)imageView).setUri(item.getUriOrigin());

		((MyPickerImageView)imageView).invalidate();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<MediaItem> getMediaSelectedList() {
		return mMediaListSelected;
	}

	public void setMediaSelectedList(List<MediaItem> list) {
		mMediaListSelected = list;
	}

	/**
	 * mMediaListSelected included all selected photos or videos at any time,
	 * it should be synchronized with the option: "MediaOptions".
	 *
	 * @return true if mMediaSelected has changed.
	 */
	private boolean syncMediaSelectedAsOptions() {
		// Types other than 1 and 2 leave the list untouched and report no change.
		switch (mMediaType) {
			// photo
			case 1:
				if (!mMediaOptions.canSelectMultiPhoto()) {
					mMediaListSelected.clear();
					return true;
				}
				break;

			// video
			case 2:
				if (!mMediaOptions.canSelectMultiVideo()) {
					mMediaListSelected.clear();
					return true;
				}
				break;
		}
		return false;
	}

	public void setMediaType(int type) {
		mMediaType = type;
	}

	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
	}

	public int getNumColumns(){
		return mNumColumns;
	}

	/**
	 * An unchanged height returns early and avoids a rebind; a new height makes the image params
	 * square at that size.
	 */
	public void setItemHeight(int height) {
		if (height == mItemHeight)
			return;
		mItemHeight = height;
		mImageViewLayoutParams.height = height;
		mImageViewLayoutParams.width = height;
		notifyDataSetChanged();
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		PickerImageView imageView = view.findViewById(R.id.thumbnail);
		mPickerImageViewSelected.remove(imageView);
	}

	/**
	 * Clears the marked views and recycles the thumbnail of every holder created; the holders are
	 * then forgotten.
	 */
	public void release(){
		mPickerImageViewSelected.clear();
		for(ViewHolder holder : holderList){
			BitmapUtil.RecycleImageView(holder.imageView);
		}
		holderList.clear();
	}

}
