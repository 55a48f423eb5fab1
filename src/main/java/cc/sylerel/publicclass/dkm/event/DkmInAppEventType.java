/*
 * Collects the in-app event names as String constants, grouped by screen or flow: login type
 * selection, mobile and account login, verification codes, registration, password recovery, red
 * points, binding, real-name checks, the user center, password change and the float ball side
 * menu. Interface fields are implicitly public static final, so each one is a compile-time
 * constant that users of this type inline. Changing a value therefore means recompiling those
 * users. Most values are the constant name without DKM_, in lower case, but not every one.
 */
package cc.sylerel.publicclass.dkm.event;

public interface DkmInAppEventType {
    String DKM_FAST_LOGIN_CLICK = "fast_login_click";
    String DKM_FAST_LOGIN_OTHER_TYPE_LOGIN_CLICK = "fast_login_other_type_login_click";
    //三种登录
    String DKM_TYPE_SELECT_MOBILE_LOGIN_CLICK = "type_select_mobile_login_click";
    String DKM_TYPE_SELECT_ACCOUNT_LOGIN_CLICK = "type_select_account_login_click";
    String DKM_TYPE_SELECT_GUESTLOGIN_CLICK = "type_select_guest_login_click";

    /**
     * Show events come with a _fail variant, so a screen being displayed and its failure to
     * display have separate names. The same pairing recurs for the mobile login, account login,
     * register, forgetpwd and saft bind screens.
     */
    String DKM_LOGIN_TYPE_SELECT_SHOW ="login_type_select_show";
    String DKM_LOGIN_TYPE_SELECT_SHOW_FAIL ="login_type_select_show_fail";

    //手机登录
    String DKM_MOBILE_LOGIN_CLICK="mobile_login_btn_click";
    String DKM_MOBILE_LOGIN_ACCOUNT_LOGIN_BTN_CLICK="mobile_login_account_login_btn_click";
    String DKM_MOBILE_LOGIN_GUEST_LOGIN_BTN_CLICK="mobile_login_guest_login_btn_click";
    String DKM_MOBILE_LOGIN_CALLBACKALLOW_CLICK ="mobile_login_callbackallow_click";
    /**
     * keycode_back and callbackallow suffixes recur on the login, register, password recovery and
     * binding screens, so one screen's full set can be found by its prefix.
     */
    String DKM_MOBILE_LOGIN_KEYCODE_BACK ="mobile_login_keycode_back";
    String DKM_MOBILE_LOGIN_GET_VETICODE_CLICK ="mobile_login_get_veticode_click";
    String DKM_MOBILE_LOGIN_SHOW = "mobile_login_show";
    String DKM_MOBILE_LOGIN_SHOW_FAIL = "mobile_login_show_fail";

