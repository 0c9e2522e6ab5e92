/*
 * Runs the Unity player inside a NativeActivity and hands each lifecycle, configuration, focus and
 * input callback to it. onCreate builds mUnityPlayer, and every later callback uses that field, so
 * none of them may run before onCreate. The Facebook and Unity-call bridges are started only after
 * the player view is in place.
 */
package com.unity3d.player;

import android.app.NativeActivity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.ixvitor.facebooksdk.FbApi;
import com.ixvitor_sdkcall.UnityCallAug;

public class UnityPlayerNativeActivity extends NativeActivity
{
	/**
	 * Set in onCreate; each later callback calls into it.
	 */
	protected UnityPlayer mUnityPlayer;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// NativeActivity's onCreate claims the window surface for native code; passing null
		// releases it so the UnityPlayer view can draw. This has to come after super.onCreate.
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		
		// Both bridges get the activity only after the player has become the content view and
		// taken focus.
		FbApi.init(this);
		
		UnityCallAug.init(this);
		

	}

	protected void onDestroy ()
	{
		// Shuts the player down before the activity's own teardown runs.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity
	protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}



	// Notify Unity of the focus change.
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	public boolean onKeyUp(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
	/**
	 * Only ACTION_MULTIPLE events go straight to Unity. Other key events take the normal dispatch
	 * path and reach onKeyDown or onKeyUp above if no view consumes them.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) { if (event.getAction() == KeyEvent.ACTION_MULTIPLE) return mUnityPlayer.injectEvent(event); return super.dispatchKeyEvent(event); }
	public boolean onTouchEvent(MotionEvent event)         { return mUnityPlayer.injectEvent(event); }
	public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
}
