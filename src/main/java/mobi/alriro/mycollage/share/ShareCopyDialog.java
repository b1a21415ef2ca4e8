/*
 * Lets the user edit a caption before an Instagram share. The constructor fills the text with the
 * default tag and loads the saved caption history into the shared list. OK copies the text to the
 * clipboard, moves it to the end of the history, optionally saves the don't-ask choice, then calls
 * back into the share activity. setShareActivity must be called before either button is tapped,
 * since both handlers use that activity.
 */
package mobi.alriro.mycollage.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import mobi.alriro.lib.bitmap.output.share.ShareTag;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;

/**
 * Before sharing to Instagram: the caption is copied to the clipboard (Instagram takes no text)
 * and kept in the clip history.
 */
public class ShareCopyDialog extends Dialog {

    public EditText editText;
    private CheckBox noAskBox;
    /**
     * Set after construction and read by the button handlers when they are tapped.
     */
    private ShareActivity shareActivity;

    public ShareCopyDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.share_copy_dialog);
        editText = findViewById(R.id.copy_edit);
        editText.setText(ShareTag.getDefaultTag(context));
        noAskBox = findViewById(R.id.copy_no_ask);
        // Runs before any tap, so the history view opened from this dialog already holds the saved
        // captions.
        loadClipHistory(context);

        findViewById(R.id.copy_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; then the history view is put into the activity's
                // container and shown.
                dismiss();
                shareActivity.clipHistoryLayout.addView(shareActivity.clipHistoryView);
                shareActivity.clipHistoryLayout.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.copy_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("caption", text));
                // Removing and then adding keeps each caption once and puts the latest at the end.
                // For example, with history [a, b] and text a, the list becomes [b, a]. An empty
                // caption is still copied to the clipboard but is not kept.
                if (text.length() > 0) {
                    MyCollageApplication.stringList.remove(text);
                    MyCollageApplication.stringList.add(text);
                }
                // 不再提示：以后直接分享到INS
                if (noAskBox.isChecked()) {
                    PreferencesUtil.save(getContext(), SysConfig.SYSCONFIG_TAG, SysConfig.HASHTAG_TAG, "n");
                }
                dismiss();
                // Called after dismiss, so the share starts with the dialog already gone.
                shareActivity.toInsImage();
            }
        });
    }

    public void setShareActivity(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    /**
     * Reads back the history ShareActivity saved under "clip" (keys "0", "1", ...) when the list
     * is empty, as it is after a new start.
     */
    private static void loadClipHistory(Context context) {
        // Keys are read in order from "0" up, stopping at the first missing one: with keys 0, 1
        // and 3 stored, only 0 and 1 are loaded. The list is filled only while it is empty, so
        // opening the dialog again does not add duplicates.
        List<String> list = MyCollageApplication.stringList;
        if (list.isEmpty()) {
            Map<String, ?> map = PreferencesUtil.getAll(context, "clip");
            for (int i = 0; map.get(String.valueOf(i)) != null; i++) {
                list.add(map.get(String.valueOf(i)).toString());
            }
        }
    }
}