    //验证码
    String DKM_GET_CODE_CODE_CLICK="code_click";
    String DKM_GET_CODE_EMPTY_CLICK="empty_click";
    //账号登录
    String DKM_ACCOUNT_LOGIN_LOGIN_BTN_CLICK ="account_login_login_btn_click";
    String DKM_ACCOUNT_LOGIN_FORGETPWD_BTN_CLICK ="account_login_forgetpwd_btn_click";
    /**
     * REISTER in the name is spelled register in the value, so code must use the constant name
     * exactly as written.
     */
    String DKM_ACCOUNT_LOGIN_REISTER_BTN_CLICK ="account_login_register_btn_click";
    String DKM_ACCOUNT_LOGIN_KEYCODE_BACK ="account_login_keycode_back";
    String DKM_ACCOUNT_LOGIN_CALLBACKALLOW_CLICK ="account_login_callbackallow_click";
    String DKM_ACCOUNT_LOGIN_SHOW="account_login_show";
    String DKM_ACCOUNT_LOGIN_SHOW_FAIL="account_login_show_fail";
    //注册
    String DKM_REGISTER_REGISTER_BTN_CLICK ="register_register_btn_click";
    String DKM_REGISTER_ACCOUNT_LOGIN_BTN_CLICK ="register_account_login_btn_click";
    String DKM_REGISTER_CALLBACKALLOW_CLICK ="register_callbackallow_click";
    String DKM_REGISTER_KEYCODE_BACK ="register_keycode_back";
    //条款
    String DKM_REGISTER_SERVICE_BTN_CLICK ="register_service_click";
    String DKM_REGISTER_SHOW="register_show";
    String DKM_REGISTER_SHOW_FAIL="register_show_fail";
    //忘记密码
    String DKM_FORGETPWD_CUSTOM_ONLINE_BTN_CLICK="forgetpwd_custom_online_btn_click";
    String DKM_FORGETPWD_CUSTOM_HOTLINE_BTN_CLICK="forgetpwd_custom_hotline_btn_click";
    String DKM_FORGETPWD_CUSTOM_KEYCODE_BACK ="forgetpwd_custom_keycode_back";
    String DKM_FORGETPWD_CUSTOM_CALLBACKALLOW_CLICK ="forgetpwd_custom_callbackallow_click";
    String DKM_FORGETPWD_CUSTOM_SHOW="forgetpwd_custom_show";
    String DKM_FORGETPWD_CUSTOM_SHOW_FAIL="forgetpwd_custom_show_fail";
    //提示红点
    String DKM_USERCENTER_RED_POINT_SHOW="usercenter_red_point_show";
    String DKM_USERCENTER_RED_POINT_CLICK="usercenter_red_point_click";
    String DKM_FLOAT_RED_POINT_SHOW="float_red_point_show";
    String DKM_FLOAT_RED_POINT_CLICK ="float_red_point_click";
    String DKM_MSG_RED_POINT_SHOW = "msg_red_point_show";
    String DKM_MSG_RED_POINT_CLICK ="msg_red_point_click";
    String DKM_GIFT_RED_POINT_SHOW="gift_red_point_show";
    String DKM_GIFT_RED_POINT_CLICK ="gift_red_point_click";
    //手机绑定
    String DKM_PHONEBIND_CLICK="phonebind_click";
    String  DKM_OPEN_PHONEBIND_SUCCESS="open_phonebind_success";
    String  DKM_OPEN_PHONEBIND_SUCCESS_NEW="open_phonebind_success_new";
    String  DKM_PHONEBIND_SUCCESS_SDK="phonebind_success_sdk";
    String  DKM_PHONEBIND_FAIL_SDK="phonebind_fail_sdk";
    String DKM_TWICE_OPERATION = "twice_operation";
    String DKM_LOGOUT_TWICE_OPERATION ="logout_twice_operation";
    String DKM_LOGOUT_SUCCESS ="logout_success";
    String DKM_TWICE_OPERATION_LOGIN_SUCCESS ="twice_operation_login_success";
    //实名认证
    String DKM_CLICK_REALNAME_IMFORMATION = "click_realname_imformation";
    String DKM_CLICK_REALNAME_FAIL = "click_realname_fail";
    String DKM_CLICK_REALNAME_RETURN = "click_realname_return";
    String DKM_CLICK_REALNAME_SURE = "click_realname_sure";
    String DKM_LOGINOPEN_REALNAME_SUCCESS = "loginopen_realname_success";
    String DKM_PASS_REALNAME_SUCCESS = "pass_realname_success";


    String DKM_USERCENTER_REALNAME_RETURN = "usercenter_realname_return";

    //用户中心
    String DKM_USERCENTER_SUB_VIEW_CLICK = "usercenter_user_sub_view_click";
    String  DKM_OPEN_USERCENTER_SUCCESS="open_usercenter_success";

    String DKM_USERCENTER_EXIT = "usercenter_exit";
    //账号绑定
    String DKM_USERCENTER_BIND_CODE = "usercenter_bind_code";
    String DKM_USERCENTER_BIND_RETURN = "usercenter_bind_return";
    //提示绑定
    //保证账号安全
    String DKM_SAFT_BIND_TIPS_SHOW="saft_bind_tips_show";
    String DKM_SAFT_BIND_TIPS_SHOW_FAIL="saft_bind_tips_show_fail";
    String DKM_SAFT_BIND_TIPS_BIND_CLICK ="saft_bind_tips_bind_click";
    /**
     * The CANCEL_CLICK name maps to saft_bind_tips_bind_cancel, which ends in cancel rather than
     * click and adds bind.
     */
    String DKM_SAFT_BIND_TIPS_CANCEL_CLICK ="saft_bind_tips_bind_cancel";
    String DKM_SAFT_BIND_TIPS_KEYCODE_BACK ="saft_bind_tips_keycode_back";
    //手机号绑定
    String DKM_SAFT_BIND_MOBILE_SHOW = "saft_bind_mobile_show";
    String DKM_SAFT_BIND_MOBILE_SHOW_FAIL = "saft_bind_mobile_show_fail";
    String DKM_SAFT_BIND_MOBILE_BIND_CLICK ="saft_bind_mobile_bind_click";
    String DKM_SAFT_BIND_MOBILE_GET_VETICODE_CLICK ="saft_bind_mobile_get_veticode_click";
    String DKM_SAFT_BIND_MOBILE_ACCOUNT_BIND_CLICK ="saft_bind_mobile_account_bind_click";
    String DKM_SAFT_BIND_MOBILE_CALLBACKALLOW_CLICK ="saft_bind_mobile_callbackallow_click";
    String DKM_SAFT_BIND_MOBILE_KEYCODE_BACK ="saft_bind_mobile_keycode_back";
    String DKM_SAFT_BIND_MOBILE_SERVICE_CLICK ="saft_bind_mobile_service_click";



