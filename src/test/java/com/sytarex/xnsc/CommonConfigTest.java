/*
 * Drives CommonConfigActivity under Robolectric and checks its effects by reading the values
 * stored through ContextUtils after acting on the screen. The base class resets ContextUtils and
 * the start-up flags before each test.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Spinner;

import com.sytarex.xnsc.ui.CommonConfigActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 更多设置 (CommonConfigActivity): the chosen subject colour is stored and paints the title bar;
 * 清除 removes both puzzles' statistics and the favourites; opening the screen keeps the colour.
 */
public class CommonConfigTest extends AppTestCase {

    @Test
    public void subjectColourIsStoredAndShown() {
        CommonConfigActivity config = Robolectric.buildActivity(CommonConfigActivity.class, new Intent())
                .setup().get();
        Spinner colours = config.findViewById(R.id.spSubjectColor);
        // expected is indexed by spinner position: choosing position p must store expected[p] as
        // the colour and p as the spinner id.
        int[] expected = {R.color.colorBgIcon, R.color.colorSubjectA, R.color.colorSubjectB,
            R.color.colorSubjectC};
        // Positions are visited out of order, so each check sees a change from the previous
        // choice.
        for (int position : new int[] {2, 0, 3, 1}) {
            colours.setSelection(position, false);
            // Idling the main looper delivers the spinner's selection callback before the asserts
            // run.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[position], utils().getSubjectColor());
            assertEquals(position, utils().getSubjectColorSpinnerId());
            assertEquals(config.getColor(expected[position]),
                    ((ColorDrawable) config.findViewById(R.id.layoutTitlebar).getBackground()).getColor());
        }
    }

    @Test
    public void openingOnFreshInstallKeepsTheColour() {
        Robolectric.buildActivity(CommonConfigActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // With no colour stored, opening the screen must keep the default colorBgIcon rather than
        // overwrite it.
        assertEquals(R.color.colorBgIcon, utils().getSubjectColor());
    }

    @Test
    public void clearRemovesStatisticsAndFavourites() {
        utils().saveGuessStaInfos(new String[] {"482762442651", "3", "2", "1"});
        utils().saveGuessStaInfosForExchange(new String[] {",482762442651", "1", "1"});
        utils().saveStoreInfo("482762442651,");
        CommonConfigActivity config = Robolectric.buildActivity(CommonConfigActivity.class, new Intent())
                .setup().get();
        config.findViewById(R.id.rlClear).performClick();
        // After 清除 the guess statistics read back as an empty field and three zeros. The exchange
        // statistics read back as an empty field, two zeros and null.
        assertEquals("[, 0, 0, 0]", Arrays.toString(utils().getGuessStaInfos()));
        assertEquals("[, 0, 0, null]", Arrays.toString(utils().getGuessStaInfosForExchange()));
        assertEquals("", utils().getStoreInfo());
    }
}
