// Stand-in for the Unity engine's player view (the engine itself is not part of this project):
// a plain view that logs, under the tag "Unity", each call the game's activity and the payment SDK make.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		setFocusable(true);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}

	public void quit() {
		Log.i("Unity", "quit");
	}

	public void pause() {
		Log.i("Unity", "pause");
	}

	public void resume() {
		Log.i("Unity", "resume");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i("Unity", "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i("Unity", "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event) {
		Log.i("Unity", "injectEvent " + event);
		return true;
	}
}
