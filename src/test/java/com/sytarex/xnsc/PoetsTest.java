/*
 * Covers the poet screens. ZuozheActivity lists dynasty groups, and a poet chip there leads to
 * PoetDetailActivity and on to one of the poet's poems. ZuozheListActivity has a dynasty tab and a
 * letter tab, each filtered by chips. Three poet lists page 20 poets at a time, and a new filter
 * must drop a page that arrives late. A failed load must show the failure text, and the failed
 * page must be requested again. Most checks follow one sequence: bring the footer into view, join
 * the fragment's private mThread through reflection, then idle the main looper so that the rows
 * posted by that thread run.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.entity.ShiciPoet;
import com.sytarex.xnsc.ui.PoetDetailActivity;
import com.sytarex.xnsc.ui.SdetailActivity;
import com.sytarex.xnsc.ui.ZuozheActivity;
import com.sytarex.xnsc.ui.ZuozheListActivity;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.view.PoetFragment;
import com.sytarex.xnsc.view.ZuozheFragment;
import com.sytarex.xnsc.view.ZuozhePinyinFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 推荐作者: poet groups by dynasty, a poet's page with its poems, and the 更多作者 screen listing
 * poets by dynasty (朝代 tab) and by initial letter (拼音 tab).
 */
public class PoetsTest extends AppTestCase {

    @Test
    public void poetChipOpensPoetAndItsPoems() {
        ZuozheActivity poets = Robolectric.buildActivity(ZuozheActivity.class, new Intent()).setup().get();
        ListView groups = poets.findViewById(R.id.listViewPoetFrag);
        waitFor(() -> groups.getAdapter() != null);
        assertEquals(5, groups.getAdapter().getCount());
        // getView with a null convertView builds the row for position 3 directly, so the ListView
        // needs no layout.
        View tang = groups.getAdapter().getView(3, null, groups);
        assertEquals("唐代", ((TextView) tang.findViewById(R.id.tv_objName)).getText().toString());
        // Child 1 of wrap_layout is the group's second chip.
        TextView chip = (TextView) ((ViewGroup) tang.findViewById(R.id.wrap_layout)).getChildAt(1);
        assertEquals("杜甫", chip.getText().toString());
        chip.performClick();
        // next checks the target class; the intent it returns then builds the detail page, so the
        // page receives the same extras.
        Intent intent = next(poets, PoetDetailActivity.class);
        assertEquals("ptdufu", intent.getStringExtra("idNo"));

        PoetDetailActivity poet = Robolectric.buildActivity(PoetDetailActivity.class, intent).setup().get();
        GridView works = poet.findViewById(R.id.gvZuopin);
        waitFor(() -> works.getAdapter() != null);
        assertEquals("杜甫", ((TextView) poet.findViewById(R.id.zuozheName)).getText().toString());
        assertEquals("唐代", ((TextView) poet.findViewById(R.id.tvChaodai)).getText().toString());
        assertEquals("杜甫，字子美，号少陵野老，唐代现实主义诗人，被誉为“诗圣”。",
                ((TextView) poet.findViewById(R.id.tvDesc)).getText().toString());
        List<String> titles = new ArrayList<>();
        // Each grid item is an InfoPair, and its value is the poem title.
        for (int i = 0; i < works.getCount(); i++) {
            titles.add(((InfoPair) works.getItemAtPosition(i)).getValue());
        }
        assertEquals("[春望, 春夜喜雨, 登高, 绝句]", titles.toString());
        // Position 2 is the third work, 登高, in the title list checked above.
        works.performItemClick(null, 2, 0);
        assertEquals("402968517390", next(poet, SdetailActivity.class).getStringExtra("seqNo"));
    }

