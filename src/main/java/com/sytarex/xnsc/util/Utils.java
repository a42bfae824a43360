/*
 * Static helpers for reading a JSON string field with an empty-string fallback, and for printing
 * tagged debug lines only while CommDictAction.isNeedLog is true. Others read an asset file into
 * one string and show a progress dialog the user cannot dismiss.
 */
package com.sytarex.xnsc.util;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * 带默认值的，主要用于 JSONObject 的 string 取值 由于用了 jsonObj.has .
     * get方法，可以查看有没有这个字段，但是无法查看value是不是null
     */
    public static String getJSONObjValue(JSONObject jsonObj, String jsonKey) {
        try {
            if (jsonObj.has(jsonKey)) {
                return jsonObj.getString(jsonKey);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * 必须要传递实体或者反渲染文件或者字符串，拼接信息
     */
    public static void printlnMessage(Object msg) {
        if (CommDictAction.isNeedLog) {
            System.out.println("[mylog]" + msg);
        }
    }

    public static void printlnMessageTip(Object msg) {
        if (CommDictAction.isNeedLog) {
            System.out.println("[mytip]" + msg);
        }
    }

    /**
     * Lines are appended without separators, so an asset holding "a" and "b" on two lines yields
     * "ab". Text is decoded with the default charset. Any read failure is swallowed: the method
     * returns what was read so far, or an empty string if the asset cannot be opened.
     */
    public static String getAssetsJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream stream = null;
        BufferedReader reader = null;
        InputStreamReader isr = null;
        try {
            stream = context.getResources().getAssets().open(fileName);
            isr = new InputStreamReader(stream);
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
        } finally {
            try {
                reader.close();
                isr.close();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Neither the back key nor a touch outside closes this dialog, so the caller must keep the
     * returned instance and dismiss it.
     */
    public static ProgressDialog showProgressDialog(String msg, Context context) {
        ProgressDialog customProgressDialog = new ProgressDialog(context);
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setCancelable(false); // 返回键不能结束
        customProgressDialog.setMessage(msg);

        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }
        return customProgressDialog;
    }

}
