/*
 * Holds app-wide constants: SDK keys, package names, int tags, unlock-type codes, and scene keys
 * for games, stamina and ad placements, grouped in nested classes. Nothing is computed here.
 * Callers use these values only by comparing them or passing them on.
 */
package com.lz.localgamecfkjb.bean;

public class Config {
    public static final String wx_appkey ="YOUR_WX_APP_KEY";
    public static final String wx_appid = "YOUR_WX_APP_ID";

    /**
     * Android package-name strings of three social apps.
     */
    public static final String QZONE_PAGE = "com.qzone";
    public static final String WEIXINAPPPACKAGEQQ = "com.tencent.mobileqq";
    public static final String WeChatPackageName = "com.tencent.mm";

    /**
     * Two distinct int tags, 0 and 1; any switch over them must use these same values.
     */
    public static final int TAG_UNREGISTER = 0;
    public static final int TAG_BUY_VIP = 1;
    public static final String ali_appid = "YOUR_ALI_APP_ID";//支付宝
    /**
     * The codes are Strings, so compare them with equals against LockPointBean.getLocktype(),
     * whose comment uses the same 1 and 2 codes.
     */
    public static class LockType{
        /**
         * 1 广告点
         */
        public static final String TYPE_AD = "1";
        /**
         * 2 vip点
         */
        public static final String TYPE_VIP = "2";
    }
    /**游戏场景*/
    public static class GameScene{
        /**场景--口诀表*/
        public static final String kjlx = "kjlx";
        /**
         * Game scene keys; match on the value, since some values differ from their field names.
         */
        public static final String jj_1x2 = "jj_1x2";
        public static final String jj_cfhhzc = "jj_cfhhzc";
        public static final String jj_chufhhzc = "jj_chufhhzc";
        /**
         * Field and value differ here: jj_cffjlx holds "jj_chuffjlx", and jj_fjlx below holds
         * "jj_cffjlx".
         */
        public static final String jj_cffjlx = "jj_chuffjlx";
        public static final String jj_fjlx = "jj_cffjlx";
        public static final String jj_chuflx = "jj_chuflx";

        public static final String gj_chu_ys = "gj_chu_ys";
        public static final String gj_11_x_any = "gj_11_x_any";
        public static final String gj_m5_x_n5 = "gj_m5_x_n5";
        public static final String gj_1w_x_3w = "gj_1w_x_3w";
        public static final String gj_3w_c_2w = "gj_3w_c_2w";
        public static final String gj_hhzc = "gj_hhzc";

        /**24点游戏*/
        public static final String tz_24dian = "tz_essdks";
        /**
         * tz_24dian above holds "tz_essdks", not a value spelled like its name.
         */
        public static final String tz_cflyl = "tz_cflyl";
        public static final String cflx = "cflx";
        public static final String cfzc = "cfzc";
        public static final String fjlx = "fjlx";
    }
    /**体力场景*/
    public static class TiLiScene{
        /**场景--口诀表*/
        public static final String tl_kjlx = "tl_kjlx";
        /**
         * From tl_kjlx through tl_fjlx, each value is the matching GameScene value with "tl_" in
         * front. For example, "kjlx" becomes "tl_kjlx" and "tz_essdks" becomes "tl_tz_essdks".
         */
        public static final String tl_jj_1x2 = "tl_jj_1x2";
        public static final String tl_jj_cfhhzc = "tl_jj_cfhhzc";
        public static final String tl_jj_chufhhzc = "tl_jj_chufhhzc";
        /**
         * The same crossing as in GameScene: tl_jj_cffjlx holds "tl_jj_chuffjlx" and tl_jj_fjlx
         * holds "tl_jj_cffjlx".
         */
        public static final String tl_jj_cffjlx = "tl_jj_chuffjlx";
        public static final String tl_jj_fjlx = "tl_jj_cffjlx";
        public static final String tl_jj_chuflx = "tl_jj_chuflx";

        public static final String tl_gj_chu_ys = "tl_gj_chu_ys";
        public static final String tl_gj_11_x_any = "tl_gj_11_x_any";
        public static final String tl_gj_m5_x_n5 = "tl_gj_m5_x_n5";
        public static final String tl_gj_1w_x_3w = "tl_gj_1w_x_3w";
        public static final String tl_gj_3w_c_2w = "tl_gj_3w_c_2w";
        public static final String tl_gj_hhzc = "tl_gj_hhzc";

        /**24点游戏*/
        public static final String tl_tz_24dian = "tl_tz_essdks";
        public static final String tl_tz_cflyl = "tl_tz_cflyl";
        public static final String tl_cflx = "tl_cflx";
        public static final String tl_cfzc = "tl_cfzc";
        public static final String tl_fjlx = "tl_fjlx";

        /**24点游戏*/
        public static final String ts_tz_24dian = "ts_tz_essdks";

        /**
         * This value is "tl_free_print", not "tl_print". The keys from ts_tz_24dian down have no
         * GameScene counterpart, and ts_tz_24dian uses a "ts_" prefix.
         */
        public static final String tl_print = "tl_free_print";

        public static final String tl_cfkjb_voice = "tl_cfkjb_voice";

        public static final String tl_kjlx_voice = "tl_kjlx_voice";
        public static final String tl_kjbs = "tl_kjbs";

    }

    /**广告场景*/
    public static class AdScene{
        /**开屏广告场景*/
        public static final String splash1 = "kp1";
        /**
         * The ad scene values are short codes such as "kp1" or "ts", unlike their field names, so
         * look them up by value.
         */
        public static final String splash2 = "kp2";
        /**提示广告场景*/
        public static final String tishi = "ts";
        /**提示广告场景(免费提示)*/
        public static final String free_tishi = "mfts";
        /**解锁广告场景*/
        public static final String jiesuo = "js";
        /**激活广告场景*/
        public static final String jihuo = "jh";

        /**
         * These three values are identical to their field names.
         */
        public static final String end_cp = "end_cp";
        public static final String start_cp = "start_cp";
        public static final String xxl = "xxl";
    }

}
