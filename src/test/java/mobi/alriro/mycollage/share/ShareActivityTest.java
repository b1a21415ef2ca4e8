/*
 * Drives the share screen under Robolectric: each test hands one fixed 40×30 single-colour bitmap
 * to the activity through SwapBitmap and starts it. The tests then tap its buttons and check the
 * started intents, the files written under external storage, the crouton and toast text, and the
 * dialogs. setUp clears static state that would otherwise carry over from an earlier test, and
 * open() must come after it because it sets SwapBitmap.swapIn, which the activity takes when it
 * starts. assertSent and assertPicture work together: each share intent must carry a content URI
 * that, read back through the ContentResolver, decodes to the same size and colour as the picture
 * handed in.
 */
package mobi.alriro.mycollage.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.InputStream;
import java.util.Arrays;

import mobi.alriro.TestUtil;
import mobi.alriro.lib.swap.SwapBitmap;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets PNG encoding and BitmapFactory decoding work on real pixel data, which
 * the getPixel checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    /**
     * Rebuilt in setUp for every test; the preview check compares it by identity, and the saved
     * and shared checks compare it by size and colour after a round trip.
     */
    private Bitmap picture;

    @Before
    public void setUp() throws Exception {
        // Statics outlive a test: FileProvider keeps the roots of the first test's folders and
        // Crouton's queue keeps croutons whose removal never ran.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is reached by reflection; emptying it makes the
        // next content URI lookup build its roots again for this test's storage folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Crouton.cancelAllCroutons();
        // Emptied so that clip history from an earlier test cannot show up; the history test adds
        // its own entries after this runs.
        MyCollageApplication.stringList.clear();
        picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The whole bitmap is one colour, so any pixel the checks sample, such as (20,15) or
        // (5,5), must match this value.
        picture.eraseColor(Color.rgb(200, 40, 90));
    }

    private ShareActivity open() {
        // Must be set before the activity is built, because the activity reads it during startup
        // and clears it, as the first test shows.
        SwapBitmap.swapIn = picture;
        // setup() runs the activity through create, start and resume, and the TestUtil.idle() call
        // that follows happens before the activity is returned.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TestUtil.idle();
        return activity;
    }

    private void tap(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private void click(View view) {
        // The click goes through the view's listener, and the idle afterwards comes before any
        // assertion reads the result.
        view.performClick();
        TestUtil.idle();
    }

    private static String croutonText(Activity activity) {
        // Searched in the whole decor view, where the crouton's text view is found; if no crouton
        // is showing, findViewById returns null and the chained getText call throws.
        return ((TextView) activity.getWindow().getDecorView().findViewById(R.id.crouton_text)).getText().toString();
    }

    private File appDir() {
        // This is the folder the save button is expected to write into; tests count its listing to
        // check how many files were written.
        return new File(Environment.getExternalStorageDirectory(), "My Collage");
    }

    /** The content behind uri decodes to the handed picture. */
    private void assertPicture(Uri uri) throws Exception {
        // The authority must equal the app's package name, so the URI has to come from the app's
        // own provider and not be a file path.
        assertEquals("content", uri.getScheme());
        assertEquals("mobi.alriro.mycollage", uri.getAuthority());
        // Reading through the ContentResolver runs the provider's URI-to-file mapping, so a wrong
        // root or path fails here rather than passing silently.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            assertEquals(40, b.getWidth());
            assertEquals(30, b.getHeight());
            // (20,15) is the centre of the 40×30 picture, so a size-correct but wrongly filled
            // image still fails.
            assertEquals(Color.rgb(200, 40, 90), b.getPixel(20, 15));
        }
    }

    /** ACTION_SEND image/* to pkg (null: through a chooser) of a readable picture. */
    private Intent assertSent(Activity activity, String pkg) throws Exception {
        // Each call takes the oldest started intent that has not yet been read, so successive
        // assertSent calls must follow the order of the taps.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (pkg == null) {
            assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
            // For the chooser case the real send intent is wrapped inside EXTRA_INTENT, and the
            // checks below apply to that inner intent.
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/*", intent.getType());
        // With pkg null this also checks that the inner intent names no fixed target app.
        assertEquals(pkg, intent.getPackage());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertPicture((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        return intent;
    }

    @Test
    public void openShowsThePictureAndClosesWithoutOne() {
        ShareActivity activity = open();
        ImageView preview = activity.findViewById(R.id.save_image);
        assertSame(picture, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        assertFalse(activity.isFinishing());
        // The activity clears the handoff after taking it, so the second build below finds no
        // picture.
        assertNull(SwapBitmap.swapIn);

        ShareActivity empty = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TestUtil.idle();
        // With no picture handed in, the screen closes at once and shows the failed-save crouton
        // instead of a preview.
        assertTrue(empty.isFinishing());
        assertEquals(empty.getString(R.string.warning_failed_save), croutonText(empty));
    }

    @Test
    public void saveWritesThePngOnceAndShowsSaved() {
        ShareActivity activity = open();
        tap(activity, R.id.btn_share_save);
        File[] files = appDir().listFiles();
        // One tap writes exactly one PNG file, and it is the only file in the folder.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(40, saved.getWidth());
        assertEquals(Color.rgb(200, 40, 90), saved.getPixel(5, 5));
        // The saved path is passed to the media scanner, so the picture is registered with the
        // system as well as written to disk.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getAbsolutePath()));
        assertEquals("Saved", ((TextView) activity.findViewById(R.id.save_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_image_mask).getVisibility());
        assertEquals(files[0].getAbsolutePath().substring(19), croutonText(activity));

        tap(activity, R.id.btn_share_save);
        // A second tap writes no new file, so a picture is saved only once per screen.
        assertEquals(1, appDir().listFiles().length);
    }

    @Test
    public void failedSaveShowsTheMessageAndCanBeTriedAgain() throws Exception {
        // A file where the app's folder should be makes the write fail.
        appDir().getParentFile().mkdirs();
        // The parent is created first so that createNewFile can succeed; a plain file with the
        // folder's name makes the save fail.
        assertTrue(appDir().createNewFile());
        ShareActivity activity = open();
        tap(activity, R.id.btn_share_save);
        // After the failure the button is back in its idle state: icon visible, spinner gone,
        // label "Save".
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_save).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_save_progressbar).getVisibility());
        assertEquals(activity.getString(R.string.warning_failed_save), croutonText(activity));
        assertEquals("Save", ((TextView) activity.findViewById(R.id.save_text)).getText().toString());

        assertTrue(appDir().delete());
        // Once the blocking file is deleted, the same button saves normally, so one failure does
        // not disable saving.
        tap(activity, R.id.btn_share_save);
        assertEquals(1, appDir().listFiles().length);
    }

    @Test
    public void tapOnSavedPreviewOpensIt() throws Exception {
        ShareActivity activity = open();
        tap(activity, R.id.save_image);
        // Before anything is saved, tapping the preview starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(activity, R.id.btn_share_save);
        tap(activity, R.id.save_image);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("image/*", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // After a save the preview opens ACTION_VIEW on a content URI whose data decodes to the
        // same picture.
        assertPicture(intent.getData());
    }

    @Test
    public void shareButtonsSendThePictureToTheirApps() throws Exception {
        ShareActivity activity = open();
        // Each button starts exactly one intent, and the next assertSent reads it; an extra or
        // missing intent would make every later check read the wrong one.
        tap(activity, R.id.btn_share_facebook);
        assertSent(activity, "com.facebook.katana");
        tap(activity, R.id.btn_share_message);
        assertSent(activity, "com.facebook.orca");
        tap(activity, R.id.btn_share_twitter);
        // Only this target also gets a hashtag as EXTRA_TEXT along with the image stream.
        assertEquals("#MyCollage", assertSent(activity, "com.twitter.android").getStringExtra(Intent.EXTRA_TEXT));
        tap(activity, R.id.btn_share_whatsapp);
        assertSent(activity, "com.whatsapp");
        tap(activity, R.id.btn_share_mail);
        // The mail and "more" buttons name no app and go through a system chooser instead.
        assertSent(activity, null);
        tap(activity, R.id.btn_share_more);
        assertSent(activity, null);
    }

    @Test
    public void missingAppGivesAMessage() {
        ShareActivity activity = open();
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, and the activity has to handle that.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(activity, R.id.btn_share_whatsapp);
        assertEquals(activity.getString(R.string.share_no_app), ShadowToast.getTextOfLatestToast());
        // The activity catches the missing target, shows the share_no_app toast and stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void copyDialogCopiesTheCaptionAndSharesToInstagram() throws Exception {
        ShareActivity activity = open();
        tap(activity, R.id.btn_share_ins);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The caption dialog comes first; nothing is sent until it is confirmed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((TextView) dialog.findViewById(R.id.copy_edit)).setText("#summer");
        click(dialog.findViewById(R.id.copy_ok));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#summer", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Confirming also appends the caption to the shared clip history list.
        assertEquals(Arrays.asList("#summer"), MyCollageApplication.stringList);
        assertFalse(dialog.isShowing());
        // The send happens only after the dialog has closed, and it goes straight to its fixed
        // package.
        assertSent(activity, "com.instagram.android");
    }

    @Test
    public void hashtagPreferenceChoosesDialogOrDirectShare() throws Exception {
        ShareActivity activity = open();
        tap(activity, R.id.btn_share_ins);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.widget.CheckBox) dialog.findViewById(R.id.copy_no_ask)).setChecked(true);
        click(dialog.findViewById(R.id.copy_ok));
        assertSent(activity, "com.instagram.android");

        // Ticking the box before OK stores "n" under the "hashtag" key of the "sysconfig"
        // preferences.
        assertEquals("n", PreferencesUtil.get(activity, "sysconfig", "hashtag"));
        tap(activity, R.id.btn_share_ins);
        // On the next tap the old dialog stays closed and the send goes out at once.
        assertFalse(dialog.isShowing());
        assertSent(activity, "com.instagram.android");
    }

    @Test
    public void clipHistoryPutsACaptionBackAndIsKeptForTheNextStart() {
        // Added after setUp's clear, so these are the only two history entries.
        MyCollageApplication.stringList.addAll(Arrays.asList("#one", "#two"));
        ShareActivity activity = open();
        tap(activity, R.id.btn_share_ins);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.copy_history));
        assertFalse(dialog.isShowing());
        // The history button hides the caption dialog and shows the history layout in its place.
        assertEquals(View.VISIBLE, activity.clipHistoryLayout.getVisibility());
        ListView list = activity.clipHistoryView.findViewById(R.id.clip_list);
        // populateItems makes the ListView create its item views, so getChildAt can return the
        // rows.
        shadowOf(list).populateItems();
        // Row 1 holds "#two", the second entry, and tapping it copies that caption into the
        // dialog's edit field.
        click(list.getChildAt(1));
        assertEquals("#two", ((TextView) dialog.findViewById(R.id.copy_edit)).getText().toString());
        assertEquals(View.GONE, activity.clipHistoryLayout.getVisibility());
        assertTrue(dialog.isShowing());

        // Back while the history is open, as the next test shows, only closes the history, which
        // keeps the entries for a later start.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MyCollageApplication.stringList.clear();
        open();
        // The list was emptied before this open, so these entries must have been reloaded on start
        // rather than kept in memory.
        assertEquals(Arrays.asList("#one", "#two"), MyCollageApplication.stringList);
    }

    @Test
    public void backClosesTheHistoryFirstThenTheScreen() {
        ShareActivity activity = open();
        tap(activity, R.id.btn_share_ins);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.copy_history));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press closes the history overlay but leaves the screen open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, activity.clipHistoryLayout.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // With the history gone, the next back press finishes the activity.
        assertTrue(activity.isFinishing());

        ShareActivity other = open();
        // The screen's own back button finishes it directly.
        tap(other, R.id.save_back);
        assertTrue(other.isFinishing());
    }

    @Test
    public void adWithoutFillKeepsThePlaceholder() {
        // WebView.getCurrentWebViewPackage will return a non-null PackageInfo for code that asks
        // for it while the screen loads.
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
        ShareActivity activity = open();
        ImageView placeholder = activity.findViewById(R.id.ad_img);
        Bitmap bitmap = ((BitmapDrawable) placeholder.getDrawable()).getBitmap();
        // The placeholder's bitmap must stay usable (not recycled) when no ad arrives.
        assertFalse(bitmap.isRecycled());
        // The stand-in's no fill hides the ad container, so the loader did answer.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
    }
}
