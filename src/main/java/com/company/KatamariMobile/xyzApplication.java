/*
 * Android activity that hosts the game and relays platform events to it. onResumeCallback builds a
 * GameApp when none exists, after clearing the screen-manager statics and global state. onResume,
 * onPause and onDestroy then call startApp, pauseApp and destroyApp, each skipped once
 * AppHost.exited is set. Key and touch events go to ScreenManager.gameScreen, with keys first
 * translated by mapKeyCode, and getAppProperty answers manifest-style lookups from a fixed table.
 */
package com.company.KatamariMobile;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import app.ui.AppHost;
import app.ui.BaseActivity;
import game.ui.GameSurfaceView;
import game.ui.ScreenManager;

public class xyzApplication extends BaseActivity {
	public GameApp app;

	@Override
	public final boolean isInitialized() {
		return false;
	}

	@Override
	public final boolean usesSurfaceView() {
		return false;
	}

	@Override
	public void onResumeCallback() {
		// Statics are cleared before GameApp is constructed, so the new instance cannot see state
		// left by an earlier one in the same process. This step also sets audioManager, which
		// mapKeyCode needs for the volume keys.
		if (app == null) {
			ScreenManager.gameScreen = null;
			ScreenManager.instance = null;
			ScreenManager.screen = null;
			ScreenManager.vibrator = null;
			AppHost.activity = this;
			AppHost.exited = false;
			resetStatics();
			GameSurfaceView.surfaceReady = false;
			app = new GameApp();

			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		}
	}

	public void resetStatics() {
		GlobalReset.resetAll();
	}

	public void resumeGame() {
		// Starts only an existing app that has not exited; the display is refreshed either way.
		if (app != null) {
			if (!AppHost.exited) {
				app.startApp();
			}
		}

		refreshDisplay();
	}

	public void releaseGame() {
		if (app != null) {
			if (!AppHost.exited) {
				// app is cleared only when destroyApp returns normally; if it throws, app is kept
				// and the exception is discarded.
				try {
					app.destroyApp(true);
					app = null;
				} catch (Exception e) {
				}
			}
		}
	}

	public void suspendGame() {
		if (app != null) {
			if (!AppHost.exited) {
				try {
					app.pauseApp();
				} catch (Exception e) {
				}
			}
		}

		refreshDisplay();
	}

