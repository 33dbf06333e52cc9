/*
 * Keeps the app's local settings and per-user game progress in one private SharedPreferences file,
 * reached through a single lazily created instance. Typed put methods stage values on one shared
 * editor and commit them synchronously, and get methods read with a default supplied by the
 * caller. The named accessors fix the key for each setting. Many of them append the user id read
 * from the same file, so per-user values follow whichever id was last stored. clearData resets two
 * login flags and then writes defaults back to game-progress keys matched by prefix, leaving
 * token, user id, device and app values as they are.
 */
package com.lz.localgamecfkjb.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreferences操作类
 *
 */
public class SharedPreferencesUtil {
    /**
     * Name of the preferences file; changing it would point every accessor at a new, empty file
     * and leave the values already stored under this name unread.
     */
    private static final String SHAREDPREFERENCE_NAME = "sp_kuku_game_plat";
    /**
     * Created once by getInstance and shared by all later callers.
     */
    private static SharedPreferencesUtil mInstance;
    /**
     * Static and assigned in the constructor from the first caller's context; every getter and the
     * key scan in clearData read through it.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * One editor reused by every put method; commit applies whatever is staged on it, which is why
     * each put stages and commits inside one synchronized call.
     */
    private static SharedPreferences.Editor mEditor;


    /**
     * Synchronized so two threads cannot both see null and build two instances. The context
     * matters only on the first call; later contexts are ignored because the instance and the
     * static preferences already exist.
     */
    public synchronized static SharedPreferencesUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtil(context);
        }
        return mInstance;
    }

    private SharedPreferencesUtil(Context context) {
        // MODE_PRIVATE limits the file to this app.
        mSharedPreferences = context.getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }


    /**
     * 写入String数据
     *
     * @param key 关键字
     * @param str 字符串
     * @return true成功，false失败
     */
    public synchronized boolean putString(String key, String str) {
        mEditor.putString(key, str);
        // Commit writes to storage on the calling thread and returns false if the write fails; the
        // named setters further down discard this result.
        return mEditor.commit();
    }

    /**
     * 写入Int类型数据
     *
     * @param key     关键字
     * @param integer 整数
     * @return true成功，false失败
     */
    public synchronized boolean putInt(String key, int integer) {
        mEditor.putInt(key, integer);
        return mEditor.commit();
    }

    /**
     * 写入long类型数据
     *
     * @param key  关键字
     * @param time 时间
     * @return true成功，false失败
     */
    public synchronized boolean putLong(String key, long time) {
        mEditor.putLong(key, time);
        return mEditor.commit();
    }

    /**
     * 写入float类型数据
     *
     * @param key      关键字
     * @param floatval 浮点小数
     * @return true成功，false失败
     */
    public synchronized boolean putFloat(String key, float floatval) {
        mEditor.putFloat(key, floatval);
        return mEditor.commit();
    }

    /**
     * 写入boolean类型数据
     *
     * @param key        关键字
     * @param booleanval 布尔类型数据
     * @return true成功，false失败
     */
    public synchronized boolean putBoolean(String key, boolean booleanval) {
        mEditor.putBoolean(key, booleanval);
        return mEditor.commit();
    }

    /**
     * 取得String值
     *
     * @param key    关键字
     * @param defstr 默认值
     * @return 字符串
     */
    public String getString(String key, String defstr) {
        // Returns defstr when the key is absent. The getters are not synchronized and read
        // straight from the preferences, and Android throws ClassCastException if the key holds a
        // value of another type.
        return mSharedPreferences.getString(key, defstr);
    }

    /**
     * 取得Int值
     *
     * @param key    关键字
     * @param defInt 默认值
     * @return int整数
     */
    public int getInt(String key, int defInt) {
        return mSharedPreferences.getInt(key, defInt);
    }

    /**
     * 取得long值
     *
     * @param key     关键字
     * @param deflong 默认值
     * @return long整数
     */
    public long getLong(String key, long deflong) {
        return mSharedPreferences.getLong(key, deflong);
    }

    /**
     * 取得float值
     *
     * @param key      关键字
     * @param deffloat 默认值
     * @return float的值
     */
    public float getFloat(String key, float deffloat) {
        return mSharedPreferences.getFloat(key, deffloat);
    }

    /**
     * 取得Boolean值
     *
     * @param key     关键字
     * @param defbool 默认值
     * @return boolean值
     */
    public boolean getBoolean(String key, boolean defbool) {
        return mSharedPreferences.getBoolean(key, defbool);
    }


    /**
     * Key for the privacy-agreement shown flag, used by setHasshowysxy and getHasShowysxy further
     * down; clearData does not touch it.
     */
    private final static String HASSHOWYSXY = "xieyi_zhengce";
    //第一次启动时间
    private final static String FIRSTINTAG = "firstintag";
    //累计启动次数
    private final static String LAUNCHTIMESTAG = "launchtimestag";
    private final static String NEW_VERISON = "new_verison";
    public void setFirstInTime(String times) {
        // Stored as a string; an empty result from the getter means no first-launch time has been
        // recorded.
        putString(FIRSTINTAG, times);
    }
    public String getFirstInTime() {
        return getString(FIRSTINTAG, "");
    }


    public void setLaunchTimes(int times) {
        // A plain count under a global key with no user suffix; it reads 0 until first written.
        putInt(LAUNCHTIMESTAG, times);
    }
    public int getLaunchTimes() {
        return getInt(LAUNCHTIMESTAG, 0);
    }

    /**
     * 最新版本号
     * @param verison
     */
    public void setNewVerison(String verison) {
        putString(NEW_VERISON, verison);
    }
    public String getNewVerison() {
        // Empty string when no version has been stored.
        return getString(NEW_VERISON, "");
    }

    /**
     * Global key; getInstallVerisonCode returns 0 until a code is written.
     */
    private final static String INSTALL_VERISON_CODE = "install_version_code";
    public void setInstallVerisonCode(int verisonCode) {
        putInt(INSTALL_VERISON_CODE, verisonCode);
    }
    public int getInstallVerisonCode() {
        return getInt(INSTALL_VERISON_CODE, 0);
    }


    //记录oaid
    private final static String OAID = "oaid";
    public void setOaid(String oaid) {
        // Stored under a global key, so it is shared by all users and left alone by clearData.
        putString(OAID, oaid);
    }
    public String getOaid() {
        return getString(OAID, "");
    }


    //记录是否已经展示过隐私协议和政策指南
    public void setHasshowysxy(boolean hasshow) {
        putBoolean(HASSHOWYSXY, hasshow);
    }
    public boolean getHasShowysxy() {
        return getBoolean(HASSHOWYSXY, false);
    }

    //是否已上传百度OCPC数据
    private final static String BAIDUOCPCTAG = "baidu_ocpc_upload";
    public void setHasUploadBaiduOcpc(boolean hasUpload) {
        putBoolean(BAIDUOCPCTAG, hasUpload);
    }
    public boolean getHasUploadBaiduOcpc() {
        return getBoolean(BAIDUOCPCTAG, false);
    }

    //是否已上传百度OCPC类型的CZVIP数据
    private final static String BAIDUCZVIPTAG = "baidu_ocpc_czvip_upload";
    public void setHasUploadBaiduOcpcCzVip(boolean hasUpload) {
        putBoolean(BAIDUCZVIPTAG, hasUpload);
    }
    public boolean getHasUploadBaiduOcpcCzVip() {
        return getBoolean(BAIDUCZVIPTAG, false);
    }



    //token
    private final static String TOKENTAG = "game_palt_token";
    public void setToken(String token) {
        // Global key with no user suffix; clearData leaves the token in place.
        putString(TOKENTAG, token);
    }
    public String getToken() {
        return getString(TOKENTAG, "");
    }

    //uid
    private final static String USERIDTAG = "game_palt_userid";
    public void setUserid(String userid) {
        // Every per-user key below ends with the value stored here. Changing the id switches which
        // saved progress the accessors see; no data is moved.
        putString(USERIDTAG, userid);
    }
    public String getUserid() {
        return getString(USERIDTAG, "");
    }

    //app名字
    private final static String APPNAME = "appname";
    public void setAppName(String appName) {
        putString(APPNAME, appName);
    }
    public String getAppName() {
        return getString(APPNAME, "");
    }

    //app公司名
    private final static String COMPANY = "company";
    public void setAppCompany(String company) {
        putString(COMPANY, company);
    }
    public String getAppCompany() {
        return getString(COMPANY, "");
    }

    private final static String JIHUOSTATUS = "jiHuoStatus";
    public void setJiHuoStatus(boolean jiHuoStatus) {
        // Defaults to false when never written; clearData does not reset it.
        putBoolean(JIHUOSTATUS, jiHuoStatus);
    }
    public boolean getJiHuoStatus() {
        return getBoolean(JIHUOSTATUS, false);
    }


    private final static String ANZHUOID = "an_zhuo_id";
    public void setAnZhuoid(String anZhuoid) {
        // Device-level value kept under a global key and never cleared here.
        putString(ANZHUOID, anZhuoid);
    }
    public String getAnZhuoid() {
        return getString(ANZHUOID, "");
    }

    /**
     * 是否是微信登录
     */
    private final static String IS_WX_LOGIN = "is_wx_login";
    public void setIsWxLogin(boolean isWxLogin) {
        // clearData sets this to false directly before it scans the keys.
        putBoolean(IS_WX_LOGIN, isWxLogin);
    }
    public boolean getIsWxLogin() {
        return getBoolean(IS_WX_LOGIN, false);
    }

    /* 是否是vip */
    private final static String IS_VIP = "is_vip";
    public void setIsVip(boolean isVip) {
        // Also set to false directly by clearData.
        putBoolean(IS_VIP, isVip);
    }
    public boolean getIsVip() {
        return getBoolean(IS_VIP, false);
    }


    // 音效开关
    private final static String SWITCH_YINXIAO = "switch_yinxiao";
    public void setSwitchYinxiao(boolean isOpen) {
        // The user id is appended with no separator: user 42 gives switch_yinxiao42. The getter
        // defaults to on, and clearData turns every key containing switch_yinxiao back to true.
        putBoolean(SWITCH_YINXIAO + getUserid(), isOpen);
    }
    public boolean getSwitchYinxiao() {
        return getBoolean(SWITCH_YINXIAO + getUserid(), true);
    }


    /**
     * 游戏关卡解锁情况
     * @param cai
     * @param unlock
     */
    public void setUnLock(String cai, boolean unlock) {
        // Example: level id 3 and user 42 give game_unlock_3_42; with no stored user id the key
        // ends in a bare underscore, game_unlock_3_.
        putBoolean("game_unlock_" + cai + "_" + getUserid(), unlock);
    }
    public boolean getUnLock(String cai) {
        return getBoolean("game_unlock_" + cai + "_" + getUserid(), false);
    }



    /**
     * 消耗游戏体力时间，以做时间控制
     * @param caiId
     * @param time
     */
    public void setSpentTiliTime(String caiId, long time) {
        // No separator between caiId and the user id: caiId 3 and user 42 give spenttilitime_342.
        // The getter returns 0 when nothing is stored.
        putLong("spenttilitime_" + caiId + getUserid(), time);
    }
    public long getSpentTiliTime(String caiId) {
        return getLong("spenttilitime_" + caiId + getUserid(), 0);
    }

    /**
     * 消耗游戏体力次数
     * @param caiId
     * @param cnt
     */
    public void setSpendTiLiCnt(String caiId, int cnt) {
        // Same key layout as the time above. clearData zeroes every key containing
        // spend_tili_cnt_.
        putInt("spend_tili_cnt_" + caiId + getUserid(), cnt);
    }
    public int getSpendTiLiCnt(String caiId) {
        return getInt("spend_tili_cnt_" + caiId + getUserid(), 0);
    }

    /**
     * 新手引导消耗的体力 ，与其他关卡 分开处理
     * @param caiId
     * @param cnt
     */
    public void setSpendNewPersonTiLiCnt(String caiId, int cnt) {
        // Has its own prefix, which does not contain spend_tili_cnt_, so clearData resets it in a
        // separate check.
        putInt("spend_new_person_tili_cnt_" + caiId + getUserid(), cnt);
    }
    public int getSpendNewPersonTiLiCnt(String caiId) {
        return getInt("spend_new_person_tili_cnt_" + caiId + getUserid(), 0);
    }



    /**
     * 是否是内测账号
     */
    public void setIsDebugAccount(boolean isDebugAccount) {
        // clearData matches is_debug_account without the trailing underscore and resets this flag
        // for every user.
        putBoolean("is_debug_account_" + getUserid(), isDebugAccount);
    }
    public boolean getIsDebugAccount() {
        return getBoolean("is_debug_account_" + getUserid(), false);
    }


    public void setDebugAccountExpire(long debugAccountExpire) {
        // A long read back as 0 when unset; clearData writes 0 to every key starting with
        // debug_account_expire.
        putLong("debug_account_expire_" + getUserid(), debugAccountExpire);
    }
    public long getDebugAccountExpire() {
        return getLong("debug_account_expire_" + getUserid(), 0);
    }


    //点卡位置
    public void setCardPosition(int position) {
        // Reads 0 when unset, which is also the value clearData writes back.
        putInt("card_position_" + getUserid(), position);
    }
    public int getCardPosition() {
        return getInt("card_position_" + getUserid(), 0);
    }


    /**
     * 分享页面url
     */
    public void setShareUrl(String url) {
        // Fixed key shared by all users; clearData leaves it alone.
        putString("cfkjb_share_url", url);
    }
    public String getShareUrl() {
        return getString("cfkjb_share_url", "");
    }

    // 当前关
    public void setGameLevel(String cai, int level) {
        // The getter defaults to 0, but clearData writes 1 to every game_level_ key, so after a
        // reset this returns 1.
        putInt("game_level_" + cai + getUserid(), level);
    }
    public int getGameLevel(String cai) {
        return getInt("game_level_" + cai + getUserid(), 0);
    }

    public void setStartLevelTm(String level, String tm) {
        // Keyed by the level string plus the user id with no separator; clearData empties every
        // game_tm_ key.
        putString("game_tm_" + level + getUserid(), tm);
    }
    public String getStartLevelTm(String level) {
        return getString("game_tm_" + level + getUserid(), "");
    }

    /**
     * 音效播放开关
     */
    public void setVoiceSwitchStatus(boolean caistatus) {
        // Defaults to on. No prefix in clearData matches kj_voice_status_, so this survives a
        // reset.
        putBoolean("kj_voice_status_" + getUserid(), caistatus);
    }
    public boolean getVoiceSwitchStatus() {
        return getBoolean("kj_voice_status_" + getUserid(), true);
    }



    //24点最高关
    public void set24DianLevel(int gameLevel) {
        // Defaults to 1, and clearData writes 1 back, so this never reads lower than 1 unless a
        // caller stores a lower value.
        putInt("24dian_gamelevel_" + getUserid(), gameLevel);
    }
    public int get24DianLevel() {
        return getInt("24dian_gamelevel_" + getUserid(), 1);
    }

    //24点加载过关
    public void set24DianLoadLevel(int gameLevel) {
        // Defaults to 0; clearData writes 0 back.
        putInt("24dian_load_gamelevel_" + getUserid(), gameLevel);
    }
    public int get24DianLoadLevel() {
        return getInt("24dian_load_gamelevel_" + getUserid(), 0);
    }


    /**
     * 是否已经显示过cflyl引导页
     * @param show
     */
    public void setHasShowCflylGuid(boolean show) {
        // Defaults to false; clearData writes false back for every user.
        putBoolean("has_show_cflyl_guid_" + getUserid(), show);
    }
    public boolean getHasShowCflylGuid() {
        return getBoolean("has_show_cflyl_guid_" + getUserid(), false);
    }


    //kjbs游戏存取数据
    public void setKjBsMode(int gamelevel) {
        // The value stored is whatever int the caller passes; it reads 0 when unset, and clearData
        // zeroes it.
        putInt("kjbs_mode_" + getUserid(), gamelevel);
    }
    public int getKjBsMode() {
        return getInt("kjbs_mode_" + getUserid(), 0);
    }


    public void setKjBsFinishKjStr(String kjStr) {
        // Empty string when unset; clearData empties every key with this prefix.
        putString("kjbs_finish_kjstr_" + getUserid(), kjStr);
    }
    public String getKjBsFinishKjStr() {
        return getString("kjbs_finish_kjstr_" + getUserid(), "");
    }


    public void setKjBsCurKj(String kjStr) {
        // Empty string when unset; cleared together with the finished string above.
        putString("kjbs_cur_kj_" + getUserid(), kjStr);
    }
    public String getKjBsCurKj() {
        return getString("kjbs_cur_kj_" + getUserid(), "");
    }


    /**
     * 是否已经显示过kjbs游戏-手的引导页
     * @param show
     */
    public void setHasShowKjbsHandGuid(boolean show) {
        // Defaults to false; clearData sets it back to false for every user.
        putBoolean("has_show_kjbs_hand_guid_" + getUserid(), show);
    }
    public boolean getHasShowKjbsHandGuid() {
        return getBoolean("has_show_kjbs_hand_guid_" + getUserid(), false);
    }


    /**
     * 清除登入时不需要保存的数据
     */
    public void clearData() {
        // The two login flags are cleared first, on their global keys, before the key scan.
        setIsWxLogin(false);
        setIsVip(false);
        // 清除旧数据
        for (String key : mSharedPreferences.getAll().keySet()) {
            // The loop walks the key set returned by getAll(), so suffixed keys of every user are
            // reset, not only the current user's. Each matching put commits on its own, one write
            // per key. Empty keys are skipped.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // 清除cflyl的引导页显示状态
            if (key.startsWith("has_show_cflyl_guid_")) {
                // Only keys that already exist are rewritten, so users who never stored a value
                // gain no new key.
                putBoolean(key, false);
            }

            // 清空24点当前关
            if (key.startsWith("24dian_load_gamelevel_")) {
                putInt(key, 0);
            }
            if (key.startsWith("24dian_gamelevel_")) {
                // The top level goes back to 1, matching its getter default.
                putInt(key, 1);
            }
            if (key.startsWith("game_tm_")) {
                // Level start times become empty strings rather than being removed.
                putString(key, "");
            }

            if (key.startsWith("game_level_")) {
                // Set to 1, while getGameLevel's own default for a missing key is 0.
                putInt(key, 1);
            }

            // 清空点卡位置
            if (key.startsWith("card_position_")) {
                putInt(key, 0);
            }

            // 根据账户清空数据
            if (key.startsWith("debug_account_expire")) {
                // startsWith without the trailing underscore, so any key beginning with
                // debug_account_expire matches.
                putLong(key, 0);
            }
            if (key.startsWith("is_debug_account")) {
                putBoolean(key, false);
            }
            if (key.contains("switch_yinxiao")) {
                // contains rather than startsWith, so a key with switch_yinxiao anywhere in it is
                // turned back on.
                putBoolean(key, true);
            }
            if (key.contains("game_unlock_")) {
                // contains, so any key holding game_unlock_ is locked again.
                putBoolean(key, false);
            }
            // 清除体力消耗的时间控制
            if (key.contains("spenttilitime_")) {
                // Clears the stored stamina spend times to 0.
                putLong(key, 0);
            }
            if (key.contains("spend_tili_cnt_")) {
                putInt(key, 0);
            }
            if (key.contains("spend_new_person_tili_cnt_")) {
                // Resets the separate newcomer stamina count.
                putInt(key, 0);
            }

            // 清除kjbs游戏模式
            if (key.contains("kjbs_mode_")) {
                // contains here, unlike the startsWith checks for the other kjbs keys below.
                putInt(key, 0);
            }
            if (key.startsWith("kjbs_finish_kjstr_")) {
                putString(key, "");
            }

            // 清除kjbs-当前关卡
            if (key.startsWith("kjbs_cur_kj_")) {
                putString(key, "");
            }

            // 清除kjbs-手的引导状态
            if (key.startsWith("has_show_kjbs_hand_guid_")) {
                // Keys not matched by any check, such as token, user id, oaid, app name, company,
                // share url and voice switch, keep their values.
                putBoolean(key, false);
            }
        }
    }

}