    @Test
    public void morePoetsByDynastyAndByLetter() throws Exception {
        cacheIndex();
        ZuozheActivity poets = Robolectric.buildActivity(ZuozheActivity.class, new Intent()).setup().get();
        poets.findViewById(R.id.btnFilter).performClick();
        ZuozheListActivity more = Robolectric.buildActivity(ZuozheListActivity.class,
                next(poets, ZuozheListActivity.class)).setup().get();
        TabLayout tabs = more.findViewById(R.id.tab_layout);
        assertEquals("朝代", tabs.getTabAt(0).getText().toString());
        // page returns the fragment's view only after that view exists.
        View byDynasty = page(more, ZuozheFragment.class);
        // Chip 4 of the dynasty tab must be labelled 宋代, and tapping it lists the poets of that
        // dynasty.
        assertEquals("[苏轼, 李清照, 王安石, 陆游, 辛弃疾, 杨万里]", pick(byDynasty, 4, "宋代"));

        assertEquals("拼音", tabs.getTabAt(1).getText().toString());
        // Selecting tab 1 is what brings the letter fragment and its view into being.
        tabs.getTabAt(1).select();
        View byLetter = page(more, ZuozhePinyinFragment.class);
        assertEquals("[杜甫, 杜牧]", pick(byLetter, 2, "D"));
    }

    @Test
    public void poetListsPageOnTheUiThreadAndANewFilterDropsTheOldPage() throws Exception {
        cacheIndex();
        // Built directly with an empty intent rather than through btnFilter, so only the list
        // screen itself is exercised.
        ZuozheListActivity more = Robolectric.buildActivity(ZuozheListActivity.class, new Intent()).setup().get();
        pageThenFilter(fragment(more, ZuozheFragment.class), tab -> chip(tab, 4).performClick(),
                "[苏轼, 李清照, 王安石, 陆游, 辛弃疾, 杨万里]");
        ((TabLayout) more.findViewById(R.id.tab_layout)).getTabAt(1).select();
        pageThenFilter(fragment(more, ZuozhePinyinFragment.class), tab -> chip(tab, 2).performClick(),
                "[杜甫, 杜牧]");

        // A bare FragmentActivity hosts PoetFragment on its own. commitNow adds the fragment
        // synchronously, so its view exists when pageThenFilter reads it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        PoetFragment poets = new PoetFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, poets).commitNow();
        // Filtering by the keyword 李 through edKey and btnQry must leave only the three poets
        // whose names contain it.
        pageThenFilter(poets, view -> {
            ((EditText) view.findViewById(R.id.edKey)).setText("李");
            view.findViewById(R.id.btnQry).performClick();
        }, "[李白, 李商隐, 李清照]");
        // a picker closed without a pick returns no data, and the list stays
        poets.onActivityResult(11, Activity.RESULT_CANCELED, null);
        // The list must read the same as before the cancelled result, with no reload and no
        // clearing.
        assertEquals("[李白, 李商隐, 李清照]", names(poets.getView().findViewById(R.id.listViewPoetFrag)));
    }

