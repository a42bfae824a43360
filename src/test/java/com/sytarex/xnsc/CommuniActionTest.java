package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/**
 * CommuniAction, the app's one way to the server: form parameters go as a POST body or a GET query
 * string and the answer comes back; a missing page or an unreachable host throws.
 */
public class CommuniActionTest extends AppTestCase {

    @Test
    public void requestCarriesParametersAndReturnsBody() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("k", "李白");
        params.put("p", null);
        assertEquals(3, rows(CommDictAction.apQry, params, CommDictAction.METHOD_POST));
        assertEquals(3, rows(CommDictAction.apQry, params, CommDictAction.METHOD_GET));
        params.put("k", "明月");
        assertEquals(6, rows(CommDictAction.apQry + "?t=1", params, CommDictAction.METHOD_GET));
    }

    @Test
    public void failuresThrow() {
        assertThrows(Exception.class, () -> CommuniAction.getHttpBackStrJson(
                CommDictAction.apBase + "gushi/ap/nothing", null, CommDictAction.METHOD_POST));
        assertThrows(Exception.class, () -> CommuniAction.getHttpBackStrJson(
                "http://127.0.0.1:1/gushi/ap/index", null, CommDictAction.METHOD_GET));
    }

    private static int rows(String url, Map<String, String> params, int method) throws Exception {
        String body = CommuniAction.getHttpBackStrJson(url, params, method);
        return new JSONObject(body).getJSONArray("dataList").length();
    }
}
