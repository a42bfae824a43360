package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.entity.ShiciPoet;
import com.sytarex.xnsc.ui.PoetDetailActivity;
import com.sytarex.xnsc.ui.SdetailActivity;
import com.sytarex.xnsc.ui.ZuozheActivity;
import com.sytarex.xnsc.ui.ZuozheListActivity;
import com.sytarex.xnsc.view.ZuozheFragment;
import com.sytarex.xnsc.view.ZuozhePinyinFragment;

import java.util.ArrayList;
import java.util.List;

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
        View tang = groups.getAdapter().getView(3, null, groups);
        assertEquals("唐代", ((TextView) tang.findViewById(R.id.tv_objName)).getText().toString());
        TextView chip = (TextView) ((ViewGroup) tang.findViewById(R.id.wrap_layout)).getChildAt(1);
        assertEquals("杜甫", chip.getText().toString());
        chip.performClick();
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
        for (int i = 0; i < works.getCount(); i++) {
            titles.add(((InfoPair) works.getItemAtPosition(i)).getValue());
        }
        assertEquals("[春望, 春夜喜雨, 登高, 绝句]", titles.toString());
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
        View byDynasty = page(more, ZuozheFragment.class);
        assertEquals("[苏轼, 李清照, 王安石, 陆游, 辛弃疾, 杨万里]", pick(byDynasty, 4, "宋代"));

        assertEquals("拼音", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        View byLetter = page(more, ZuozhePinyinFragment.class);
        assertEquals("[杜甫, 杜牧]", pick(byLetter, 2, "D"));
    }

    private static Intent next(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View page(ZuozheListActivity activity, Class<? extends Fragment> type) {
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get().getView();
    }

    /** Taps a chip of a tab once its first page is listed; returns the poets listed then. */
    private static String pick(View tab, int chip, String label) {
        ListView list = tab.findViewById(R.id.listViewPoetFrag);
        waitFor(() -> !names(list).equals("[]"));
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
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object poet = list.getAdapter().getItem(i);
            if (poet != null) names.add(((ShiciPoet) poet).getObjName());
        }
        return names.toString();
    }
}
