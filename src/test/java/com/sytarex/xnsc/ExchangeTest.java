/*
 * Drives FillExchangeActivity under Robolectric. Cells in the llOut rows are told apart by the
 * resource id of their backgrounds. The answer lines are read from the dialog that tvTip opens,
 * and a swap is two clicks on movable cells. open builds the activity and waits for the grid.
 * nextSwap plans each swap against the answer, and movable and bg classify cells. The statistics
 * are checked both in storage through utils() and in the dialog that tvSta opens.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.ui.FillExchangeActivity;
import com.sytarex.xnsc.view.FilterMoreLearnFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The swap puzzle (FillExchangeActivity as the 挑战 tab opens it): swapping cells until every
 * character is in place, the exchange statistics, and the ⋮ menu's filter by form.
 */
public class ExchangeTest extends AppTestCase {

    @Test
    public void swapUntilSolved() {
        FillExchangeActivity a = open();
        ViewGroup out = a.findViewById(R.id.llOut);
        a.findViewById(R.id.tvTip).performClick();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        // The tip message holds one answer line per text line, and nextSwap compares cells against
        // it row by row.
        String[] answer = shadowOf(tip).getMessage().toString().split("\n");
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("床前明月光", answer[0]);

        // One swap is made outside the loop so that the second clicked cell's background can be
        // checked right after a swap.
        View[] swap = nextSwap(out, answer);
        swap[0].performClick();
        swap[1].performClick();
        assertEquals(R.drawable.button_border_e1, bg(swap[1]));
        // Each swap puts the wanted character into the first misplaced cell. The cap of 20 bounds
        // the loop if the grid does not settle.
        for (int n = 0; n < 20 && (swap = nextSwap(out, answer)) != null; n++) {
            swap[0].performClick();
            swap[1].performClick();
        }
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(done.isShowing());
        assertEquals(a.getString(R.string.exchangeSuccess), shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the button click posted to the main looper before the btnDetail
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnDetail).getVisibility());
        // The stored exchange statistics are four entries: a comma-led list of poem numbers, two
        // counters of 1, and null last.
        assertArrayEquals(new String[]{",482762442651", "1", "1", null},
                utils().getGuessStaInfosForExchange());
        a.findViewById(R.id.tvSta).performClick();
        Dialog sta = ShadowDialog.getLatestDialog();
        assertEquals("总计猜(1)首\n总计猜(1)次",
                ((TextView) sta.findViewById(R.id.dialogcontent)).getText().toString());
    }

    @Test
    public void againDropsTheSelection() {
        // A cell is selected first so the test can check that tvAgain drops that selection.
        FillExchangeActivity a = open();
        ViewGroup out = a.findViewById(R.id.llOut);
        movable(out, 0).performClick();
        a.findViewById(R.id.tvAgain).performClick();
        // tvAgain rebuilds the grid, so wait until its rows are back.
        waitFor(() -> out.getChildCount() > 0);
        String grid = text(out);
        View cell = movable(out, 1);
        cell.performClick();
        // After the reload, clicking a cell only marks it (e9). No earlier selection pairs with
        // it, so no swap happens and the grid text stays the same.
        assertEquals(R.drawable.button_border_e9, bg(cell));
        assertEquals(grid, text(out));
    }

    @Test
    public void menuFilterByForm() throws Exception {
        cacheIndex();
        FillExchangeActivity a = open();
        pickMenu(a, "筛选");
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.llTop1) != null);
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.llTop1);
        assertTrue(f instanceof FilterMoreLearnFragment);
        ListView forms = f.getView().findViewById(R.id.chaodaiGridView1);
        // Item 1 is 七言绝句. A poem of that form has four lines of seven characters, hence the 4 rows
        // of 7 cells checked below.
        assertEquals("七言绝句", forms.getAdapter().getItem(1).toString());
        forms.performItemClick(forms.getAdapter().getView(1, null, forms), 1, 1);
        assertEquals("挑战·七言绝句", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        ViewGroup out = a.findViewById(R.id.llOut);
        waitFor(() -> out.getChildCount() > 0);
        assertEquals(4, out.getChildCount());
        for (int i = 0; i < 4; i++) assertEquals(7, ((ViewGroup) out.getChildAt(i)).getChildCount());
    }

    @Test
    public void tipWhileLoadingAndNextTappedTwice() {
        // Only create() runs, so tvTip is tapped while the first grid may still be loading.
        FillExchangeActivity a = Robolectric.buildActivity(FillExchangeActivity.class, new Intent()).create().get();
        a.findViewById(R.id.tvTip).performClick();
        ViewGroup out = a.findViewById(R.id.llOut);
        waitFor(() -> out.getChildCount() > 0);
        int rows = out.getChildCount();
        a.findViewById(R.id.tvNext).performClick();
        a.findViewById(R.id.tvNext).performClick();
        // Waits until the grid has rows and no FillExchangeActivity$MyThread frame is left on any
        // live thread.
        waitFor(() -> out.getChildCount() > 0 && FillTest.loadsDone(FillExchangeActivity.class));
        // Lets rows posted by finished loads be added before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one grid, not one per load", rows, out.getChildCount());
    }

    private static FillExchangeActivity open() {
        // setup() runs the activity through resume, which starts the first load.
        FillExchangeActivity a = Robolectric.buildActivity(FillExchangeActivity.class, new Intent()).setup().get();
        ViewGroup out = a.findViewById(R.id.llOut);
        waitFor(() -> out.getChildCount() > 0);
        return a;
    }

    /** A movable cell not in place and the movable cell showing its answer, or null when none. */
    private static View[] nextSwap(ViewGroup out, String[] answer) {
        // Takes the first movable cell in reading order as out of place. It then searches the
        // whole grid for another movable cell showing the character the answer wants there. For
        // example, if cell (0,1) is movable, it looks for a movable cell showing 前. Columns are
        // bounded by each answer line's length, so the grid rows must match the answer lines.
        for (int r = 0; r < out.getChildCount(); r++) {
            for (int c = 0; c < answer[r].length(); c++) {
                TextView cell = button(out, r, c);
                if (!movable(cell)) continue;
                for (int r2 = 0; r2 < out.getChildCount(); r2++) {
                    for (int c2 = 0; c2 < answer[r2].length(); c2++) {
                        TextView other = button(out, r2, c2);
                        if (other != cell && movable(other)
                                && other.getText().toString().equals(answer[r].substring(c, c + 1))) {
                            return new View[]{cell, other};
                        }
                    }
                }
                // Reached when no movable cell shows the wanted character, so swaps alone could
                // not finish the grid.
                throw new AssertionError("no cell shows " + answer[r].charAt(c));
            }
        }
        // Null once no movable cell remains, which means the grid is solved.
        return null;
    }

    /** The n-th movable cell, counting from 0 in reading order. */
    private static View movable(ViewGroup out, int n) {
        for (int r = 0; r < out.getChildCount(); r++) {
            for (int c = 0; c < ((ViewGroup) out.getChildAt(r)).getChildCount(); c++) {
                // n counts down past each movable cell. With n = 1, the second movable cell is
                // returned.
                if (movable(button(out, r, c)) && n-- == 0) return button(out, r, c);
            }
        }
        throw new AssertionError("no movable cell");
    }

    private static TextView button(ViewGroup out, int r, int c) {
        // Each row holds one container per position, and the container's first child is the text
        // cell.
        return (TextView) ((ViewGroup) ((ViewGroup) out.getChildAt(r)).getChildAt(c)).getChildAt(0);
    }

    private static boolean movable(View v) {
        // Both e3 and e9 count as movable. e9 is the background a clicked, selected cell is
        // asserted to carry.
        return bg(v) == R.drawable.button_border_e3 || bg(v) == R.drawable.button_border_e9;
    }

    private static int bg(View v) {
        // Compares drawables by the resource id Robolectric recorded when it created them.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
