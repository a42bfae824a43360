package com.sytarex.xnsc;

import static org.junit.Assert.assertTrue;

import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.view.IndexHomeViewModel;

import java.util.HashMap;

import org.junit.Test;

/** IndexHomeViewModel fetches a URL on a worker thread and delivers the response through getText(). */
public class IndexHomeViewModelTest extends AppTestCase {

    @Test
    public void deliversFetchedResponse() {
        IndexHomeViewModel model = new IndexHomeViewModel();
        model.setParam(CommDictAction.apIndex, new HashMap<>());
        waitFor(() -> model.getText().getValue() != null);
        assertTrue(model.getText().getValue().contains("\"tabFlagList\""));
    }
}