    //点击红点弹窗
    //请绑定手机号
    String DKM_BIND_PHONE_RED_POINT_SHOW="bind_phone_red_point_show";
    String DKM_BIND_PHONE_RED_POINT_CLICK ="bind_phone_red_point_click";

    //用户中心-密码修改
    //修改密码的三种验证方式
    String DKM_USERCENTER_PSWMODIFY_TIPS_PSW ="usercenter_pswmodify_tips_psw";
    String DKM_USERCENTER_PSWMODIFY_TIPS_BIND="usercenter_pswmodify_tips_bind";
    String DKM_USERCENTER_PSWMODIFY_TIPS_RETURN="usercenter_pswmodify_tips_return";
    //验证登录密码验证方式
    String DKM_USERCENTER_PSWMODIFY_PSW_PHONE="usercenter_pswmodify_psw_phone";
    String DKM_USERCENTER_PSWMODIFY_PSW_SURE="usercenter_pswmodify_psw_sure";
    String DKM_USERCENTER_PSWMODIFY_PSW_RETURN="usercenter_pswmodify_psw_return";
    //验证绑定手机验证方式
    String DKM_USERCENTER_PSWMODIFY_PHONE_CODE="usercenter_pswmodify_phone_code";
    String DKM_USERCENTER_PSWMODIFY_PHONE_PSW="usercenter_pswmodify_phone_psw";
    String DKM_USERCENTER_PSWMODIFY_PHONE_SURE="usercenter_pswmodify_phone_sure";
    String DKM_USERCENTER_PSWMODIFY_PHONE_RETURN="usercenter_pswmodify_phone_return";


    String DKM_USERCENTER_BIND_SURE = "usercenter_bind_sure";
    String DKM_USERCENTER_REALNAME_SURE="usercenter_realname_sure";
    //未认证点击通知开启
    String DKM_PUSH_NOTICE_STATUS = "push_notice_status";
    //崩溃测试
    String DKM_CRASH1 = "crash1";

    //模拟器检测
    String DKM_EMULATOR_CHECKER ="emulator_checker";

    //电子邮箱/气泡
    String DKM_OPEN_EMAIL_BUBBLE_SUCCESS ="open_email_bubble_success";
    //用户信息
    String DKM_OPEN_USER_WIN_SUCCESS ="open_user_win_success";

    //个人中心-社区
    String DKM_OPEN_FORUM_SUCCESS="open_forum_success";
    //个人中心-金币商城
    String DKM_OPEN_ACTIVITY_SUCCESS="open_activity_success";
    //个人中心-邮箱
    String DKM_OPEN_MSG_SUCCESS="open_msg_success";
    //个人中心-礼包码
    String DKM_OPEN_GIFT_PWD_SUCCESS="open_gift_pwd_success";
    //个人中心-关注
    String DKM_OPEN_ATTENTION_SUCCESS="open_attention_success";
    //个人中心-修改登录密码
    String DKM_OPEN_EDIT_PWD_SUCCESS="open_edit_pwd_success";
    //个人中心-绑定手机
    String DKM_OPEN_PHONE_SUCCESS="open_phone_success";
    //悬浮球-个人中心
    String DKM_OPEN_USERCENTER_USER_SUCCESS="open_usercenter_user_success";
    //悬浮球-实名认证
    String DKM_OPEN_REALNAME_SUCCESS="open_realname_success";
    //悬浮球-侧滑公告系统事件
    String DKM_OPEN_GAMESITE_SUCCESS="open_gamesite_success";
    //悬浮球-侧滑客服中心系统事件
    String DKM_OPEN_KF_SUCCESS="open_kf_success";
    //悬浮球-侧滑在线客服事件
    String DKM_OPEN_KFONLINE_SUCCESS="open_kfonline_success";
    //悬浮球-侧滑客服专区
    String DKM_OPEN_KFZQ_SUCCESS="open_kfzq_success";
    /**
     * These three open events match the tips, psw and phone steps of the password change events
     * above. Each value is the name without DKM_, in lower case.
     */
    String DKM_OPEN_PSWMODIFY_TIPS_SUCCESS="open_pswmodify_tips_success";
    String DKM_OPEN_PSWMODIFY_PSW_SUCCESS="open_pswmodify_psw_success";
    String DKM_OPEN_PSWMODIFY_PHONE_SUCCESS="open_pswmodify_phone_success";

}
