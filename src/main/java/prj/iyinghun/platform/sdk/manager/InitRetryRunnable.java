/*
 * Retries SDK initialisation once, bumping the manager's attempt counter first so that
 * InitCallback can stop retrying.
 */
package prj.iyinghun.platform.sdk.manager;

final class InitRetryRunnable implements Runnable {
    private InitCallback owner;
    InitRetryRunnable(InitCallback owner) {
        this.owner = owner;
    }
    public void run() {
        owner.manager.stateCode ++;
        owner.manager.initSdk(this.owner.callback);
    }
}
