package prj.iyinghun.platform.sdk.realname;

/**
 * Holds the listener of the real-name flow that starts after login.
 */
public class VerifyNameHelper {

    public interface OnVerifyNameHelperListener {
        /**
         * The player must leave the game (refused a forced verification or reached a limit).
         */
        void exitGame();

        /**
         * The flow is over and the player may go on.
         */
        void finish();
    }
}
