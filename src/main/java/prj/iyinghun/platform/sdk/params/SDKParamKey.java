/*
 * Defines the string keys used to name parameters and reported fields, grouped by topic: user
 * info, payment, role reports, game event names, device info and coin spending. The nested classes
 * hold only compile-time constants, so callers read them as SDKParamKey.PAY.AMOUNT without
 * creating any instance. Some groups reuse the same key string, which matters when their entries
 * share one map.
 */
package prj.iyinghun.platform.sdk.params;

public class SDKParamKey {

    public static final String ORIENTATION = "orientation";
    /**
     * Unlike most keys here this value is upper case, so a lookup with "debug" would not match it.
     */
    public static final String DEBUG = "DEBUG";
    public static final String URL = "url";

    //用户信息
    public class User{
        public static final String USER_ID = "userId";
        public static final String REAL_NAME = "real_name";
        public static final String IS_REAL_NAME = "is_real_name";
        public static final String REAL_ID = "real_id";
        public static final String EXTRA = "extra";
        /**
         * Same string as RoleData.UID, so both constants address the same entry in a shared map.
         */
        public static final String UID = "uid";
        /**
         * Same string as RoleData.SERVER_ID; in a shared map a user "sid" and a server id would
         * overwrite each other.
         */
        public static final String SID = "sid";
    }

    //支付流程
    public class PAY {
        public static final String PRODUCT_ID = "product_id";
        public static final String AMOUNT = "amount";
        public static final String RATE = "rate";
        public static final String ROLE_NAME = "role_name";
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_LEVEL = "role_level";
        public static final String VIP_LEVEL = "vip_level";
        public static final String SERVER_NAME = "server_name";
        public static final String SERVER_ID = "server_id";
        public static final String PRODUCT_COUNT = "product_count";
        public static final String PRODUCT_NAME = "product_name";
        public static final String DESC = "desc";

        public static final String PRODUCT_TYPE = "product_type";
        public static final String YH_NOTIFY_URL = "yh_notify_url";

        public static final String CP_ORDER_ID = "cp_order_id";
        public static final String CALLBACK_INFO = "callback_info";

        public static final String SIGN = "sign";

        public static final String YH_ORDER_ID = "yh_order_id";

        public static final String NOTIFY_URL = "notify_url";
    }

    //角色数据上报
    public class RoleData {
        /**
         * Role report keys use short wire names (for example ROLE_LEVEL is sent as "rl"), so the
         * constant name and the transmitted key differ.
         */
        public static final String UID = "uid";                 //用户id
        public static final String BN_UID = "bnuid";            //用户id
        public static final String SERVER_ID = "sid";           //服务器id
        public static final String SERVER_NAME = "sn";          //服务器名称
        public static final String ROLE_ID = "rid";             //角色id
        public static final String ROLE_NAME = "rn";            //角色名
        public static final String ROLE_LEVEL = "rl";           //角色等级
        public static final String VIP_LEVEL = "vl";            //vip等级
        public static final String REMAIN_COIN = "rcoin";       //剩余游戏币
        public static final String ROLE_CTIME = "rctime";       //角色创建时间
        public static final String PARTY = "party";             //角色所属帮派、联盟等
    }

    //游戏数据上报
    public class UpData{
        /**
         * These values are event names set as the value of an event field, not parameter keys.
         */
        public static final String START = "START";             //游戏开始
        public static final String EVENT = "EVENT";             //游戏自定义事件
        public static final String ENTER = "ENTER";             //进入游戏
        public static final String ROLE = "ROLE";               //eventName为“ROLE”表示角色进入
        public static final String ROLEUPDATE = "ROLEUPDATE";   //eventName为“ROLEUPDATE”表示角色升级
        public static final String PAYFAIL = "PAYFAIL";         //eventName为“PAYFAIL”表示支付失败
        public static final String TASK = "TASK";               //eventName为“TASK”表示任务
        public static final String GAME = "GAME";               //eventName为“GAME”表示游戏打点
        public static final String CONSUME = "CONSUME";         //eventName为“CONSUME”表示游戏消费
    }

    //设备信息
    public class DeviceInfo {
        public static final String DEVICE_ID = "did";
        public static final String OS = "os";
        public static final String OS_VERSION = "osv";
        public static final String DEVICE_NAME = "dn";
        public static final String SCREEN_SIZE = "sc";  //手机屏幕尺寸
        public static final String SDK_VERSION = "sdkv";
        public static final String NETWORK = "net";
        public static final String GAME_VERSION = "gv";
        public static final String IMEI = "imei";
        public static final String ANDROID_ID = "and_id";
        public static final String AD_ID = "ad_id";
        public static final String OAID = "oaid";
    }

    /**
     * 游戏币消费时上报的参数
     */
    public class Consume {
        public static final String ITEM_NAME = "iname";          //物品名称
        public static final String ITEM_DESC = "idecs";         //物品描述
        public static final String ITEM_COUNT = "icount";        //物品数量
        public static final String COIN = "coin";              //消耗游戏币
        public static final String BIND = "bind";              //是否绑定
        /**
         * Same string as RoleData.REMAIN_COIN, so both reports send remaining coins under one key.
         */
        public static final String REMAIN_COIN = "rcoin";     //剩余游戏币
        public static final String ACTION_NAME = "aname";        //执行行为
        /**
         * This key and the next are camelCase while the rest of the group is lower case; the exact
         * spelling must be kept.
         */
        public static final String IS_GAIN = "isGain";        //是否是增益
        /**
         * The key sent is "isPay" even though the constant is named FROM_PAY.
         */
        public static final String FROM_PAY = "isPay";           //是否为充值成功以后增加的元宝
    }


}
