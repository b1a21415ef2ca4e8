/*
 * Draws one collage-template icon: a background image, a container for the template's cells, a
 * shadow view drawn from a LayoutPuzzle, two mask layers and a selection mask. The one-argument
 * addView and removeAllViews are redirected into the inner container, so children added from
 * outside land inside the icon instead of beside the inflated layers. On screens that SysConfig
 * reports as small, iniView shrinks the background and selection mask to 57 dp and the container
 * and shadow to 55 dp, each centred.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.collage.create.LayoutPuzzle;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.view.ShadowBackgroundView;

public class IconCollageView extends RelativeLayout {
    private ImageView bgImage;
    private RelativeLayout conteneur;
    private View selectMask;
    private ImageView maskImage;
    private ShadowBackgroundView icon_shadow_view;
    private ImageView maskAbove;

    private View.OnClickListener listener;

    public IconCollageView(Context context) {
        super(context);
        iniView();
    }

    /**
     * Until the conteneur lookup below completes, the overridden addView and removeAllViews do
     * nothing because their null checks fail.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_icon_collage, this, true);
        bgImage = findViewById(R.id.bg_image);
        conteneur = findViewById(R.id.conteneur);
        selectMask = findViewById(R.id.selected_mask);
        maskImage = findViewById(R.id.mask_image);
        icon_shadow_view = findViewById(R.id.icon_shadow_view);
        maskAbove = findViewById(R.id.mask_above);

        if(SysConfig.isMinScreen()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenInfoUtil.dip2px(getContext(), 57), ScreenInfoUtil.dip2px(getContext(), 57));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            bgImage.setLayoutParams(params);

            RelativeLayout.LayoutParams paramsConteneur = new RelativeLayout.LayoutParams(ScreenInfoUtil.dip2px(getContext(), 55), ScreenInfoUtil.dip2px(getContext(), 55));
            paramsConteneur.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            conteneur.setLayoutParams(paramsConteneur);

            RelativeLayout.LayoutParams Maskparams = new RelativeLayout.LayoutParams(ScreenInfoUtil.dip2px(getContext(), 57), ScreenInfoUtil.dip2px(getContext(), 57));
            Maskparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            selectMask.setLayoutParams(Maskparams);

            // The shadow view shares the container's params object, so it gets the same centred 55
            // dp size.
            icon_shadow_view.setLayoutParams(paramsConteneur);
        }
    }

    /**
     * Only this one-argument overload is redirected; the other addView overloads still add to this
     * RelativeLayout directly.
     */
    @Override
    public void addView(View child) {
        if (conteneur != null)
            conteneur.addView(child);
    }

    public void setPuzzle(LayoutPuzzle puzzle) {
        icon_shadow_view.setPuzzle(puzzle);
    }

    public void setShadowVisibility(int visibility){
        // Hardware rendering on the shadow view is turned off before every visibility change, not
        // only when it is shown.
        icon_shadow_view.disableHardwareRendering(icon_shadow_view);
        icon_shadow_view.setVisibility(visibility);
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgImage.setImageBitmap(bgBitmap);
    }

    public void setMaskImage(Bitmap maskBitmap) {
        maskImage.setImageBitmap(maskBitmap);
        // Shows the mask layer again if hideMaskImage had set it to GONE, so the new mask is
        // visible after this call.
        if(maskImage.getVisibility()!=View.VISIBLE)maskImage.setVisibility(VISIBLE);
    }

    public void setMaskAbove(Bitmap maskAboveBitmap) {
        // A null bitmap leaves the previous upper mask in place rather than clearing it.
        if (maskAboveBitmap != null) {
            maskAbove.setImageBitmap(maskAboveBitmap);
        }
    }

    public void hideMaskImage(){
        maskImage.setVisibility(GONE);
    }


    /**
     * INVISIBLE rather than GONE keeps the mask's space in the layout while the icon is not
     * selected.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            selectMask.setVisibility(RelativeLayout.VISIBLE);
        } else {
            selectMask.setVisibility(RelativeLayout.INVISIBLE);
        }
    }

    @Override
    public void removeAllViews() {
        if (conteneur != null)
            conteneur.removeAllViews();
    }

    /**
     * After this call bgImage is null, so a later setBgBitmap would throw NullPointerException;
     * call it only once the icon is no longer used.
     */
    public void recycle(){
        BitmapUtil.RecycleImageView(bgImage);
        bgImage=null;
    }
}
