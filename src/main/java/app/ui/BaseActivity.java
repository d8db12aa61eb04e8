/*
 * Base activity that sets up a fullscreen window without a title bar and records itself as the
 * static instance. It forwards resume events and orientation changes to its handlers.
 * refreshDisplay waits for the screen to finish drawing, then resizes the game screen to the
 * display. Subclasses supply properties, resume handling and setup flags.
 */
package app.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import game.ui.ScreenManager;

import java.io.InputStream;

/*应用框架基类，封装Android Activity, 用于驱动应用生命周期*/
public abstract class BaseActivity extends Activity {
	public static boolean landscape = false;
	public static BaseActivity instance;

	// ----------- Activity 生命周期 ----------------
	@Override
	public void onCreate(Bundle savedInstanceState) { // 设置窗口并记录实例
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features are requested here, before any content view is set, as the platform
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		instance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumeCallback();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// A fixed landscape or portrait request needs no resize; any other requested orientation
		// refreshes the display.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			;
		else
			BaseActivity.refreshDisplay();
		super.onConfigurationChanged(newConfig);
	}

	public BaseActivity() {
	}

	// 平台实现相关
	public abstract String getAppProperty(String key);

	public abstract void onResumeCallback();

	public abstract boolean isInitialized();

	public abstract boolean usesSurfaceView();

	static public void refreshDisplay() {
		// Waits by yielding so that the buffer is not dropped in the middle of a frame.
		while (ScreenManager.screen.isDrawing())
			Thread.yield();
		ScreenManager.screen.setBuffer(null);
		Display display = instance.getWindow().getWindowManager().getDefaultDisplay();
		ScreenManager.gameScreen.resize(display.getWidth(), display.getHeight());
	}

	@SuppressWarnings("deprecation")
	static public InputStream openRawStream(String filepath) {
		int resourceID = AppHost.getRawResourceId(filepath);
		// Needs both instance and AppHost.activity to be set; returns null when the name maps to
		// no raw resource.
		return resourceID == 0 ? null : instance.getResources().openRawResource(resourceID);
	}
}
