/*
 * Exercises ContextUtils from the shared test base in three areas: a favourites string that is
 * saved, replaced and removed; next and previous lookups over a stored poem list, which wrap
 * around at both ends; and flag filters over a response fetched with CommuniAction for a flag
 * number. Every query reads whatever the last store call left, so the order of the store calls
 * decides each expected result.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sytarex.xnsc.entity.Shici;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** ContextUtils rules: favourites store, wrapping next/previous over the stored list, flag filters. */
public class ContextUtilsTest extends AppTestCase {

    @Test
    public void favouritesAndWrappingNeighbours() {
        ContextUtils u = utils();
        u.saveStoreInfo("3,7,");
        // The update replaces the saved value instead of adding to it: after "3,7," and then "7,",
        // only "7," is left.
        u.updateStoreInfo("7,");
        assertEquals("7,", u.getStoreInfo());
        // After removal the store reads as an empty string, not null.
        u.removeStoreInfo();
        assertEquals("", u.getStoreInfo());

        // With no list stored yet, the lookup gives null.
        assertNull(u.getNextSeqNoFromSdetailList("3"));
        u.storeSdetailList(poems("3", "7", "9"));
        // Each case is {current, next, previous}. With 3,7,9 stored, next of 9 is 3 and previous
        // of 3 is 9. For 5, which is not in the list, the expected answers are 7 and 9.
        String[][] cases = {{"3", "7", "9"}, {"7", "9", "3"}, {"9", "3", "7"}, {"5", "7", "9"}};
        for (String[] c : cases) {
            assertEquals(c[1], u.getNextSeqNoFromSdetailList(c[0]));
            assertEquals(c[2], u.getPreSeqNoFromSdetailList(c[0]));
        }
        // A list of one poem has no neighbour but itself, so both lookups are expected to be null.
        u.storeSdetailList(poems("3"));
        assertNull(u.getNextSeqNoFromSdetailList("3"));
        assertNull(u.getPreSeqNoFromSdetailList("3"));
        u.storeSdetailList(Collections.emptyList());
        assertNull(u.getPreSeqNoFromSdetailList("3"));
    }

    @Test
    public void flagFilters() throws Exception {
        ContextUtils u = utils();
        // Before any flag data is stored, every filter gives null.
        assertNull(u.getFlagData("staZuozhe", "ptdufu"));
        u.storeFlagData(flagAll("clu5w5cj5"));
        List<Shici> dufu = u.getFlagData("staZuozhe", "ptdufu");
        assertEquals(2, dufu.size());
        assertEquals("春望", dufu.get(0).getTitle());
        assertEquals(17, u.getFlagData("staChaodai", "ntmt730a3bz3").size());
        assertEquals(17, u.getFlagData("staCtype", "ead8a58a").size());
        assertEquals(5, u.getFlagData("staCticai", "qy3jj8x2").size());
        // A known filter kind with no matching poems gives an empty list, not null.
        assertEquals(0, u.getFlagData("staCticai", "cp9ci3d4").size());
        assertNull(u.getFlagData("staUnknown", "ptdufu"));
        // Storing the response for a flag number with no data makes the next lookups null again.
        u.storeFlagData(flagAll("nosuchflag"));
        assertNull(u.getFlagData("staZuozhe", "ptdufu"));
    }

    /**
     * Only seqNo is set, which is all the neighbour lookups read.
     */
    private static List<Shici> poems(String... seqNos) {
        List<Shici> list = new ArrayList<>();
        for (String seqNo : seqNos) {
            Shici shici = new Shici();
            shici.setSeqNo(seqNo);
            list.add(shici);
        }
        return list;
    }

    private static String flagAll(String flagNo) throws Exception {
        return CommuniAction.getHttpBackStrJson(CommDictAction.apPoemFlagAll,
                Collections.singletonMap("flagNo", flagNo), CommDictAction.METHOD_POST);
    }
}
