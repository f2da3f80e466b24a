/*
 * Serializable holder for account data, with two nested Serializable types and a list of a third;
 * every other field is a public String, so numbers and flags travel as text and readers must parse
 * them.
 */
package com.jaltano.sdk.entity;

import java.io.Serializable;
import java.util.List;

public class AccountInfoEntity implements Serializable{
    public String tel_num;
    public VerifyV3 verify_v3;
    /**
     * ServiceInfo must stay Serializable for this whole entity to serialize.
     */
    public List<ServiceInfo> service_info;
    public String reg_time;
    public String is_logout;
    public String real_name;
    public String real_id;
    public String daily;
    public RealInfo real_info;

    public static class RealInfo implements Serializable {
        public String name;
        public String id_card;
        public String age;
        public String is_adult;
        public String is_real_name;
    }
    public static class VerifyV3 implements Serializable {
        public String status;
        public String age;
        public String is_visitor;
        public String is_adult;
        /**
         * The only field with a default: a newly constructed VerifyV3 starts with "1" here, while
         * every other field starts null.
         */
        public String not_verify_limit_witch = "1";
        public String not_verify_limit_hour;
        public String not_verify_tip_min;
        public String child_limit_hour;
        public String child_tip_min;
        public String rest_time;
        public String rest_tip_min;
        public String tip_count;
        public String visitor_free_day;
        public String visitor_tip_cnt;
    }

    public static class ServiceInfo implements Serializable{
        public String type;
        public String name;
        public String value;
        public String desc;
        public String link;
    }
}
