/*
 * A CollageView whose dispatchTouchEvent always returns false, so neither it nor its children
 * consume touches and events return to the parent.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import mobi.alriro.lib.collage.CollageView;

public class IconCollageView extends CollageView {


	public IconCollageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		return false;
	}

}