    @Test
    public void failedLoadsSaySoAndTheFailedPageIsAskedAgain() throws Exception {
        String failed = app().getString(R.string.tipNoNet2);
        // Because no poet has the id nobody, the detail load fails and txLoading must end up
        // showing tipNoNet2.
        PoetDetailActivity poet = Robolectric.buildActivity(PoetDetailActivity.class,
                new Intent().putExtra("idNo", "nobody")).setup().get();
        TextView loading = poet.findViewById(R.id.txLoading);
        waitFor(() -> loading.getText().toString().equals(failed));

        cacheIndex();
        ZuozheListActivity more = Robolectric.buildActivity(ZuozheListActivity.class, new Intent()).setup().get();
        ((TabLayout) more.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Fragment letters = fragment(more, ZuozhePinyinFragment.class);
        ListView list = letters.getView().findViewById(R.id.listViewPoetFrag);
        // 21 is the first 20 poets plus the footer row.
        waitFor(() -> list.getCount() == 21);
        // curUrl is swapped by reflection to a path that yields no poets, so the next page load
        // fails.
        Field url = ZuozhePinyinFragment.class.getDeclaredField("curUrl");
        url.setAccessible(true);
        url.set(letters, CommDictAction.apBase + "gushi/ap/none");
        scrollToEnd(letters, list);
        // Position 20 is the footer, and after the failure its view must show the failure text.
        assertEquals(failed, ((TextView) list.getAdapter().getView(20, null, list)).getText().toString());
        // With the real query URL restored, scrolling again must request the same page 2; 25 is
        // all 24 poets plus the footer.
        url.set(letters, CommDictAction.apPoetQry);
        scrollToEnd(letters, list);
        assertEquals(25, list.getAdapter().getCount());
    }

    /**
     * Scrolls a list of all 24 poets (20 a page) to page 2 and filters it anew before page 2 is
     * shown: the rows change only on the UI thread and the late page 2 is not listed.
     */
    private static void pageThenFilter(Fragment frag, Consumer<View> filter, String filtered) throws Exception {
        ListView list = frag.getView().findViewById(R.id.listViewPoetFrag);
        // 21 is the first page of 20 plus the footer row.
        waitFor(() -> list.getCount() == 21);
        // The footer at position 20 reports itself disabled, so tapping it selects nothing.
        assertFalse("the footer is no item to tap", list.getAdapter().isEnabled(20));
        scroll(list);
        // After the join, page 2 has been fetched, but the rows it posts to the main looper have
        // not run yet.
        join(frag);
        assertEquals("rows unchanged until the UI thread adds them", 21, list.getAdapter().getCount());
        // The filter is applied before the looper is idled, so page 2's posted rows arrive after
        // the new filter.
        filter.accept(frag.getView());
        join(frag);
        // Idling runs every posted step; the list must then hold only the filtered poets and none
        // from page 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(filtered, names(list));
    }

    /** Scrolls list to its footer and lets the page load that this starts end. */
    private static void scrollToEnd(Fragment frag, ListView list) throws Exception {
        scroll(list);
        join(frag);
        // Idling lets the posted rows of the loaded page reach the adapter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Brings the footer into view, as a fling to the bottom does, and stops there. */
    private static void scroll(ListView list) {
        // Selecting the last poet scrolls the list so that the footer, one position later, is in
        // view.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The footer must be the last visible position before the scroll state is reported.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        // With no real fling, the list's own listener is given the idle state directly, which is
        // when paging starts.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void join(Fragment frag) throws Exception {
        // The field is looked up on the fragment's runtime class, so every fragment passed in must
        // declare mThread itself.
        Field thread = frag.getClass().getDeclaredField("mThread");
        thread.setAccessible(true);
        ((Thread) thread.get(frag)).join(15000);
    }

    private static Fragment fragment(ZuozheListActivity activity, Class<? extends Fragment> type) {
        // page is called first so that the fragment returned has a view.
        page(activity, type);
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get();
    }

    private static TextView chip(View tab, int chip) {
        // Returns the chip at the given index among the children of wrap_layout.
        return (TextView) ((ViewGroup) tab.findViewById(R.id.wrap_layout)).getChildAt(chip);
    }

    private static Intent next(Activity from, Class<?> to) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View page(ZuozheListActivity activity, Class<? extends Fragment> type) {
        // Both the fragment and its view are required, because a tab's fragment can exist before
        // its view does.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get().getView();
    }

    /** Taps a chip of a tab once its first page is listed; returns the poets listed then. */
    private static String pick(View tab, int chip, String label) {
        ListView list = tab.findViewById(R.id.listViewPoetFrag);
        waitFor(() -> !names(list).equals("[]"));
        // The adapter in place before the tap is kept, so the wait below cannot mistake the old
        // page's names for the filtered list.
        ListAdapter before = list.getAdapter();
        TextView tag = (TextView) ((ViewGroup) tab.findViewById(R.id.wrap_layout)).getChildAt(chip);
        assertEquals(label, tag.getText().toString());
        tag.performClick();
        // the list keeps its footer, so clearing it leaves an adapter with no poets
        waitFor(() -> list.getAdapter() != before && !names(list).equals("[]"));
        return names(list);
    }

    private static String names(ListView list) {
        List<String> names = new ArrayList<>();
        // The adapter is checked for null on every pass, because the list may have none yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object poet = list.getAdapter().getItem(i);
            // Null items, such as the footer, are skipped.
            if (poet != null) names.add(((ShiciPoet) poet).getObjName());
        }
        // Returned in List.toString form, for example "[杜甫, 杜牧]", or "[]" when no poet is listed.
        return names.toString();
    }
}
