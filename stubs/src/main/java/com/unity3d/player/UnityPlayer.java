// Stand-in for the Unity engine's UnityPlayer: the game view, the current activity and the
// Java -> C# message call. UnitySendMessage keeps every message in `messages` and prints it.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Every message sent to the engine, in order, as {gameObject, methodName, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(new String[]{gameObject, methodName, message});
        System.out.println("[UnityPlayer] UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
    }

    public void resume() {
        System.out.println("[UnityPlayer] resume");
    }
}
