/*
 * Stores one history_login record for a signed-in account, with ids, tokens, phone, third-party
 * identifiers and extra data maps, and turns part of it into a JSON string through getJson.
 */
package com.jaltano.sdk.entity;

import com.jaltano.sdk.statistics.BnLog;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Description:
 * history_login增量日志。如果需要添加数据库表字段，在这里添加并设置getJson方法
 */
public class SqlDataEntity implements Serializable {
    public String id;
    public String username;
    public String phone;
    public String areaCode;//手机号区号，86时为空
    public String type;
    public String token;
    public String time;
    public String authorize_code;//游客号
    public String openid;//微信openid
    public String user_id;//渠道唯一标识user_id
    public String deviceOpenId;//device account id (no login path fills it yet)
    public String password;//cp数据签名原数据

    public String md5password;//md5 password
    public HashMap<String, Object> cData;//cp额外数据
    public HashMap<String, Object> data;//游戏sdk额外数据

    public int needActivateCode = -1;   //是否需要验证码激活
    public String activateCode = "";   //如果需要，验证码
    public String msg = "";   //返回msg

    //扩展字段
    public String syToken;//渠道的token

    public boolean isAutoLogin = false;


    /**
     * Builds the JSON by string concatenation and covers only ten fields; a null field is written
     * as the text null inside quotes, and md5password is written reversed, so "abc" becomes "cba".
     */
    public String getJson() {
        String mpass = "*"+md5password+"*";
        try {
            //进行一次反转处理
            StringBuffer buffer = new StringBuffer(md5password);
            mpass = String.valueOf(buffer.reverse());
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
        return "{\"id\":\"" + id + "\",\"username\":\"" + username + "\",\"phone\":\"" + phone + "\",\"type\":\"" + type + "\",\"token\":\"" +
                token + "\",\"time\":\"" + time + "\",\"md5password\":\"" + mpass + "\",\"user_id\":\""+user_id+"\",\"authorize_code\":\""+authorize_code+"\",\"openid\":\""+openid+"\"}";
    }

}
