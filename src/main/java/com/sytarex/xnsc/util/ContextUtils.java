/*
 * A process-wide singleton over one Context that keeps small pieces of app state in private
 * SharedPreferences files. These are the cached index and flag JSON, the agreement flag, the theme
 * color with its spinner position, stored ids, two sets of guessing statistics and the order of
 * the current detail list. Every write uses commit. getInstance must run with a usable Context
 * before any other method. Flag JSON is parsed and filtered when read, and the detail list is one
 * "-"-joined string walked circularly by the next and previous lookups.
 */
package com.sytarex.xnsc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.Shici;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContextUtils {

    /**
     * Set once by the constructor. Only the three agreement methods check it for null; every other
     * method calls getSharedPreferences on it directly.
     */
    Context theContext = null;

    /**
     * Reads what storeIndexData wrote, using the same file and key, and returns an empty string
     * when nothing has been stored.
     */
    public String getIndexJson() {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("indexData",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("eliteListJson", "");

    }

    public void storeIndexData(String jsonStr) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("indexData",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("eliteListJson", jsonStr);
        // commit writes synchronously, so the value is saved by the time this method returns.
        editor.commit();
    }

    /**
     * Returns false both when no context is held and when the flag was never written or was reset
     * by initAgree.
     */
    public boolean isAgree() {
        if (theContext == null) {
            return false;
        }
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("agreeCheck",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isagree", false);
    }

    public void doAgree() {
        if (theContext == null) {
            return;
        }
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("agreeCheck",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isagree", true);
        editor.commit();
    }

    /**
     * Writes false instead of removing the key; isAgree reads false either way.
     */
    public void initAgree() {
        if (theContext == null) {
            return;
        }
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("agreeCheck",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isagree", false);
        editor.commit();
    }

    /**
     * Returns a color resource id, not a color value: the saved id, or R.color.colorBgIcon when
     * none is saved. doSubjectColor resolves such ids with ContextCompat.getColor.
     */
    public int getSubjectColor() {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("subjectColor",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt("subjectColorId", R.color.colorBgIcon);
    }

    public int getSubjectColorSpinnerId() {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("subjectColor",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt("spinner_id", 0);
    }

    /**
     * Both values go in one commit, so the stored color and spinner position change together.
     */
    public void saveSpinColor(int colorId, int position) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("subjectColor",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("subjectColorId", colorId);
        editor.putInt("spinner_id", position);
        editor.commit();
    }

    public String getStoreInfo() {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("fucStore",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("ids", "");
    }

    public void saveStoreInfo(String seqNos) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("fucStore",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ids", seqNos);
        editor.commit();
    }

    /**
     * Clears the whole fucStore file. ids is the only key this class writes there, so afterwards
     * getStoreInfo returns an empty string.
     */
    public void removeStoreInfo() {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("fucStore",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public void updateStoreInfo(String newStoreInfo) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("fucStore",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ids", newStoreInfo);
        editor.commit();
    }

    /**
     * Returns four strings in the order saveGuessStaInfos reads them: the guessed ids, then the
     * total, right and wrong counts. With nothing saved it gives {"", "0", "0", "0"}.
     */
    public String[] getGuessStaInfos() {
        String[] staInfo = new String[4];
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("guessSta",
                Context.MODE_PRIVATE);
        String guessNos = sharedPreferences.getString("guessNos", "");
        int totalNum = sharedPreferences.getInt("totalNum", 0);
        int yesNum = sharedPreferences.getInt("yesNum", 0);
        int noNum = sharedPreferences.getInt("noNum", 0);

        staInfo[0] = guessNos;
        staInfo[1] = String.valueOf(totalNum);
        staInfo[2] = String.valueOf(yesNum);
        staInfo[3] = String.valueOf(noNum);

        return staInfo;
    }

    /**
     * Uses its own file and keeps no wrong count. The array has length 4, but only indexes 0 to 2
     * are filled, so index 3 stays null, e.g. {"", "0", "0", null}.
     */
    public String[] getGuessStaInfosForExchange() {
        String[] staInfo = new String[4];
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("guessStaExchange",
                Context.MODE_PRIVATE);
        String guessNos = sharedPreferences.getString("guessNos", "");
        int totalNum = sharedPreferences.getInt("totalNum", 0);
        int yesNum = sharedPreferences.getInt("yesNum", 0);

        staInfo[0] = guessNos;
        staInfo[1] = String.valueOf(totalNum);
        staInfo[2] = String.valueOf(yesNum);
        return staInfo;

    }

    /**
     * Needs at least four entries, with sta[1] to sta[3] holding decimal integers. Otherwise an
     * index or NumberFormatException is thrown before commit, so nothing is written.
     */
    public void saveGuessStaInfos(String[] sta) {

        SharedPreferences sharedPreferences = theContext.getSharedPreferences("guessSta",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("guessNos", sta[0]);
        editor.putInt("totalNum", Integer.parseInt(sta[1]));
        editor.putInt("yesNum", Integer.parseInt(sta[2]));
        editor.putInt("noNum", Integer.parseInt(sta[3]));
        editor.commit();

    }

    /**
     * Reads only sta[0] to sta[2], so the array from getGuessStaInfosForExchange can be passed
     * back unchanged despite its null last entry.
     */
    public void saveGuessStaInfosForExchange(String[] sta) {

        SharedPreferences sharedPreferences = theContext.getSharedPreferences("guessStaExchange",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("guessNos", sta[0]);
        editor.putInt("totalNum", Integer.parseInt(sta[1]));
        editor.putInt("yesNum", Integer.parseInt(sta[2]));
        editor.commit();

    }

    /**
     * Clears both puzzles' statistics, "guessSta" and "guessStaExchange".
     */
    public void clearStaInfo() {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("guessSta",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        editor = theContext.getSharedPreferences("guessStaExchange", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    private static ContextUtils instance = null;

    private ContextUtils(Context context) {
        super();
        theContext = context;
    }

    /**
     * Synchronized so concurrent first calls create only one instance. The first Context passed is
     * kept for the life of the process; the argument of every later call is ignored.
     */
    public static synchronized ContextUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ContextUtils(context);
        }
        return instance;
    }

    /**
     * Acts only on API 21 and later. It clears the translucent flags and enables system bar
     * background drawing, since setStatusBarColor has no visible effect otherwise.
     */
    public void doSubjectColor(Window window, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ContextCompat.getColor(theContext, colorId));
        }
    }

    public void storeFlagData(String jsonStr) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("flagData",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("flagData", jsonStr);
        editor.commit();
    }

    public String getFlagData() {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("flagData",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("flagData", "");
    }

    /**
     * Returns null when no JSON is cached, when the top-level object lacks the key named by
     * condStaType, or when dataList is empty. Otherwise each dataList entry becomes a Shici and is
     * kept when the field chosen by condStaType equals condStaVal: staChaodai checks cchaodai,
     * staZuozhe czuozhe, staCtype ctype, staCticai cticai. Any other type name present in the JSON
     * yields an empty list.
     */
    public List<Shici> getFlagData(String condStaType, String condStaVal) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("flagData",
                Context.MODE_PRIVATE);
        String jsonStr = sharedPreferences.getString("flagData", "");
        if (StringUtil.isEmpty(jsonStr)) {
            return null;
        }
        List<Shici> shiList = new ArrayList<Shici>();
        try {
            JSONObject jObj = new JSONObject(jsonStr);
            if (!jObj.has(condStaType)) {
                return null;
            }
            // getJSONArray throws when dataList is missing, so that case reaches the catch and
            // returns the still-empty list rather than null.
            JSONArray jsonArray = jObj.getJSONArray("dataList");
            if (jsonArray == null || jsonArray.length() == 0) {
                return null;
            }
            for (int jai = 0; jai < jsonArray.length(); jai++) {
                Shici shici = new Shici();

                JSONObject jiaObj = (JSONObject) jsonArray.get(jai);
                // Each of these keys must exist, or getString throws. The catch then ends the
                // loop, and the method returns only the matches found before the bad entry.
                shici.setSeqNo(jiaObj.getString("seqNo"));
                shici.setTitle(jiaObj.getString("title"));
                shici.setZuozheName(jiaObj.getString("zuozheName"));
                shici.setChaodaiName(jiaObj.getString("chaodaiName"));
                shici.setNeirong(jiaObj.getString("cdetail"));

                if (condStaType.equals("staChaodai")) {
                    if (condStaVal.equals(jiaObj.getString("cchaodai"))) {
                        shiList.add(shici);
                    }
                } else if (condStaType.equals("staZuozhe")) {
                    if (condStaVal.equals(jiaObj.getString("czuozhe"))) {
                        shiList.add(shici);
                    }
                } else if (condStaType.equals("staCtype")) {
                    if (condStaVal.equals(jiaObj.getString("ctype"))) {
                        shiList.add(shici);
                    }
                } else if (condStaType.equals("staCticai")) {
                    if (condStaVal.equals(jiaObj.getString("cticai"))) {
                        shiList.add(shici);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return shiList;

    }

    /**
     * Joins the seqNos with "-" and no trailing separator, e.g. entries A, B, C give "A-B-C". A
     * null or empty list stores an empty string, which both lookups treat as no list. A seqNo that
     * contains "-" would later be split into parts.
     */
    public void storeSdetailList(List<Shici> shiciList) {
        String seqNoList = "";
        if (shiciList == null || shiciList.size() == 0) {
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < shiciList.size(); i++) {
                Shici shiciTemp = shiciList.get(i);

                if (i == shiciList.size() - 1) {
                    stringBuilder.append(shiciTemp.getSeqNo());
                } else {
                    stringBuilder.append(shiciTemp.getSeqNo()).append("-");
                }

            }
            seqNoList = stringBuilder.toString();
        }
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("sdetail",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sdetailList", seqNoList);
        editor.commit();
    }

    /**
     * Returns the entry after seqNo, wrapping from the last back to the first, or null when the
     * list is empty or has a single entry. With "A-B-C", next of B is C, next of C is A, and next
     * of an unknown X is B.
     */
    public String getNextSeqNoFromSdetailList(String seqNo) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("sdetail",
                Context.MODE_PRIVATE);

        String seqNoList = sharedPreferences.getString("sdetailList", "");
        if (StringUtil.isEmpty(seqNoList)) {
            return null;
        }
        String[] sArra = seqNoList.split("-");
        if (sArra.length <= 1) {
            return null;
        }
        int i = 0;
        for (i = 0; i < sArra.length; i++) {
            String s = sArra[i];
            if (s.equals(seqNo)) {
                break;
            }
        }
        // 未找到时按第一个处理
        if (i == sArra.length) {
            i = 0;
        }
        if (i == sArra.length - 1) {
            return sArra[0];
        } else {
            return sArra[i + 1];
        }
    }

    /**
     * Returns the entry before seqNo, wrapping from the first to the last, or null for an empty or
     * single-entry list. An unknown seqNo leaves the index at the list length, so the last entry
     * comes back. With "A-B-C", previous of A is C, previous of B is A, and previous of X is C.
     */
    public String getPreSeqNoFromSdetailList(String seqNo) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("sdetail",
                Context.MODE_PRIVATE);
        String seqNoList = sharedPreferences.getString("sdetailList", "");

        if (StringUtil.isEmpty(seqNoList)) {
            return null;
        }
        String[] sArra = seqNoList.split("-");
        if (sArra.length <= 1) {
            return null;
        }
        int i = 0;
        for (i = 0; i < sArra.length; i++) {
            String s = sArra[i];
            if (s.equals(seqNo)) {
                break;
            }
        }
        if (i == 0) {
            return sArra[sArra.length - 1];
        } else {
            return sArra[i - 1];
        }

    }

}
