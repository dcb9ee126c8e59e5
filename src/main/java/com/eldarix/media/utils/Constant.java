/*
 * Holds shared keys and codes: SPUtils keys such as CONFIG, USERNAME and TOKEN used by the view
 * models, protocol and payment type codes, and ad slot id strings.
 */
package com.eldarix.media.utils;

public class Constant {
    public static final String ADDFRIEND = "TITLE_ADD_FRIEND";
    public static final String ADDFRIENDREQUEST = "TITLE_ACCEPT_FRIEND_REQUEST";
    public static final String CONFIG = "config";
    public static final String USERNAME = "username";
    public static final String USERPASSWORD = "userpassword";
    public static final String LOGININFO = "logininfo";
    /**
     * Same string as LOGININFO, so both names address one stored entry.
     */
    public static final String HUAWEI_LOGININFO = "logininfo";
    public static final String HUAWEI_PAY = "huaweipay";
    public static final String READPROTOCOL = "readprotocol";
    public static final String IS_CITY_FREE = "is_city_free";
    public static final String FIRST_ENTER = "first_enter";
    public static final String FIRST_HELP = "first_help";
    public static final int USER_PROTOCOL = 0; //0：用户协议
    public static final int PRIVACY_PROTOCOL = 1;//1：隐私政策
    /**
     * Written by LoginViewModel after a successful login, taken from the decoded LoginRes.
     */
    public static final String TOKEN = "token";
    public static final String ISSHOWVERIFICATION = "isShowVerification";

    public static final int PAY = 2; // 首次付费（APP内）
    public static final int PAY_AUTO = 3; // 自动扣费
    /**
     * 广告位id-appid
     */
    public static final String AD_APP_ID = "YOUR_AD_APP_ID";
    /**
     * 广告位id
     */

    public static final String AD_FULL_ID = "YOUR_AD_FULL_ID";
    public static final String AD_SPLASH_ID = "YOUR_AD_SPLASH_ID";
    public static final String AD_BANNER_ID = "YOUR_AD_BANNER_ID";
    public static final String AD_BANNER_ID2 = "YOUR_AD_BANNER_ID2";
}
