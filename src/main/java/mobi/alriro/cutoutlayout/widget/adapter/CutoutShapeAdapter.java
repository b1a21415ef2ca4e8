/*
 * Feeds the shape strip. Each row shows the icon of the ShapeManager resource at its position, and
 * only the row at selectPos shows the selection mark. The count and the items both come from the
 * ShapeManager instance for the given context. A tap calls the listener with the row's view,
 * position and resource, then moves the selection and rebinds the old and new rows.
 */
package mobi.alriro.cutoutlayout.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.cutoutlayout.R;
import mobi.alriro.cutoutlayout.res.ShapeManager;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class CutoutShapeAdapter extends RecyclerView.Adapter<CutoutShapeAdapter.ViewHolder> {

    private ShapeManager shapeManager;
    private Context mContext;
    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    private int selectPos=0;

    private OnItemClickListener listener;

    public CutoutShapeAdapter(Context mContext) {
        this.mContext=mContext;
        this.shapeManager=ShapeManager.getInstance(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_shape, null, true);
        // The view is inflated without a parent, so its params are set here: 80dp wide and
        // MATCH_PARENT high.
        view.setLayoutParams(new RecyclerView.LayoutParams(ScreenInfoUtil.dip2px(mContext,80), ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        WBRes res=shapeManager.getRes(position);
        holder.resImg.setImageBitmap(res.getIconBitmap());
        holder.itemView.setTag(res);
        // Set on every bind, because recycled rows may still carry the mark from an earlier
        // position.
        holder.selectImg.setVisibility(position == selectPos ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. The listener is called before the
                // selection moves and must be set by the time any row is tapped.
                listener.itemClick(holder.itemView,position,shapeManager.getRes(position));
                setSelectPos(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return shapeManager.getCount();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView resImg,selectImg;
        public ViewHolder(View itemView) {
            super(itemView);
            resImg=itemView.findViewById(R.id.img_res);
            selectImg=itemView.findViewById(R.id.img_select);
        }
    }

    /**
     * Rebinding both old and new rows keeps exactly one mark on screen; going from row 0 to row 3
     * rebinds rows 0 and 3. Reselecting the current row notifies that row twice.
     */
    public void setSelectPos(int selectPos) {
        int oldPos=this.selectPos;
        this.selectPos = selectPos;
        notifyItemChanged(oldPos);
        notifyItemChanged(this.selectPos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(View view, int pos, WBRes res);
    }
}
