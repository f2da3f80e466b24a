/*
 * Holds the user info reply: a result code, a message and nested content with real-name data and
 * verification rules. One static instance is shared by the process. getInfoData creates a default
 * instance on first use, and setInfoData swaps in a newly parsed reply. An instance built by the
 * constructor has a result of 1, the message "fail", an empty Content and empty strings.
 */
package prj.iyinghun.platform.sdk.entity;

/**
 * desc:用户信息实例类 (reply of the user info request, parsed with Gson)
 */
public class InfoData {
    /**
     * With these defaults, a caller that reads before any reply is set gets ret 1 and msg "fail".
     */
    private int ret = 1;
    private String msg = "fail";
    /**
     * Filled by the constructor, so a default instance has an empty Content rather than null; a
     * parsed reply can still leave it null.
     */
    private Content content;

    /**
     * The current reply for the whole process; it stays null until getInfoData or setInfoData
     * first runs.
     */
    private static InfoData infoData;

    /**
     * Returns the shared instance, creating a default one on the first call if none was set.
     */
    public static InfoData getInfoData() {
        // The check is not synchronized. Later calls return this same object until setInfoData
        // replaces it.
        if (infoData == null) {
            infoData = new InfoData();
        }
        return infoData;
    }

    /**
     * Replaces the shared instance, whichever object it is called on.
     */
    public void setInfoData(InfoData data) {
        // Passing null clears the shared instance, and the next getInfoData call then builds a
        // fresh default.
        InfoData.infoData = data;
    }

    /**
     * Content is an inner class, so it is created with this as its enclosing instance.
     */
    public InfoData() {
        content = new Content();
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public Content getContent() {
        return content;
    }

    /**
     * Non-static inner class, so each Content holds a reference to the InfoData that made it. Gson
     * matches fields by their exact names, so renaming a field stops that key from being read.
     */
    public class Content {
        private String name = "";
        private String idCard = "";
        private String bnuser = "";
        private int daily = 0;
        private String register_time = "";
        /**
         * Has no initializer, so realInfo is null unless the reply carries it; check it before
         * reading.
         */
        private RealInfo realInfo;
        private int isCollectInfo = 0;
        /**
         * Likewise null unless the reply carries it, so the status and limits below need a null
         * check first.
         */
        private VerifyV3 verify_v3;
        private String infoId = "";
        private String svipUrl = "";

        public String getName() {
            return name;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getBnuser() {
            return bnuser;
        }

        public int getDaily() {
            return daily;
        }

        public String getRegister_time() {
            return register_time;
        }

        public RealInfo getRealInfo() {
            return realInfo;
        }

        public int getIsCollectInfo() {
            return isCollectInfo;
        }

        public VerifyV3 getVerify_v3() {
            return verify_v3;
        }

        public String getInfoId() {
            return infoId;
        }

        public String getSvipUrl() {
            return svipUrl;
        }

        /**
         * Real-name data the server holds for the user.
         */
        public class RealInfo {
            /**
             * Every real-name value stays a string as sent, with "" as the default when no value
             * was set.
             */
            private String isRealName = "";
            private String idCard = "";
            private String name = "";
            private String age = "";
            private String isAdult = "";

            public String getIsRealName() {
                return isRealName;
            }

            public String getIdCard() {
                return idCard;
            }

            public String getName() {
                return name;
            }

            public String getAge() {
                return age;
            }

            public String getIsAdult() {
                return isAdult;
            }
        }

        /**
         * The user's real-name rules: status "1" verified, "2" verification failed; visitor and
         * minor limits (hours, minutes before the tip, rest time, tip counts), as text.
         */
        public class VerifyV3 {
            private String status = "";
            private String is_visitor = "";
            private String is_adult = "";
            /**
             * The name is kept exactly as the reply's key; changing its spelling loses the value.
             */
            private String not_verify_limit_witch = "";
            private String not_verify_limit_hour = "";
            private String not_verify_tip_min = "";
            private String child_limit_hour = "";
            private String child_tip_min = "";
            private String rest_time = "";
            private String rest_tip_min = "";
            private String tip_count = "";
            private String visitor_free_day = "";
            private String visitor_tip_cnt = "";

            public String getStatus() {
                return status;
            }

            /**
             * The only setter in the reply. It lets a caller change the status after parsing, for
             * example to "1", without a new request.
             */
            public void setStatus(String status) {
                this.status = status;
            }

            public String getIs_visitor() {
                return is_visitor;
            }

            public String getIs_adult() {
                return is_adult;
            }

            public String getNot_verify_limit_witch() {
                return not_verify_limit_witch;
            }

            public String getNot_verify_limit_hour() {
                return not_verify_limit_hour;
            }

            public String getNot_verify_tip_min() {
                return not_verify_tip_min;
            }

            public String getChild_limit_hour() {
                return child_limit_hour;
            }

            public String getChild_tip_min() {
                return child_tip_min;
            }

            public String getRest_time() {
                return rest_time;
            }

            public String getRest_tip_min() {
                return rest_tip_min;
            }

            public String getTip_count() {
                return tip_count;
            }

            public String getVisitor_free_day() {
                return visitor_free_day;
            }

            public String getVisitor_tip_cnt() {
                return visitor_tip_cnt;
            }
        }
    }
}
