/*
 * Checks the dialog helpers, PlatformUtil, DeviceStateChecker, FileUtils, MathUtil and ConvertUtil
 * inside a running MainActivity. Dialog tests find the newest AlertDialog through Robolectric's
 * shadow and act on its buttons or editor. They then call idle, because the helpers post their
 * callbacks to the main looper rather than running them inside the click. Device-state tests
 * change settings and the shadow TelephonyManager between calls on one checker, so each answer
 * reflects the state at the time of the call.
 */
package com.misarel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.misarel.android.MetaInfo;
import com.misarel.hellolua.MainActivity;
import com.misarel.testing.AppTestBase;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Dialogs, platform helpers, device state, and the file, math and JSON helpers. */
public class UtilsTest extends AppTestBase {

    /**
     * Depth-first search of the view tree for the first EditText, so tests need not know how a
     * dialog lays out its editor; returns null when the tree holds none.
     */
    private static EditText editTextOf(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The dialog most recently shown, which after each helper call is the one that helper just
     * opened.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Sends only the ACTION_UP half of a back press, then runs the queued work so any cancel
     * report becomes visible.
     */
    private static void backReleased(AlertDialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void dialogsReportChoiceAndText() {
        startMainActivity();
        Recorder yes = new Recorder();
        DialogUtil.alertDialog("Quit?", "Yes", "No", yes);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click only posts the result; until idle runs the queue, the recorder has seen
        // nothing.
        assertNull("reported on the GL thread", yes.kind);
        idle();
        assertEquals("success", yes.kind);

        Recorder edited = new Recorder();
        // "old" is the editor's starting text; the callback receives the text present at the
        // click, here "new".
        DialogUtil.dialogWithEditor("Name?", "OK", "Cancel", "old", edited);
        editTextOf(dialog().getWindow().getDecorView()).setText("new");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("new", edited.result);

        Recorder input = new Recorder();
        // The argument order differs from dialogWithEditor: the first string fills the editor, as
        // the next assertion checks, and the result arrives as a map holding the text under the
        // key "text".
        PlatformUtil.getInstance().createInputAlertView("Guest", "Title", "Cancel", "OK", input);
        assertEquals("Guest", editTextOf(dialog().getWindow().getDecorView()).getText().toString());
        editTextOf(dialog().getWindow().getDecorView()).setText("typed");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("typed", ((Map<?, ?>) input.result).get("text"));
    }

    @Test
    public void backClosesDialogOnSecondRelease() {
        startMainActivity();
        Recorder back = new Recorder();
        DialogUtil.alertDialog("Quit?", "Yes", "No", back);
        AlertDialog dialog = dialog();
        // The first release leaves the dialog open and reports nothing; only the second closes it
        // and reports cancel.
        backReleased(dialog);
        assertTrue(dialog.isShowing());
        assertNull(back.kind);
        backReleased(dialog);
        assertFalse(dialog.isShowing());
        assertEquals("cancel", back.kind);
    }

    @Test
    public void platformUtilOpensUrlAndSetsClipboard() {
        MainActivity activity = startMainActivity();
        // openURL starts an ACTION_VIEW intent from the activity, with the URL as its data.
        PlatformUtil.getInstance().openURL("http://example.local/page");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.local/page", view.getDataString());
        PlatformUtil.getInstance().setPasteboardString("copied");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getText().toString());
    }

    @Test
    public void deviceStateFromSettingsAndSim() {
        MainActivity activity = startMainActivity();
        // One checker is reused across all the changes below, so every result depends on the
        // settings and SIM state at the moment of the call.
        DeviceStateChecker checker = new DeviceStateChecker(activity);
        assertFalse(checker.isAirPlaneModeOn());
        // Setting the Settings.Global airplane-mode flag to 1 turns the answer to true.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertTrue(checker.isAirPlaneModeOn());

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // An absent SIM makes isAnySimCardAlready false.
        assertFalse(checker.isAnySimCardAlready());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // With a ready SIM the operator code decides the type: per these assertions 46001 matches
        // CHINA_UNICOM and not CHINA_MOBILE, while 310260 gives UNKNOWN.
        shadowOf(tm).setSimOperator("46001");
        assertTrue(checker.isSimCardAlready(MetaInfo.NetOperatorType.CHINA_UNICOM));
        assertFalse(checker.isSimCardAlready(MetaInfo.NetOperatorType.CHINA_MOBILE));
        shadowOf(tm).setSimOperator("310260");
        assertEquals(MetaInfo.NetOperatorType.UNKNOWN, MetaInfo.getNetOperatorType(activity));
    }

    @Test
    public void fileUtilsWritesAtomicallyAndChecksMd5Names() throws Exception {
        File dir = new File(MetaInfo.getFilesDir(), "fu");
        File file = new File(dir, "x.txt");
        FileUtils.ensureFolder(dir);
        // Writing twice shows that the second write replaces the first, and the next check shows
        // that no .tmp file is left behind.
        FileUtils.writeStringToFile(file, "one");
        FileUtils.writeStringToFile(file, "two");
        assertEquals("two", FileUtils.readFileToString(file));
        assertFalse(new File(dir, "x.txt.tmp").exists());

        // explode keeps a trailing empty piece, returns the whole string when the separator is
        // absent, and treats a multi-character separator as one unit.
        assertEquals(Arrays.asList("a", "b", ""), FileUtils.explode(".", "a.b."));
        assertEquals(Arrays.asList("abc"), FileUtils.explode(".", "abc"));
        assertEquals(Arrays.asList("x", "y", "z"), FileUtils.explode("::", "x::y::z"));
        // getFileMd5 of the file equals MathUtil.md5 of its text, so both produce the same
        // lowercase hex form.
        String md5 = FileUtils.getFileMd5(file);
        assertEquals(MathUtil.md5("two"), md5);
        // checkFileMd5 reads the digest from the dotted name, as in cfg.<md5>.xml; the upper-cased
        // digest still passes, so case is ignored in the comparison.
        File named = new File(dir, "cfg." + md5.toUpperCase() + ".xml");
        FileUtils.writeStringToFile(named, "two");
        assertTrue(FileUtils.checkFileMd5(named));
        // The digest in this .tmp name belongs to "two" while the content is "other", so the check
        // fails.
        File tmp = new File(dir, "cfg." + md5 + ".xml.tmp");
        FileUtils.writeBytesToFile(tmp, "other".getBytes());
        assertFalse(FileUtils.checkTmpFileMd5(tmp));
        // A name with no dots, such as fu, has no digest part, and the check returns false rather
        // than throwing.
        assertFalse("too few name parts", FileUtils.checkFileMd5(new File(dir, "fu")));
        assertEquals("b.png", FileUtils.getFileName("/a/b.png"));
    }

    @Test
    public void mathAndConvertUtil() throws Exception {
        // MD5 and SHA-1 come back as lowercase hex strings.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MathUtil.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", MathUtil.sha1("abc"));
        // A missing file and a null string both give null rather than an exception.
        assertNull(MathUtil.md5(new File("/no/such/file")));
        assertNull(MathUtil.md5((String) null));

        // JSON objects become Maps and arrays become Lists at every depth, including an array
        // nested directly inside an array.
        Map<String, Object> map = ConvertUtil.JSONObject2Map(new JSONObject("{\"a\":{\"b\":[1,{\"c\":\"d\"},[2]]},\"n\":null}"));
        List<?> list = (List<?>) ((Map<?, ?>) map.get("a")).get("b");
        assertEquals(1, list.get(0));
        assertEquals("d", ((Map<?, ?>) list.get(1)).get("c"));
        assertEquals(Arrays.asList(2), list.get(2));
        // A JSON null is kept as JSONObject.NULL and is not turned into a Java null.
        assertEquals(JSONObject.NULL, map.get("n"));
    }
}
