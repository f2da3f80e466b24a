package prj.iyinghun.platform.sdk;

/**
 * The logged-in user of the outer layer: ids from the login verification, the platform's
 * real-name data and the real-name data the channel reported. Empty strings when logged out.
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();

    private String uid = "";
    private String cUid = "";
    private String token = "";
    private String sessionID = "";
    private String real_name = "";
    private String idCard = "";
    private String reg_time = "";
    private boolean updateRealName = false;
    private ChannelRealNameInfo channelRealNameInfo = new ChannelRealNameInfo();

    public static UserInfo getInstance() {
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getcUid() {
        return cUid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * The user id on the acme platform, which is the channel uid of the verified login.
     */
    public String getBnUid() {
        return cUid;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    /**
     * True once real-name data from the channel has been set, so it is sent to the server.
     */
    public boolean isUpdateRealName() {
        return updateRealName;
    }

    public ChannelRealNameInfo getChannelRealNameInfo() {
        return channelRealNameInfo;
    }

    public void Logout() {
        uid = "";
        cUid = "";
        token = "";
        sessionID = "";
        real_name = "";
        idCard = "";
        reg_time = "";
        updateRealName = false;
        channelRealNameInfo = new ChannelRealNameInfo();
    }

    /**
     * Real-name state as the channel knows it.
     */
    public class ChannelRealNameInfo {
        private String real_name = "";
        private String idCard = "";
        private boolean isRealName = false;
        private String age = "";
        private String isAdult = "";

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
            updateRealName = true;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
            updateRealName = true;
        }

        public boolean isRealName() {
            return isRealName;
        }

        public void setIsRealName(boolean isRealName) {
            this.isRealName = isRealName;
            updateRealName = true;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
            updateRealName = true;
        }

        public String getIsAdult() {
            return isAdult;
        }

        public void setIsAdult(String isAdult) {
            this.isAdult = isAdult;
            updateRealName = true;
        }
    }
}
