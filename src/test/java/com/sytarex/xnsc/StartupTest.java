/*
 * Checks CheckActivity's start-up. On a first run, it fetches and caches the index, reads the
 * version values, and shows the agreement dialog with two links. Accepting the dialog opens
 * MainActivity, and a second start then skips the dialog. With the default network off, the start
 * shows the no-network tip instead. The statics in CommDictAction are shared, so the first test
 * clears one before it starts.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.sytarex.xnsc.base.MainActivity;
import com.sytarex.xnsc.ui.AgreementActivity;
import com.sytarex.xnsc.ui.CheckActivity;
import com.sytarex.xnsc.ui.PrivacyActivity;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.view.ContentDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Start-up (CheckActivity): index fetch and cache, version check, first-run agreement, no network. */
public class StartupTest extends AppTestCase {

    @Test
    public void firstRunAgreesThenLaterRunGoesStraightToMain() {
        // The map is static, so a value left over from an earlier test would let the vcode
        // assertion pass without this start filling it.
        CommDictAction.versionHashMap = null;
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class).setup().get();
        // The index, version and app-version assertions check the state as it stands once the
        // agreement dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ContentDialog);
        assertTrue(utils().getIndexJson().contains("tabFlagList"));
        assertEquals("1", CommDictAction.versionHashMap.get("vcode"));
        assertEquals("1.0.0", CommDictAction.appVersion);

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.dialogcontent);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        Class<?>[] targets = {AgreementActivity.class, PrivacyActivity.class};
        String[] names = {"《用户服务协议》", "《隐私政策》"};
        for (ClickableSpan link : links) {
            // The links are told apart by position, not by the order getSpans returns them in: a
            // span starting before offset 55 is taken as the service agreement and any later one
            // as the privacy policy.
            int i = text.getSpanStart(link) < 55 ? 0 : 1;
            assertEquals(names[i], text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // activity started by this click.
            link.onClick(content);
            assertEquals(targets[i].getName(),
                    shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        }

        // Accepting does three things: it starts MainActivity, stores the agreement flag and
        // dismisses the dialog.
        dialog.findViewById(R.id.btnleft).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        assertTrue(utils().isAgree());
        assertFalse(dialog.isShowing());

        // The stored agreement means the second start shows no dialog. It finishes by itself, and
        // the test waits for that before reading its started intent.
        CheckActivity again = Robolectric.buildActivity(CheckActivity.class).setup().get();
        waitFor(again::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsTip() {
        // The network is switched off before setup, so the connectivity check done on start sees
        // it as inactive.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);
        Robolectric.buildActivity(CheckActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.tipNoNet),
                ((TextView) dialog.findViewById(R.id.dialogcontent)).getText().toString());
        assertFalse(CommDictAction.isNetWork);
    }
}
