/*
 * Fills SuggestActivity's description and link fields and presses submit, then reads the latest
 * toast. A fresh form is built before each test. One test submits input exactly at the limits and
 * waits for the activity to finish; the other reuses a single form for three refused submissions.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.sytarex.xnsc.ui.SuggestActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 意见反馈 (SuggestActivity): feedback within the limits is sent and accepted; empty text, text
 * over 150 characters and a link over 50 characters are refused with a tip.
 */
public class SuggestTest extends AppTestCase {

    private SuggestActivity suggest;

    @Before
    public void openForm() {
        // Building a new activity for each test keeps one test's text and finished state from
        // reaching the other.
        suggest = Robolectric.buildActivity(SuggestActivity.class, new Intent()).setup().get();
    }

    @Test
    public void feedbackIsSentAndAccepted() {
        // 150 characters and a 50-character link sit exactly at the limits, so they must be
        // accepted.
        submit(repeat('好', 150), repeat('1', 50));
        waitFor(suggest::isFinishing);
        assertEquals(suggest.getString(R.string.tipSubmitSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badInputIsRefused() {
        // A lone space is refused as empty, just like no text at all.
        submit(" ", "");
        assertEquals(suggest.getString(R.string.tipContentNotEmpty), ShadowToast.getTextOfLatestToast());
        // 151 characters is one over the limit.
        submit(repeat('好', 151), "");
        assertEquals(suggest.getString(R.string.tipContentNotExceed), ShadowToast.getTextOfLatestToast());
        submit("好", repeat('1', 51));
        assertEquals(suggest.getString(R.string.tipLinkException), ShadowToast.getTextOfLatestToast());
        // Every refusal leaves the form open, which is why the same activity can take the next
        // submission.
        assertFalse(suggest.isFinishing());
    }

    private void submit(String desc, String link) {
        ((EditText) suggest.findViewById(R.id.etDesc)).setText(desc);
        ((EditText) suggest.findViewById(R.id.etLink)).setText(link);
        suggest.findViewById(R.id.btnSubmit).performClick();
    }

    private static String repeat(char c, int n) {
        // A char array starts as n '\0' characters and each one is replaced: repeat('1', 3) gives
        // "111", and n = 0 gives "".
        return new String(new char[n]).replace('\0', c);
    }
}
