/*
 * Holds an initialization result: a status code and message plus a Content object made of string
 * and integer settings, a list and three nested groups. One shared instance is reached through
 * getInitData, which creates it on first use; setInitData replaces it, and neither step is
 * synchronized. A fresh object reports ret 1 with msg "fail" until its setters or a replacement
 * change them. Content and the classes inside it are inner classes, so each of their instances
 * needs an enclosing object to be created.
 */
package prj.iyinghun.platform.sdk.entity;

import java.util.List;

/**
 * desc:初始化实例类
 */
public class InitData {
    /**
     * Defaults read as a failure until overwritten: ret 1 and msg "fail".
     */
    private int ret = 1;
    private String msg = "fail";
    private Content content ;

    /**
     * Shared instance returned by getInitData; null until first requested or set.
     */
    private static InitData initData;

    /**
     * Lazy creation without locking, so two threads calling at once could each build and see a
     * different instance.
     */
    public static InitData getInitData(){
       if (initData == null){
            initData = new InitData();
       }
        return initData;
    }

    /**
     * An instance method that swaps the static shared object, so any InitData can replace it;
     * passing null makes the next getInitData build a fresh default.
     */
    public void setInitData(InitData data){
        InitData.initData = data;
    }

    /**
     * Content is an inner class, so it is built against this object as its enclosing instance.
     */
    public InitData(){
        content =  new Content() ;
    }
    public int getRet() {
        return ret;
    }
    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Content getContent() {
        // Rebuilds a default Content if setContent(null) was called, so this getter does not
        // return null.
        if(this.content == null){
            this.content =  new Content() ;
        }
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Non-static inner class, so a Content can only be made from an InitData, e.g. data.new
     * Content().
     */
    public class Content {
        private int forceMsg = 0;
        private String boardMsg = "";
        /**
         * isForce is text "0" while forceMsg is the int 0, so similar flags here are compared in
         * different types.
         */
        private String isForce = "0";
        private String updateMsg = "";
        private String updateUrl = "";
        private String h5Url = "";
        private String orientation = "";
        /**
         * replace_lp, is_verify_v3 and adData start null, unlike the other fields, and stay null
         * until their setters run.
         */
        private List<Replace_lp> replace_lp;
        private int showGameSpirit = 1;
        private String gameSpiritUrl = "";
        private String tobnapp = "";
        private int isChecking = 0;
        /**
         * gdt_report and showGameSpirit default to 1, while the other int fields start at 0.
         */
        private int gdt_report = 1;
        private int isSwBn = 0;
        private String open_real_name = "";
        private String oaid_cert = "";
        private VerifyV3 is_verify_v3;
        private AdData adData;
        private int checkState = 0;

        public int getForceMsg() {
            return forceMsg;
        }
        public void setForceMsg(int forceMsg) {
            this.forceMsg = forceMsg;
        }

        public String getBoardMsg() {
            return boardMsg;
        }

        public void setBoardMsg(String boardMsg) {
            this.boardMsg = boardMsg;
        }

        public String getIsForce() {
            return isForce;
        }

        public void setIsForce(String isForce) {
            this.isForce = isForce;
        }

        public String getUpdateMsg() {
            return updateMsg;
        }

        public void setUpdateMsg(String updateMsg) {
            this.updateMsg = updateMsg;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public String getOrientation() {
            return orientation;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        /**
         * Returns null if no list was set.
         */
        public List<Replace_lp> getReplace_lp() {
            return replace_lp;
        }

        public void setReplace_lp(List<Replace_lp> replace_lp) {
            this.replace_lp = replace_lp;
        }

        public String getGameSpiritUrl() {
            return gameSpiritUrl;
        }

        public void setGameSpiritUrl(String gameSpiritUrl) {
            this.gameSpiritUrl = gameSpiritUrl;
        }

        public int getShowGameSpirit() {
            return showGameSpirit;
        }

        public void setShowGameSpirit(int showGameSpirit) {
            this.showGameSpirit = showGameSpirit;
        }

        public String getTobnapp() {
            return tobnapp;
        }

        public void setTobnapp(String tobnapp) {
            this.tobnapp = tobnapp;
        }

        public int getIsChecking(){
            return this.isChecking;
        }

        public void setIsChecking(int isChecking){
            this.isChecking = isChecking;
        }

        /**
         * The accessor name is camel case while the field is gdt_report.
         */
        public int getGdtReport(){
            return this.gdt_report;
        }

        public void setGdtReport(int gdtReport){
            this.gdt_report = gdtReport;
        }

        public int getIsSwBn(){
            return this.isSwBn;
        }

        public void setIsSwBn(int isSwBn){
            this.isSwBn = isSwBn;
        }
        public String getOaid_cert(){
            return this.oaid_cert;
        }

        public void setOaid_cert(String oaid_cert){
            this.oaid_cert = oaid_cert;
        }

        public String getOpen_real_name(){
            return this.open_real_name;
        }

        public void setOpen_real_name(String open_real_name){
            this.open_real_name = open_real_name;
        }
        /**
         * Returns null until setIs_verify_v3 is called.
         */
        public VerifyV3 getIs_verify_v3(){
            return this.is_verify_v3;
        }

        public void setIs_verify_v3(VerifyV3 is_verify_v3){
            this.is_verify_v3 = is_verify_v3;
        }
        /**
         * Returns null until setAdData is called.
         */
        public AdData getAdData() {
            return adData;
        }

        public void setAdData(AdData adData) {
            this.adData = adData;
        }

        public int getCheckState() {
            return checkState;
        }

        public void setCheckState(int checkState) {
            this.checkState = checkState;
        }

        /**
         * Inner class of Content, so it is created from a Content instance, e.g. content.new
         * AdData(); all three values default to "".
         */
        public class AdData {
            private String app_id = "";
            private String app_key = "";
            private String unit_id = "";

            public String getApp_id() {
                return app_id;
            }

            public void setApp_id(String app_id) {
                this.app_id = app_id;
            }

            public String getApp_key() {
                return app_key;
            }

            public void setApp_key(String app_key) {
                this.app_key = app_key;
            }

            public String getUnit_id() {
                return unit_id;
            }

            public void setUnit_id(String unit_id) {
                this.unit_id = unit_id;
            }
        }

        /**
         * One entry of the replace_lp list: an intercept string paired with its replace string,
         * both "" by default.
         */
        public class Replace_lp {
            private String intercept = "";
            private String replace = "";

            public String getIntercept() {
                return intercept;
            }

            public void setIntercept(String intercept) {
                this.intercept = intercept;
            }

            public String getReplace() {
                return replace;
            }

            public void setReplace(String replace) {
                this.replace = replace;
            }
        }

        /**
         * All eight settings, including those named as limits or a day count, are stored as text
         * that defaults to "".
         */
        public class VerifyV3 {
            private String open = "";
            private String fork_limit_pay = "";
            private String reg_limit = "";
            private String reg_limit_day = "";
            private String sdk_visitor_limit = "";
            private String sdk_child_limit = "";
            private String sdk_pay_limit = "";
            private String sdk_real_name = "";

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }

            public String getFork_limit_pay() {
                return fork_limit_pay;
            }

            public void setFork_limit_pay(String fork_limit_pay) {
                this.fork_limit_pay = fork_limit_pay;
            }

            public String getReg_limit() {
                return reg_limit;
            }

            public void setReg_limit(String reg_limit) {
                this.reg_limit = reg_limit;
            }

            public String getReg_limit_day() {
                return reg_limit_day;
            }

            public void setReg_limit_day(String reg_limit_day) {
                this.reg_limit_day = reg_limit_day;
            }

            public String getSdk_visitor_limit() {
                return sdk_visitor_limit;
            }

            public void setSdk_visitor_limit(String sdk_visitor_limit) {
                this.sdk_visitor_limit = sdk_visitor_limit;
            }

            public String getSdk_child_limit() {
                return sdk_child_limit;
            }

            public void setSdk_child_limit(String sdk_child_limit) {
                this.sdk_child_limit = sdk_child_limit;
            }

            public String getSdk_pay_limit() {
                return sdk_pay_limit;
            }

            public void setSdk_pay_limit(String sdk_pay_limit) {
                this.sdk_pay_limit = sdk_pay_limit;
            }

            /**
             * Like the other getters here, returns "" unless a setter stored something else.
             */
            public String getSdk_real_name() {
                return sdk_real_name;
            }

            public void setSdk_real_name(String sdk_real_name) {
                this.sdk_real_name = sdk_real_name;
            }
        }
    }
}
