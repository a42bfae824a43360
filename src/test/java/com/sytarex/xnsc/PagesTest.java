/*
 * Builds each of the two page activities with an empty intent and reads tvDetail once it holds
 * text. Each page's text must contain a known phrase.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sytarex.xnsc.ui.AgreementActivity;
import com.sytarex.xnsc.ui.PrivacyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 隐私政策 and 用户服务协议: each page shows the text the server gives for it.
 */
public class PagesTest extends AppTestCase {

    @Test
    public void pagesShowTheServersText() {
        assertTrue(shown(PrivacyActivity.class).contains("它不收集个人信息"));
        assertTrue(shown(AgreementActivity.class).contains("其中的诗词均为公有领域的古典作品"));
    }

    /**
     * Builds a new activity on every call, and reads the text only once its length is above zero,
     * because the page fills it in after setup.
     */
    private static String shown(Class<? extends Activity> page) {
        Activity activity = Robolectric.buildActivity(page, new Intent()).setup().get();
        TextView detail = activity.findViewById(R.id.tvDetail);
        waitFor(() -> detail.getText().length() > 0);
        return detail.getText().toString();
    }
}
