/*
 * Holds values shared across the app as public static fields: the network and update switches, the
 * request cookie and user agent, two request method codes, the server endpoints and the menu
 * codes. Each endpoint is apBase followed by a fixed path, so one system property moves all of
 * them at once. The mutable fields start with the values shown here, and other classes read and
 * change them directly.
 */
package com.sytarex.xnsc.util;

import java.util.Date;
import java.util.Map;

public class CommDictAction {

    public static final int AnimIsOver = 0x1231;

    /**
     * Gates Utils.printlnMessage and Utils.printlnMessageTip; while it is false they print
     * nothing.
     */
    public static boolean isNeedLog = false;

    // 是否有网络
    public static boolean isNetWork = false;

    //是否延迟更新 是否提示更新
    public static boolean delayUpdate = true, tipUpdate = true;

    //是否不需要更新或者延迟更新
    public static boolean isNoUpdateOrDelayUpdate = true;

    // 更新相关参数
    public static int updateNo = 1000, updateYes = 1001, updateForce = 1002;

    /**
     * Declared without a value, so it stays null until some caller assigns a map.
     */
    public static Map<String, String> versionHashMap;

    public static final String strUserAgent = "SHICI-MOBILE";
    public static String strCookie = "";

    public static Date quitBackFirst;

    public static final String apBaseLocal = "http://192.168.1.2:8086/";

    public static final String apBaseRemote = "http://www.poem-service.example/";

    /**
     * Every endpoint below is built from this base, read once from the system property
     * xnsc.apBase (default apBaseRemote), so a run can point the app at another server.
     */
    public static final String apBase = System.getProperty("xnsc.apBase", apBaseRemote);

    /**
     * Two distinct codes for the request method, kept as plain ints.
     */
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    public static String appVersion = "1.0.0";

    /**
     * These constants rely on static initialization running top to bottom. apBase is declared
     * above them, so it already holds its value when each path is appended. A base declared below
     * would still be null here and would yield URLs starting with "null".
     */
    public static final String apIndex = apBase + "gushi/ap/index";
    public static final String apQry = apBase + "gushi/ap/query";

    public static final String apShiciDetail = apBase + "gushi/ap/shici";

    public static final String apPoetQry = apBase + "gushi/ap/poet/query";
    public static final String apPoetElite = apBase + "gushi/ap/poet/elite";
    public static final String apPoetDetail = apBase + "gushi/ap/poet/detail";

    public static final String apPoemChaodai = apBase + "gushi/ap/poem/chaodai";
    public static final String apPoemGuess = apBase + "gushi/ap/poem/guess";
    public static final String apPoemGuessexchange = apBase + "gushi/ap/poem/guessexchange";
    public static final String apPoemFanwei = apBase + "gushi/ap/poem/fanwei";
    public static final String apPoemPoet = apBase + "gushi/ap/poem/poet";

    public static final String apAgreement = apBase + "gushi/ap/agreement";

    public static final String apPrivacy = apBase + "gushi/ap/privacy";

    public static final String apPoemZonghe = apBase + "gushi/ap/poem/zonghe";

    public static final String apPoemFlag = apBase + "gushi/ap/poem/flag";
    public static final String apPoemFlagAll = apBase + "gushi/ap/poem/flagAll";
    public static final String apPoemFlagNew = apBase + "gushi/ap/poem/flagnew";

    public static final String apPoemStore = apBase + "gushi/ap/poem/cang";

    public static final String apAddSuggest = apBase + "gushi/ap/addSuggest";

    public static final String menuElite = "menu001";
    public static final String menuChaodai = "menu002";
    public static final String menuTicai = "menu003";
    public static final String menuLeixing = "menu004";
    public static final String menuPoet = "menu005";
    public static final String menuQry = "menu006";

    public static final String menuQryFanwei = "menu999";

}
