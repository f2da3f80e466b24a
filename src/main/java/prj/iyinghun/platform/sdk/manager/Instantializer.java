/*
 * Builds the SDK's ChannelAPI by wrapping a BN_YingHunSDK, whose constructor chain copies that
 * object into all five shared static handler fields of ChannelAPI.
 */
package prj.iyinghun.platform.sdk.manager;

import prj.iyinghun.platform.sdk.ibn.BN_YingHunSDK;

public class Instantializer {
	public static ChannelAPI instantialize() {
		return new ChannelAPIImp(new BN_YingHunSDK());
	}


	public abstract static class SingleSDKInstantializer<T extends ChannelAPI> extends ChannelAPI {
		protected T mChannelImp;
		public SingleSDKInstantializer(T mChannelImp){
			this.mChannelImp = mChannelImp;
			// These fields are static, so constructing any such wrapper replaces the handlers for
			// every ChannelAPI user.
			this.iAppStatus = this.mChannelImp;
			this.iUpdate = this.mChannelImp;
			this.iYH_Update = this.mChannelImp;
			this.iPermission = this.mChannelImp;
			this.iAdSdk = this.mChannelImp;
		}
	}

	public static class ChannelAPIImp extends SingleSDKInstantializer<BN_YingHunSDK> {
		public ChannelAPIImp(BN_YingHunSDK imp) {
			super(imp);
		}
	}
}
