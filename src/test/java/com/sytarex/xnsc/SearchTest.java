/*
 * Exercises QryActivity, which every test rebuilds after cacheIndex. The keyword button and the
 * scoped button each start ShiciListActivity, and titles builds that activity from the started
 * intent to collect the poem titles it lists. The scoped search's extras carry codes that come
 * from the two spinner selections. One test scrolls the result list to load a second page, and
 * another checks that refused input shows a tip and starts nothing.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sytarex.xnsc.entity.Shici;
import com.sytarex.xnsc.ui.QryActivity;
import com.sytarex.xnsc.ui.ShiciListActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 诗词查询 (QryActivity): the keyword search and the scoped search (title, dynasty, author) open
 * ShiciListActivity listing the matching poems; empty or too long input is refused with a tip.
 */
public class SearchTest extends AppTestCase {

    /**
     * A new activity is built before each test, so no test sees another's input.
     */
    private QryActivity qry;

    @Before
    public void openSearch() throws Exception {
        cacheIndex();
        qry = Robolectric.buildActivity(QryActivity.class, new Intent()).setup().get();
    }

    @Test
    public void keywordSearchListsMatches() {
        ((EditText) qry.findViewById(R.id.edKey)).setText(" 明月 ");
        // The keyword is entered with surrounding spaces, and the k extra checked below must have
        // them trimmed.
        qry.findViewById(R.id.btn_qry).performClick();
        Intent intent = shadowOf(qry).getNextStartedActivity();
        // Keyword search carries the id menu006; the scoped search below carries menu999.
        assertEquals("menu006", intent.getStringExtra("id"));
        assertEquals("明月", intent.getStringExtra("k"));
        assertEquals("[静夜思, 山居秋暝, 出塞, 水调歌头·明月几时有, 泊船瓜洲, 西江月·夜行黄沙道中]", titles(intent));
    }

    @Test
    public void scopedSearchListsMatches() {
        ((EditText) qry.findViewById(R.id.edKey1)).setText("春");
        ((EditText) qry.findViewById(R.id.edZuozhe)).setText("杜");
        ((Spinner) qry.findViewById(R.id.spinFanwei)).setSelection(1, false);
        ((Spinner) qry.findViewById(R.id.spChaodai)).setSelection(4, false);
        // setSelection with animation off still reports the selection through the main looper, so
        // the looper is idled before the query reads the spinners.
        shadowOf(Looper.getMainLooper()).idle();
        qry.findViewById(R.id.btnFanweiQry).performClick();
        Intent intent = shadowOf(qry).getNextStartedActivity();
        assertEquals("menu999", intent.getStringExtra("id"));
        // spinFanwei position 1 gives the code ta, and spChaodai position 4 gives the dynasty code
        // checked next.
        assertEquals("ta", intent.getStringExtra("qryFanweiNo"));
        assertEquals("ntmt730a3bz3", intent.getStringExtra("qryChaodaiNo"));
        // Poems with 春 in the title and an author containing 杜.
        assertEquals("[春望, 春夜喜雨]", titles(intent));
    }

    /** The next page joins the list only on the UI thread, so a layout meanwhile still fits it. */
    @Test
    public void scrollingLoadsTheNextPage() throws Exception {
        ((EditText) qry.findViewById(R.id.edKey)).setText("，");
        // A comma occurs in enough poems that the result runs past one page.
        qry.findViewById(R.id.btn_qry).performClick();
        ShiciListActivity result = Robolectric.buildActivity(ShiciListActivity.class,
                shadowOf(qry).getNextStartedActivity()).setup().get();
        ListView list = result.findViewById(R.id.newList);
        // 21 is the first page plus the footer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
        // The list is measured and laid out tall enough to show the footer before the idle scroll
        // state is reported.
        layout(list);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The activity's private worker thread is reached through reflection and joined, so page 2
        // has been fetched before the layout call.
        Field worker = ShiciListActivity.class.getDeclaredField("mThread");
        worker.setAccessible(true);
        ((Thread) worker.get(result)).join(15000);
        list.layout(0, 10, 720, 20010); // moved: laid out again without a measure
        // The adapter grows from 21 to 36 items once the posted page 2 runs.
        waitFor(() -> list.getAdapter().getCount() == 36);
    }

    private static void layout(ListView list) {
        // EXACTLY specs fix the list at 720 by 20000 pixels whatever its rows ask for.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
    }

    @Test
    public void emptyOrTooLongInputIsRefused() {
        ((EditText) qry.findViewById(R.id.edKey)).setText("  ");
        // Input of only spaces must be refused with the empty-key tip.
        qry.findViewById(R.id.btn_qry).performClick();
        assertEquals(qry.getString(R.string.tipQryKeyNotEmpty), ShadowToast.getTextOfLatestToast());
        ((EditText) qry.findViewById(R.id.edKey1)).setText("春");
        ((EditText) qry.findViewById(R.id.edZuozhe)).setText(new String(new char[31]).replace('\0', '杜'));
        qry.findViewById(R.id.btnFanweiQry).performClick();
        assertEquals(qry.getString(R.string.tipZuozheQryNotPermitted), ShadowToast.getTextOfLatestToast());
        // Neither refused query may have started an activity.
        assertNull(shadowOf(qry).getNextStartedActivity());
    }

    private static String titles(Intent intent) {
        // Builds the result screen from the intent, so it runs the same query the search button
        // asked for.
        ShiciListActivity result = Robolectric.buildActivity(ShiciListActivity.class, intent).setup().get();
        ListView list = result.findViewById(R.id.newList);
        waitFor(() -> list.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object poem = list.getAdapter().getItem(i);
            // Null items, such as the footer, are skipped, so only poem titles are returned.
            if (poem != null) titles.add(((Shici) poem).getTitle());
        }
        return titles.toString();
    }
}
