package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.entity.ShiciPoet;
import com.sytarex.xnsc.entity.Shici;
import com.sytarex.xnsc.ui.SdetailActivity;
import com.sytarex.xnsc.ui.ShiciFilterListActivity;
import com.sytarex.xnsc.view.ExpandableGridView;
import com.sytarex.xnsc.view.FilterMoreFragment;
import com.sytarex.xnsc.view.FilterSingleRowFragment;
import com.sytarex.xnsc.view.FilterSubjectFragment;
import com.sytarex.xnsc.view.FilterZuozheFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 诗词筛选 (ShiciFilterListActivity as the home menu opens it): the 唐代 list and its next page,
 * and each filter button's panel reloading the list for the picked dynasty, poet, subject or form;
 * the panels' ExpandableGridView.
 */
public class FilterListTest extends AppTestCase {

    private ShiciFilterListActivity activity;
    private ListView list;

    @Test
    public void filtersReloadTheList() throws Exception {
        openList();
        assertEquals("20 [唐代]", column(Shici::getChaodaiName));
        assertEquals("唐代", label(R.id.btnChaodai));
        load(this::scrollToEnd, 21);

        View poets = open(R.id.btnZuozhe, FilterZuozheFragment.class);
        ListView right = poets.findViewById(R.id.lvZuozhe);
        waitFor(() -> poet(right, 0).equals("佚名"));
        // 宋代, then at once 唐代 twice: once all three loads end, 唐代's 12 poets are listed once
        ListView left = poets.findViewById(R.id.lvChaodai);
        tap(left, 4);
        left.performItemClick(left.getChildAt(3), 3, 3);
        left.performItemClick(left.getChildAt(3), 3, 3);
        waitFor(() -> poet(right, 1).equals("杜甫") && Thread.getAllStackTraces().values().stream().noneMatch(s ->
                Arrays.stream(s).anyMatch(f -> f.getClassName().endsWith("FilterZuozheFragment$MyDataThread"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, right.getAdapter().getCount() - right.getFooterViewsCount());
        tap(right, 12);
        assertEquals("the footer picks no poet", View.VISIBLE, activity.findViewById(R.id.llTop1).getVisibility());
        reload(() -> tap(right, 1), 4);
        assertEquals("4 [杜甫]", column(Shici::getZuozheName));
        assertEquals("杜甫", label(R.id.btnZuozhe));
        assertEquals("朝代", label(R.id.btnChaodai));
        assertEquals(View.GONE, activity.findViewById(R.id.llTop1).getVisibility());

        View subjects = open(R.id.btnSubject, FilterSubjectFragment.class);
        reload(() -> tap(subjects.findViewById(R.id.lvZuozhe), 1), 3);
        assertEquals("3 [水调歌头·明月几时有, 如梦令·常记溪亭日暮, 西江月·夜行黄沙道中]", column(Shici::getTitle));
        assertEquals("宋词精选", label(R.id.btnSubject));

        View forms = open(R.id.btnType, FilterMoreFragment.class);
        ViewGroup formTags = forms.findViewById(R.id.wrap_typeTwe);
        assertEquals("五言律诗", ((TextView) formTags.getChildAt(2)).getText().toString());
        reload(() -> formTags.getChildAt(2).performClick(), 4);
        assertEquals("4 [春望, 春夜喜雨, 山居秋暝, 赋得古原草送别]", column(Shici::getTitle));

        View dynasties = open(R.id.btnChaodai, FilterSingleRowFragment.class);
        reload(() -> tap(dynasties.findViewById(R.id.chaodaiGridView1), 4), 8);
        assertEquals("8 [宋代]", column(Shici::getChaodaiName));
        assertEquals("类型", label(R.id.btnType));

        // a row tap while a panel is open only closes it; otherwise it opens the poem
        open(R.id.btnType, FilterMoreFragment.class);
        tap(list, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.llTop1).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(list, 0);
        Intent poem = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdetailActivity.class.getName(), poem.getComponent().getClassName());
        assertEquals(rows().get(0).getSeqNo(), poem.getStringExtra("seqNo"));
        // the footer row holds no poem and opens nothing
        tap(list, list.getCount() - 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A dynasty picked while a page still loads lists only that dynasty's poems. */
    @Test
    public void filterPickedWhileAPageLoads() throws Exception {
        openList();
        scrollToEnd();
        joinWorker(); // 唐代's second page is in, not yet shown
        load(() -> activity.refresh(new Intent().putExtra("idType", "cd")
                .putExtra("idNo", "sd4k8m1q6w3z").putExtra("idName", "宋代")), 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8 [宋代]", column(Shici::getChaodaiName));
    }

    /** A grid with 3 columns stretches each row to its tallest cell and keeps 3 columns on rotation. */
    @Test
    public void expandableGridEvensRows() {
        ExpandableGridView grid = new ExpandableGridView(app(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.numColumns, "3").build());
        grid.setLayoutParams(new ViewGroup.LayoutParams(720, ViewGroup.LayoutParams.WRAP_CONTENT));
        grid.setAdapter(new ArrayAdapter<>(app(), android.R.layout.simple_list_item_1,
                new String[] {"一", "一\n二\n三", "一\n二"}));
        for (int pass = 0; pass < 2; pass++) { // the second pass shows the heights the first one set
            grid.requestLayout();
            grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
            grid.layout(0, 0, 720, grid.getMeasuredHeight());
        }
        assertTrue(grid.getChildAt(1).getHeight() > 0);
        for (int i = 0; i < 3; i++) assertEquals(grid.getChildAt(1).getHeight(), grid.getChildAt(i).getHeight());
        grid.dispatchConfigurationChanged(new Configuration());
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        assertEquals(3, grid.getNumColumns());
    }

    /** Opens 诗词筛选 on the cached index and waits for its first page. */
    private void openList() throws Exception {
        cacheIndex();
        activity = Robolectric.buildActivity(ShiciFilterListActivity.class, new Intent()).setup().get();
        list = activity.findViewById(R.id.newList);
        waitFor(() -> list.getAdapter() != null);
    }

    /** Lays the list out and lets its scroll settle at the bottom, which asks for the next page. */
    private void scrollToEnd() {
        layout(list);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Taps a filter button and returns the view of the panel it shows in llTop1. */
    private View open(int button, Class<? extends Fragment> panel) {
        activity.findViewById(button).performClick();
        waitFor(() -> panel.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.llTop1)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llTop1).getVisibility());
        return activity.getSupportFragmentManager().findFragmentById(R.id.llTop1).getView();
    }

    private void reload(Runnable pick, int n) throws Exception {
        ListAdapter before = list.getAdapter();
        load(pick, n);
        waitFor(() -> list.getAdapter() != before);
    }

    /**
     * Runs action and waits for the n poems it loads. Once the worker has ended, and before the
     * main looper shows its rows, a layout pass must not find the list changed behind the adapter.
     */
    private void load(Runnable action, int n) throws Exception {
        action.run();
        joinWorker();
        list.layout(0, 10, 720, 20010); // moved, as when a panel closes: laid out without a measure
        waitFor(() -> rows().size() == n);
    }

    private void joinWorker() throws Exception {
        Field worker = ShiciFilterListActivity.class.getDeclaredField("mThread");
        worker.setAccessible(true);
        ((Thread) worker.get(activity)).join(15000);
    }

    private String label(int button) {
        return ((Button) activity.findViewById(button)).getText().toString();
    }

    private List<Shici> rows() {
        List<Shici> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Shici) rows.add((Shici) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** The number of poems listed and the distinct values of one of their fields. */
    private String column(Function<Shici, String> field) {
        return rows().size() + " " + rows().stream().map(field).distinct().collect(Collectors.toList());
    }

    private static String poet(ListView poets, int i) {
        ListAdapter a = poets.getAdapter();
        boolean has = a != null && a.getCount() > i && a.getItem(i) != null;
        return has ? ((ShiciPoet) a.getItem(i)).getObjName() : "";
    }

    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
    }

    private static void tap(ListView list, int position) {
        layout(list);
        list.performItemClick(list.getChildAt(position), position, position);
    }
}