	@Override
	protected void onDestroy() {
		releaseGame();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The game is released or suspended before the superclass pause runs; on resume the
		// superclass runs first.
		if (this.isInitialized()) {
			releaseGame();
		} else {
			suspendGame();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeGame();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on press and never reaches the game; its release falls through to
		// super.onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;

		if (ScreenManager.screen != null && keyCode != KeyEvent.KEYCODE_BACK) {
			// A first press goes to keyDown, and auto-repeats go to keyRepeat.
			if (event.getRepeatCount() == 0) {
				ScreenManager.gameScreen.keyDown(mapKeyCode(keyCode));
			} else {
				ScreenManager.gameScreen.keyRepeat(mapKeyCode(keyCode));
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (ScreenManager.screen != null && keyCode != KeyEvent.KEYCODE_BACK) {
			ScreenManager.gameScreen.keyUp(mapKeyCode(keyCode));
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (ScreenManager.screen != null) {
			// Down, move and up are forwarded with rounded coordinates; any other action goes to
			// the superclass without the pause.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ScreenManager.gameScreen.pointerDown(Math.round(event.getX()), Math
						.round(event.getY()));
				break;

			case MotionEvent.ACTION_MOVE:
				ScreenManager.gameScreen.pointerMove(Math.round(event.getX()), Math
						.round(event.getY()));
				break;

			case MotionEvent.ACTION_UP:
				ScreenManager.gameScreen.pointerUp(Math.round(event.getX()), Math
						.round(event.getY()));
				break;

			default:
				return super.onTouchEvent(event);
			}

			try {
				// Sleeps the event thread 20 ms after each forwarded event; an interrupt is
				// ignored.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				;
			}

			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	private AudioManager audioManager = null;

	// Android key codes to MIDP key codes (negative values are game actions)
	public int mapKeyCode(int keyCode) {
		// Unlisted keys pass through unchanged. Digits, star and pound become their character
		// codes, so KEYCODE_5 becomes 53. The volume keys return their own Android codes after
		// adjusting the volume.
		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_UP:
			keyCode = -1;
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			keyCode = -2;
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			keyCode = -3;
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			keyCode = -4;
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			keyCode = -5;
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume changes only while music is playing; audioManager must already be set by
			// onResumeCallback.
			if (audioManager.isMusicActive()) {
				audioManager.adjustVolume(
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_PLAY_SOUND);
			}
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (audioManager.isMusicActive()) {
				audioManager.adjustVolume(
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_PLAY_SOUND);
			}
			break;

		case KeyEvent.KEYCODE_STAR:
			keyCode = 42;
			break;

		case KeyEvent.KEYCODE_POUND:
			keyCode = 35;
			break;

		case KeyEvent.KEYCODE_0:
			keyCode = 48;
			break;

		case KeyEvent.KEYCODE_1:
			keyCode = 49;
			break;

		case KeyEvent.KEYCODE_2:
			keyCode = 50;
			break;

		case KeyEvent.KEYCODE_3:
			keyCode = 51;
			break;

		case KeyEvent.KEYCODE_4:
			keyCode = 52;
			break;

		case KeyEvent.KEYCODE_5:
			keyCode = 53;
			break;

		case KeyEvent.KEYCODE_6:
			keyCode = 54;
			break;

		case KeyEvent.KEYCODE_7:
			keyCode = 55;
			break;

		case KeyEvent.KEYCODE_8:
			keyCode = 56;
			break;

		case KeyEvent.KEYCODE_9:
			keyCode = 57;
			break;
		}
		return keyCode;
	}

	@Override
	public String getAppProperty(String key) {
		// Returns a fixed string for each known key and null for any other; MIDlet-Name yields the
		// application name.
		if ("MIDlet-1".equals(key)) {
			return "Katamari Mobile,/icon.png,Katamari";
		}
		if ("MIDlet-Data-Size".equals(key)) {
			return "1000";
		}
		if ("MIDlet-Description".equals(key)) {
			return "${project.jad.midlet.description}";
		}
		if ("MIDlet-Name".equals(key)) {
			return "Katamari Mobile";
		}
		if ("MIDlet-Vendor".equals(key)) {
			return "Example Studio";
		}
		if ("MIDlet-Info-URL".equals(key)) {
			return "http://www.studio.example";
		}
		if ("MIDlet-Icon".equals(key)) {
			return "/icon.png";
		}
		if ("MIDlet-Version".equals(key)) {
			return "1.0.2";
		}
		if ("MIDlet-Jar-URL".equals(key)) {
			return "Katamari Mobile.jar";
		}
		if ("MIDlet-Jar-Size".equals(key)) {
			return "-1";
		}
		if ("KatamariPackURL".equals(key)) {
			return "http://packs.wireless.example/query.php";
		}
		if ("LevelDownload".equals(key)) {
			return "on";
		}
		if ("Mg-server-res".equals(key)) {
			return "http://store.publisher.example/catalogue";
		}
		if ("Mg-server-goto".equals(key)) {
			return "http://publisher.example";
		}
		if ("Mg-braincoach-link".equals(key)) {
			return "http://publisher.example";
		}
		if ("Mg-pacmania3d-link".equals(key)) {
			return "http://publisher.example";
		}
		if ("Mg-popeye-link".equals(key)) {
			return "http://publisher.example";
		}
		if ("Mg-galaga-link".equals(key)) {
			return "http://publisher.example";
		}
		if ("Mg-mspacman-link".equals(key)) {
			return "http://publisher.example";
		}
		if ("Mg-namcoarcadegolf-link".equals(key)) {
			return "http://publisher.example";
		}
		if ("Mg-inspectorgadget-link".equals(key)) {
			return "http://publisher.example";
		}
		if ("Mg-pacmanpinball2-link".equals(key)) {
			return "http://publisher.example";
		}
		if ("Mg-atlantissky-link".equals(key)) {
			return "http://publisher.example";
		}
		if ("Mg-tamagotchiangel-link".equals(key)) {
			return "http://publisher.example";
		}
		if ("Mg-topgames-link-fr".equals(key)) {
			return "http://publisher.example";
		}
		if ("Mg-Impl".equals(key)) {
			return "wap";
		}
		if ("Mg-taf".equals(key)) {
			return "y";
		}
		if ("Mg-main-category".equals(key)) {
			return "topgames";
		}
		if ("Mg-onlinecatalogue".equals(key)) {
			return "pacmancommon";
		}
		if ("Mg-cat-topgames".equals(key)) {
			return "namcoarcadegolf,qqq,inspectorgadget,pacmanpinball2,atlantisskypatrol,tamagotchiangel";
		}
		if ("Mg-navigation".equals(key)) {
			return "braincoach,qqq,pacmania3d,popeye,galaga,mspacman,topgames";
		}
		if ("High-Scores".equals(key)) {
			return "true";
		}
		if ("High-Scores-name".equals(key)) {
			return "pacman";
		}
		if ("NAMCO-UPSCORE-HTML".equals(key)) {
			return "http://scores.publisher.example";
		}
		if ("Manifest-Version".equals(key)) {
			return "1.0";
		}
		if ("MicroEdition-Configuration".equals(key)) {
			return "CLDC-1.1";
		}
		if ("MicroEdition-Profile".equals(key)) {
			return "MIDP-2.0";
		}
		return null;
	}
}
