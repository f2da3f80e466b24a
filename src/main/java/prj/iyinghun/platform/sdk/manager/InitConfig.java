package prj.iyinghun.platform.sdk.manager;

import java.util.List;

/**
 * Settings the game passes to init. Setting a permission list (even an empty one) makes init run
 * the permission step first: the SDK's configured permissions plus the ones in the list.
 */
public class InitConfig {
    private int orientation;
    private boolean debug = false;
    private List<String> permissions;

    public InitConfig(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isPermission() {
        return permissions != null;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
