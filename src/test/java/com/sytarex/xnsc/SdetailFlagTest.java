/*
 * Opens a flag list, taps its first row to get a seqNo, and opens SdetailFlagActivity for that
 * poem. btnNext and btnPre each finish the activity and start a new one for the neighbouring poem,
 * wrapping around at both ends of the list. The store icon toggles the poem in a favourites string
 * of comma-terminated seqNos and shows a toast each time. txMore must start the poet's page, and
 * btne must start FillActivity for the poem. A second test checks that a favourite is matched only
 * as a whole entry.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarex.xnsc.ui.FillActivity;
import com.sytarex.xnsc.ui.PoetDetailActivity;
import com.sytarex.xnsc.ui.SdetailFlagActivity;
import com.sytarex.xnsc.ui.ShiciListNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A poem opened from a flag list (SdetailFlagActivity): stepping through the list, favourite, links. */
public class SdetailFlagTest extends AppTestCase {

    /**
     * FIRST is the seqNo of the list's first row.
     */
    private static final String FIRST = "482762442651";
    /**
     * LAST is the seqNo that btnPre gives from the first poem, so it closes the wrap-around.
     */
    private static final String LAST = "317260948512";

    @Test
    public void stepsThroughFlagListAndLinks() {
        Intent intent = new Intent(app(), ShiciListNewActivity.class)
                .putExtra("idNo", "clu5w5cj5").putExtra("idNameShow", "唐诗三百首");
        ShiciListNewActivity list = Robolectric.buildActivity(ShiciListNewActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.newList);
        waitFor(() -> rows.getAdapter() != null);
        rows.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FIRST, open.getStringExtra("seqNo"));

        SdetailFlagActivity first = Robolectric.buildActivity(SdetailFlagActivity.class, open).setup().get();
        TextView title = first.findViewById(R.id.id_title);
        // The title is filled in only after the poem loads.
        waitFor(() -> "静夜思".equals(title.getText().toString()));
        // btnNext from the first poem must open the second poem in the list.
        assertEquals("506129384710", step(first, R.id.btnNext));
        // btnPre from the first poem wraps to the end of the list.
        assertEquals(LAST, step(first, R.id.btnPre));
        // Built with only a seqNo extra; from the last poem, btnNext must wrap round to FIRST.
        SdetailFlagActivity last = Robolectric.buildActivity(SdetailFlagActivity.class,
                new Intent(app(), SdetailFlagActivity.class).putExtra("seqNo", LAST)).setup().get();
        assertEquals(FIRST, step(last, R.id.btnNext));

        first.findViewById(R.id.ivStore).performClick();
        // Each favourite is stored as its seqNo followed by a comma.
        assertEquals(FIRST + ",", utils().getStoreInfo());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.ivStore).performClick();
        // The second tap removes the entry, and since it was the only one the string becomes
        // empty.
        assertEquals("", utils().getStoreInfo());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

        first.findViewById(R.id.txMore).performClick();
        Intent poet = shadowOf(first).getNextStartedActivity();
        assertEquals(PoetDetailActivity.class.getName(), poet.getComponent().getClassName());
        assertEquals("ptlibai", poet.getStringExtra("idNo"));
        first.findViewById(R.id.btne).performClick();
        Intent fill = shadowOf(first).getNextStartedActivity();
        assertEquals(FillActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals(FIRST, fill.getStringExtra("seqNo"));
    }

    /** A stored longer number ending in this poem's digits is another entry: kept, not matched. */
    @Test
    public void favouriteMatchesWholeEntry() {
        // The seeded entry ends in FIRST's digits but has one more leading digit.
        utils().saveStoreInfo("9" + FIRST + ",");
        SdetailFlagActivity detail = Robolectric.buildActivity(SdetailFlagActivity.class,
                new Intent(app(), SdetailFlagActivity.class).putExtra("seqNo", FIRST)).setup().get();
        detail.findViewById(R.id.ivStore).performClick();
        // The tap appends FIRST as a new entry instead of counting the seeded one as a match.
        assertEquals("9" + FIRST + "," + FIRST + ",", utils().getStoreInfo());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.ivStore).performClick();
        // Only FIRST's own entry is removed, so the seeded entry stays.
        assertEquals("9" + FIRST + ",", utils().getStoreInfo());
    }

    /** Taps btnNext or btnPre; returns the seqNo of the poem opened in place of this one. */
    private static String step(SdetailFlagActivity detail, int button) {
        detail.findViewById(button).performClick();
        // The activity finishes itself, so the poem it starts takes its place.
        assertTrue(detail.isFinishing());
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SdetailFlagActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("seqNo");
    }
}
