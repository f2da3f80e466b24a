package com.jaltano.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Config returned by the init request and passed to InitCallBack. Switches are held as strings, so
 * compare them to "1" or "0" as text rather than parsing them.
 */
public class InitEntity implements Serializable {

    public static class Verify implements Serializable{
        /**
         * This is the only switch held as a number; 0 means closed.
         */
        public double enter = 0;//数字 进方式--登录实名 0关闭--auth_demo
        public String pay = "0";//是否强制支付验证  绑定实名才情况下才验证 0不需要 1情况ng退 2sdk中拦截--asre_scene
        public String open = "0";// 0关闭 1开启sdk行为验证--safe_verify
    }

    public static class Update implements Serializable{
        public String status = "0";//""不更新   0正常更新 1静默更新--hotflag
        public String msg;//更新信息--explain
        public String link;//url--hotlink
        //热更版本号
        public String update_type;
    }

    //游戏公告
    public static class Board implements Serializable{
        public String status = "0";//0游戏公告不开启 1开启--is_Game_Notice
        public String msg;//公告内容--Game_Notice_content
        public String board_type;//公告类型 默认0  0未特殊处理 1首次弹窗

    }

    //退出广告
    public static class ExitAd implements Serializable{
        public String status = "0";//0关闭, 1开启--ad_swich
        public String img;//png\jpg\jpeg--img
        public String url; //跳转链接--url
    }

    //浮点列表
    public static class FloatSetting implements Serializable{
        public String id;//10=>论坛
        public String url;//跳转url
    }

    //替换lp
    public static class ReplaceLp implements Serializable{
        public String intercept;//拦截信息
        public String replace;//替换url
    }

    //国家代码前缀
    public static class AreaCode implements Serializable{
        public String area;//中文全称
        public String code;//国家代码
    }

    public static class VerifyV3 implements Serializable{
        public String open = "0";// 1:开, 0:关
        public String reg_limit = "1";// 1:开, 0:关
        public String fork_limit_pay = "1";// 1:开, 0:关
        public String reg_limit_day = "15";
        public String sdk_real_name = "0";// 1:开, 0:关
        public String sdk_visitor_limit = "0";// 1:开, 0:关
        public String sdk_child_limit = "0";// 1:开, 0:关
        public String sdk_pay_limit = "0";// 1:开, 0:关
    }

    /**
     * The nested objects, replace_lp and area_code start non-null, so readers can use them without
     * a null check. is_verify_v3 and float_setting start null and need one.
     */
    public Verify is_verify = new Verify();//行为验证
    public Update update = new Update();//更新
    public Board board = new Board();
    public ExitAd exit_ad = new ExitAd();//退出广告
    /**
     * The report flags start at "1", so reporting is on unless a flag is set to "0".
     */
    public String gdt_report = "1";//是否上报广点通数据： 1上报， 0不上
    public String uc_report = "1";//是否上报uc数据:    1上报， 0不上
    public String ks_report = "1";//是否上报快手数据:    1上报， 0不上
    public String bd_report = "1";//是否上报百度数据:    1上报， 0不上
    public String ry_report = "1";//是否上报热云数据:    1上报， 0不上
    public String is_float_show = "1";//1:开, 0:关
    public String auto_reg = "0";//1:开, 0:关，只有open '1', reg '1', auto '1'才开启
    public List<ReplaceLp> replace_lp = new ArrayList<>();//替换lp
    public String sw_bn = "0";//游戏接入微信不弹winbase弹层 1：不弹， 0：弹
    public String is_sw_bn = "0";//是否开启切换游戏登录功能 1：开， 0：关
    public String fix_appid;//体验服appid 分包用
    public String fix_force;//体验服强制拉起渠道 分包用
    public String tt_report = "1";//头条上报
    public String open_redot="0";   //红点开关
    public String open_real_name="1";       //实名开关
    public String open_pay_bp="0";      //支付拦截开关
    public int is_open_redpack = 0;
    /**
     * A null or empty value leaves the compatible floating window off.
     */
    public String float_page;//兼容版悬浮窗页面 1默认悬浮窗, 空不开启
    public String show_float_level="";     //显示悬浮球层级
    public String orientation;//横竖 0横屏，1竖屏
    public String game_url;//游戏初始化url
    public String gm_ad_id = "";//gm广告代码位id
    public String only_phone_login="";  //手机号登录强制开关，高优先级not_phone_login
    public String close_reg_view="";    //注册引导关闭开关
    public String use_one_click_login="";     //是否开启一键登录
    public VerifyV3 is_verify_v3;//实名新版超时配置
    public List<FloatSetting> float_setting;
    public String login_real_tip="";  //登录实名弹窗强提醒
    public String oaid_cert="";   //true是已经加入了oaid证书link

    public String kefu_url="";   //游戏内客服地址
    public String vh_url="";   //虚拟币获取地址
    public List<AreaCode> area_code = new ArrayList<>();//国家代码配置
}
