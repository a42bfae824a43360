/*
 * Drives FillActivity under Robolectric on the 唐诗三百首 set that intent() names. The answer line
 * comes from the dialog tvTip opens. Candidates are tapped in llChoose and land in the row of
 * llOut made of buttons, whose backgrounds show the verdict. Each message dialog is read and
 * closed through ok(), so dialogs must be consumed in the order they appear. loadsDone is shared
 * with ExchangeTest to find out whether any loading thread is still alive.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.ui.FillActivity;
import com.sytarex.xnsc.view.FilterSubjectLearnFragment;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The fill-in puzzle (FillActivity as the 挑战 tab opens it): filling the blank line right or
 * wrong, sending a character back, judging only a full line, the guess statistics, 重做, 下一首,
 * and the ⋮ menu's subject filter.
 */
public class FillTest extends AppTestCase {

    @Test
    public void fillRightLine() {
        FillActivity a = open();
        String answer = tip(a);
        ViewGroup row = guessRow(a);
        String first = answer.substring(0, 1);
        // The tapped candidate's character moves into the first empty slot of the line.
        Button from = tap(a, first);
        Button slot = (Button) row.getChildAt(0);
        assertEquals(first, slot.getText().toString());
        assertEquals(R.drawable.button_border_b, bg(slot));
        // At this point the latest dialog is the closed tip, so a dialog that is not showing means
        // no verdict was raised.
        assertFalse("a partly filled line is not judged", ShadowDialog.getLatestDialog().isShowing());
        // Tapping a filled slot empties it and gives the character back to the candidate it came
        // from.
        slot.performClick();
        assertEquals("", slot.getText().toString());
        assertEquals(first, from.getText().toString());

        // Fills the whole line in order. Only the last tap makes the line full, so only then is it
        // judged.
        for (int i = 0; i < answer.length(); i++) tap(a, answer.substring(i, i + 1));
        assertEquals("很好，猜写正确！", ok());
        assertEquals(answer, ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals(R.drawable.button_border_s, bg(row));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnDetail).getVisibility());
        String[] sta = utils().getGuessStaInfos();
        // Entry 0 is a comma followed by twelve digits. Entries 1 to 3 are counters.
        assertTrue(sta[0], sta[0].matches(",\\d{12}"));
        assertArrayEquals(new String[]{"1", "1", "0"}, new String[]{sta[1], sta[2], sta[3]});
        a.findViewById(R.id.tvSta).performClick();
        assertEquals("总计猜诗/词(1)首，总计猜(1)次，猜对(1)次，猜错(0)次", ok());
    }

    @Test
    public void fillWrongTwiceCountsPoemOnce() {
        FillActivity a = open();
        String answer = tip(a);
        // The board is kept so the test can check that tvAgain lays out the same candidates again.
        String board = text(a.findViewById(R.id.llChoose));
        fillWrong(a, answer);
        ViewGroup row = guessRow(a);
        // The line shows error while the verdict dialog is open and failure after it is closed.
        assertEquals(R.drawable.button_border_error, bg(row));
        assertEquals("猜写错误，点击「重做」再来一次吧！", ok());
        assertEquals(R.drawable.button_border_failure, bg(row));

        a.findViewById(R.id.tvAgain).performClick();
        waitLoaded(a);
        assertEquals(board, text(a.findViewById(R.id.llChoose)));
        fillWrong(a, answer);
        ok();
        a.findViewById(R.id.tvSta).performClick();
        // Two wrong tries on one poem count one poem, two guesses and two misses.
        assertEquals("总计猜诗/词(1)首，总计猜(2)次，猜对(0)次，猜错(2)次", ok());
    }

    @Test
    public void nextAndSubjectFilter() throws Exception {
        cacheIndex();
        FillActivity a = open();
        // Lines and candidates together identify the puzzle, so tvNext must change this text.
        String board = text(a.findViewById(R.id.llOut)) + text(a.findViewById(R.id.llChoose));
        a.findViewById(R.id.tvNext).performClick();
        waitLoaded(a);
        assertNotEquals(board, text(a.findViewById(R.id.llOut)) + text(a.findViewById(R.id.llChoose)));

        pickMenu(a, "筛选");
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.llTop1) != null);
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.llTop1);
        assertTrue(f instanceof FilterSubjectLearnFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llTop1).getVisibility());
        ListView flags = f.getView().findViewById(R.id.lvZuozhe);
        assertEquals("宋词精选", flags.getAdapter().getItem(1).toString());
        flags.performItemClick(flags.getAdapter().getView(1, null, flags), 1, 1);
        // Picking a subject closes the panel and puts the subject into the title.
        assertEquals(View.GONE, a.findViewById(R.id.llTop1).getVisibility());
        assertEquals("挑战·宋词精选", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        waitLoaded(a);
        // (?s) lets .* cross line breaks, so any shown line from the picked subject's poems
        // matches.
        assertTrue(text(a.findViewById(R.id.llOut)).matches(
                "(?s).*(把酒问青天|千里共婵娟|兴尽晚回舟|惊起一滩鸥鹭|清风半夜鸣蝉|听取蛙声一片).*"));
    }

    @Test
    public void tipWhileLoadingAndNextTappedTwice() {
        // Only create() runs, so tvTip is tapped while the first load may still be running.
        FillActivity a = Robolectric.buildActivity(FillActivity.class, intent()).create().get();
        a.findViewById(R.id.tvTip).performClick();
        waitLoaded(a);
        a.findViewById(R.id.tvNext).performClick();
        a.findViewById(R.id.tvNext).performClick();
        ViewGroup choose = a.findViewById(R.id.llChoose);
        waitFor(() -> choose.getChildCount() > 0 && loadsDone(FillActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows of candidates and one slot per answer character show that the loads did not
        // stack their views.
        assertEquals("one board, not one per load", 2, choose.getChildCount());
        String answer = tip(a);
        assertEquals(answer.length(), guessRow(a).getChildCount());
    }

    /** No worker of the screen is still loading. */
    static boolean loadsDone(Class<?> screen) {
        // A worker counts as running while any live thread has a frame of the screen's nested
        // MyThread class on its stack.
        String worker = screen.getName() + "$MyThread";
        return Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                Arrays.stream(stack).anyMatch(f -> f.getClassName().equals(worker)));
    }

    private static Intent intent() {
        Intent intent = new Intent(app(), FillActivity.class);
        intent.putExtra("idName", "唐诗三百首");
        // With idName and idNos the screen loads from the flag number named here.
        intent.putExtra("idNos", "clu5w5cj5");
        return intent;
    }

    private static FillActivity open() {
        FillActivity a = Robolectric.buildActivity(FillActivity.class, intent()).setup().get();
        waitLoaded(a);
        return a;
    }

    private static void waitLoaded(Activity a) {
        ViewGroup choose = a.findViewById(R.id.llChoose);
        // A non-empty llChoose is taken as the sign that a puzzle has loaded.
        waitFor(() -> choose.getChildCount() > 0);
    }

    /** The answer line as the 提示 dialog shows it. */
    private static String tip(Activity a) {
        a.findViewById(R.id.tvTip).performClick();
        return ok();
    }

    /** Taps 确定 on the shown message dialog and returns its message. */
    private static String ok() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String msg = ((TextView) d.findViewById(R.id.dialogcontent)).getText().toString();
        d.findViewById(R.id.btncenter).performClick();
        return msg;
    }

    /** The blank line: the row of llOut made of buttons. */
    private static ViewGroup guessRow(Activity a) {
        ViewGroup out = a.findViewById(R.id.llOut);
        // No bound is set: this relies on llOut holding a row whose first child is a Button.
        for (int i = 0; ; i++) {
            ViewGroup row = (ViewGroup) out.getChildAt(i);
            if (row.getChildAt(0) instanceof Button) return row;
        }
    }

    /** Taps the first candidate showing c (any non-empty one for null) and returns it. */
    private static Button tap(Activity a, String c) {
        ViewGroup choose = a.findViewById(R.id.llChoose);
        // Scans candidate rows in reading order, so the first match wins when a character appears
        // twice.
        for (int i = 0; i < choose.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) choose.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                Button b = (Button) row.getChildAt(j);
                String t = b.getText().toString();
                if (c == null ? !t.isEmpty() : t.equals(c)) {
                    b.performClick();
                    return b;
                }
            }
        }
        throw new AssertionError("no candidate " + c);
    }

    /** Fills the line starting with a candidate that is not in the answer. */
    private static void fillWrong(Activity a, String answer) {
        ViewGroup choose = a.findViewById(R.id.llChoose);
        // Strips line breaks and every answer character through one character class and keeps the
        // first character left. For example, board "光床甲\n明乙" with answer "床前明月光" leaves "甲乙", so 甲
        // is tapped.
        String wrong = text(choose).replaceAll("[\n" + answer + "]", "").substring(0, 1);
        tap(a, wrong);
        // A wrong character gets background a in its slot at once, before the line is full.
        assertEquals(R.drawable.button_border_a, bg(guessRow(a).getChildAt(0)));
        // Fills the rest with any candidates, so the line is full and gets judged.
        for (int i = 1; i < answer.length(); i++) tap(a, null);
    }

    private static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
