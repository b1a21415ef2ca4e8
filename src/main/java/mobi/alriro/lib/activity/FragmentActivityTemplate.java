/*
 * Base activity adding immersive full-screen mode and a single lazily built, non-cancelable
 * progress dialog. Subclasses pair showProcessDialog with dismissProcessDialog around long work.
 */
package mobi.alriro.lib.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens: full-screen mode and a progress dialog.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    private Dialog processDialog;

    public void hideSystemUI() {
        // Sticky immersive mode hides the status and navigation bars, which come back briefly on a
        // swipe. The layout flags keep the content sized as if the bars were hidden, so it doesn't
        // jump.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void showProcessDialog() {
        // The dialog is built on first use and reused by later calls.
        if (processDialog == null) {
            processDialog = new Dialog(this);
            processDialog.setContentView(new ProgressBar(this));
            // The user cannot dismiss it with back; only dismissProcessDialog closes it.
            processDialog.setCancelable(false);
            // The transparent window background leaves only the spinner visible.
            processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Skips showing while the activity is finishing, since its window is going away.
        if (!isFinishing()) {
            processDialog.show();
        }
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }
}
