/*
 * Hosts the Unity player and hands each Activity lifecycle, result, intent, permission and focus
 * event to the YH_Platform singleton, always after the superclass handler has run.
 * YH_Platform.onCreate runs before getGameID is read, and every later branch depends on that ID.
 * For the one game ID compared here, onCreate also starts platform init, and the back key goes to
 * the platform's exit flow, which closes the app only when its callback reports type 27. Any other
 * ID gets Unity's default back and key handling and no init from this class.
 */
package prj.iyinghun.unity.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.InitConfig;

public class BnUnityGameActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//渠道调用onCreate方法
		YH_Platform.getInstance().onCreate(this);

		// Other game IDs stop here, so only the platform's onCreate runs and init is never started
		// from this activity.
		if (!YH_Platform.getInstance().getGameID().equals("120000177")) {
			return;
		}

		InitConfig config = new InitConfig(6);
		// 权限提前申请（空列表）
		List<String> permission = new ArrayList<>();
		config.setPermissions(permission);

		// The anonymous callbacks use this local reference to call the private showLog and finish.
		BnUnityGameActivity activity = BnUnityGameActivity.this;
		YH_Platform.getInstance().init(this, config, new ICallback() {
			@Override
			public void onFinished(int code, JSONObject result) {
				//初始化结果回调，可不处理
				boolean ok = (64 == code);
				// Only whether the code equals 64 is logged; the result JSON is ignored and a
				// failed init does not stop the activity.
				activity.showLog("qhxz init end, result = " + ok);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The platform gets the same request code and arrays after the superclass has handled
		// them.
		YH_Platform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//渠道调用onStart方法
		YH_Platform.getInstance().onStart(this);

		// The Unity player is resumed in onStart as well as wherever the superclass resumes it.
		mUnityPlayer.resume();
		// This calls this class's own override, so the platform also receives a focus-gained event
		// on every start.
		onWindowFocusChanged(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//渠道调用onResume方法
		YH_Platform.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//渠道调用onPause方法
		YH_Platform.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		//渠道调用onStop方法
		YH_Platform.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//渠道调用销毁方法
		YH_Platform.getInstance().onDestroy(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		//渠道调用onRestart方法
		YH_Platform.getInstance().onRestart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//渠道调用onActivityResult方法
		YH_Platform.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//渠道调用onNewIntent方法
		YH_Platform.getInstance().onNewIntent(this, intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//渠道调用windowFocusChanged方法
		YH_Platform.getInstance().onWindowFocusChanged(this, hasFocus);
	}

	@Override
	public void onBackPressed() {
		showLog("onBackPressed start");
		// For other IDs the default back handling runs, which normally finishes the activity.
		if (!YH_Platform.getInstance().getGameID().equals("120000177")) {
			super.onBackPressed();
			return;
		}

		//渠道调用退出流程
		BnUnityGameActivity activity = BnUnityGameActivity.this;
		// For the matched ID the superclass handler is skipped, so the app closes only if the exit
		// callback reports type 27; any other type leaves the activity running.
		YH_Platform.getInstance().exit(this, new ICallback() {
			@Override
			public void onFinished(int type, JSONObject result) {
				// 回调，可不处理
				if (27 == type) {
					activity.finish();
					//游戏释放资源，强制退出
					int myPid = Process.myPid();
					// The kill runs only when the pid is nonzero.
					if(myPid != 0){
						Process.killProcess(myPid);
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!YH_Platform.getInstance().getGameID().equals("120000177")) {
			return super.onKeyDown(keyCode, event);
		}

		// Only key-down actions are intercepted; other actions fall through to the superclass at
		// the end.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			showLog("onKeyDown start");

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				//渠道调用退出流程
				BnUnityGameActivity activity = BnUnityGameActivity.this;
				YH_Platform.getInstance().exit(this, new ICallback() {
					@Override
					public void onFinished(int type, JSONObject result) {
						// 回调，可不处理
						if (27 == type) {
							activity.finish();
							//游戏释放资源，强制退出
							Process.killProcess(Process.myPid());
							System.exit(0);
						}
					}
				});
				// Returning true consumes the back key, so the superclass never sees it and the
				// exit callback alone decides whether the app closes.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	//===================================================================================
	private void showLog(String msg) {
		// Every message shares the FX_UNITY tag with a class prefix, so one logcat filter shows
		// them all.
		Log.d("FX_UNITY", "[BnUnityGameActivity] " + msg);
	}
}
