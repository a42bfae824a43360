/*
 * Opens SdetailActivity for one seqNo with another favourite already stored, and waits until
 * txLoading is hidden. It then checks the title, the dynasty-and-author line, the poem text and
 * the start of the notes. Two taps on the store icon first append the seqNo after the existing
 * entry and then remove only it. txMore must start PoetDetailActivity with the poet's id. The
 * second test seeds an entry that extends the seqNo by one leading digit.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sytarex.xnsc.ui.PoetDetailActivity;
import com.sytarex.xnsc.ui.SdetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Poem detail (SdetailActivity): title, text and notes, favourite on and off, author link. */
public class SdetailTest extends AppTestCase {

    @Test
    public void showsPoemAndTogglesFavourite() {
        // A different favourite is seeded, so the toggle is seen to append after it and to leave
        // it in place on removal.
        utils().saveStoreInfo("639502817456,");
        SdetailActivity detail = Robolectric.buildActivity(SdetailActivity.class,
                new Intent(app(), SdetailActivity.class).putExtra("seqNo", "482762442651")).setup().get();
        // The views are read only after the loading text is gone.
        waitFor(() -> detail.findViewById(R.id.txLoading).getVisibility() == View.GONE);
        assertEquals("静夜思", ((TextView) detail.findViewById(R.id.id_title)).getText().toString());
        assertEquals("（唐代） 李白", ((TextView) detail.findViewById(R.id.id_zuozhe)).getText().toString());
        // The text is trimmed, so leading and trailing whitespace around the poem does not affect
        // the comparison.
        assertEquals("床前明月光，疑是地上霜。\n举头望明月，低头思故乡。",
                ((TextView) detail.findViewById(R.id.id_detail)).getText().toString().trim());
        assertTrue(((TextView) detail.findViewById(R.id.id_note)).getText().toString().startsWith("床：一说指井栏"));

        detail.findViewById(R.id.ivStore).performClick();
        // The new entry follows the existing one, each entry ending in a comma.
        assertEquals("639502817456,482762442651,", utils().getStoreInfo());
        detail.findViewById(R.id.ivStore).performClick();
        assertEquals("639502817456,", utils().getStoreInfo());

        detail.findViewById(R.id.txMore).performClick();
        Intent poet = shadowOf(detail).getNextStartedActivity();
        assertEquals(PoetDetailActivity.class.getName(), poet.getComponent().getClassName());
        assertEquals("ptlibai", poet.getStringExtra("idNo"));
    }

    /** A stored longer number ending in this poem's digits is another entry: kept, not matched. */
    @Test
    public void favouriteMatchesWholeEntry() {
        // The seeded entry ends in this seqNo's digits, but only a whole-entry match may count.
        utils().saveStoreInfo("9482762442651,");
        SdetailActivity detail = Robolectric.buildActivity(SdetailActivity.class,
                new Intent(app(), SdetailActivity.class).putExtra("seqNo", "482762442651")).setup().get();
        detail.findViewById(R.id.ivStore).performClick();
        // The seeded entry is not treated as this poem, so the tap appends.
        assertEquals("9482762442651,482762442651,", utils().getStoreInfo());
        detail.findViewById(R.id.ivStore).performClick();
        // Only the appended entry is removed.
        assertEquals("9482762442651,", utils().getStoreInfo());
    }
}
