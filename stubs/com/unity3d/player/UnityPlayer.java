// Stand-in for the Unity engine's player view. There is no game here: each call that would
// reach the engine is logged as one line under the tag "Unity", so a run or a test can read it.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    /**
     * Only logs here, while Unity delivers the call to the named GameObject's method in the
     * running game.
     */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
    }

    public void pause() { Log.i("Unity", "pause"); }

    public void resume() { Log.i("Unity", "resume"); }

    public void quit() { Log.i("Unity", "quit"); }

    public void configurationChanged(Configuration config) {
        Log.i("Unity", "configurationChanged " + config.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i("Unity", "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        Log.i("Unity", "injectEvent " + event);
        return true;
    }
}
