package com.lz.localgamecfkjb.bean;

/**
 * Description:接口
 */

public class UrlFianl {
    /**
     * A constant flag that nothing in this class reads; the endpoint fields below are built from
     * HOST_URL whatever its value.
     */
    public static final boolean isDebug = false;

    /**
     * None of the endpoint constants concatenate this host, so requests go to HOST_URL unless
     * those concatenations change.
     */
    public static final String TEST_HOST_URL = "http://apptest.gameapi.example/";
    public static final String HOST_URL = "https://app.gameapi.example/";

    //登录注册
    public static final String USER_REGISTER = HOST_URL + "/webservice/base/UserReg.ashx";
    /**
     * These two are not server endpoints: they point into the packaged assets folder, so the user
     * agreement and privacy pages load without a network request.
     */
    public static final String USER_XIEYI = "file:///android_asset/yonghuxieyi.html";
    public static final String USER_ZHENGCE = "file:///android_asset/yinsizhengce.html";
    public static final String WX_LOGIN = HOST_URL + "/webservice/base/LoginWeChat.ashx";// 微信授权登录

    //个人中心
    public static final String FEEDBACK = HOST_URL + "/miniapp/com/feedback.ashx";// 意见反馈
    public static final String USER_INFO = HOST_URL + "/webservice/account/UserInfo.ashx";// 获取用户账户信息

    //VIP
    public static final String VIP_XIEYI = HOST_URL + "/miniapp/com/page/vip_fwxy.aspx?fit_ratio=30&text_color=c4edfe";   //vip协议
    public static final String ALIPAY_CREATE_ORDER = HOST_URL + "/miniapp/com/vip/pay/alipay/createOrder.ashx";// Vip-支付宝创建订单
    public static final String ALIPAY_CHECK_ORDER = HOST_URL + "/miniapp/com/vip/pay/alipay/queryOrder.ashx";// Vip-支付宝检测支付状态
    public static final String WXPAY_CREATE_ORDER = HOST_URL + "/miniapp/com/vip/pay/wx/createOrder.ashx";// Vip-微信支付创建订单
    /**
     * This QR-code order endpoint is separate from WXPAY_CREATE_ORDER, but both share the single
     * WeChat status query URL below.
     */
    public static final String WXPAY_CREATE_ORDER_QR = HOST_URL + "/miniapp/com/vip/pay/wx/createOrder_qr.ashx";// Vip-微信扫码支付创建订单
    public static final String WXPAY_CHECK_ORDER = HOST_URL + "/miniapp/com/vip/pay/wx/queryOrder.ashx";// Vip-微信检测支付状态

    //其他
    public static final String LOGINOUT = HOST_URL + "/webservice/account/LoginOut.ashx";// 退出登录
    public static final String AUTO_LOGIN = HOST_URL + "/webservice/base/AutoLogin.ashx";// 自动登录
    public static final String VIP = HOST_URL + "/miniapp/com/vip/vip.ashx";// 获取VIP信息
    public static final String TONGJI = HOST_URL + "/webservice/game/tongji.ashx";
    public static final String CFKJB = HOST_URL + "/miniapp/cfkjb/cfkjb.ashx";
    public static final String ACCOUNT = HOST_URL + "/webservice/account/account.ashx";//账户信息

    public static final String VERISON_CHECK = HOST_URL + "/webservice/base/VersionCheck.ashx";

    /**
     * The app, ad and scene configuration endpoints all sit under the same /webservice/config/
     * path.
     */
    public static final String STARTAPP_CONFIG = HOST_URL + "/webservice/config/appConfig.ashx";
    public static final String AD_CONFIG = HOST_URL + "/webservice/config/adConfig.ashx";
    public static final String SCENE_LOGIN = HOST_URL + "/webservice/config/sceneConfig.ashx";
}
