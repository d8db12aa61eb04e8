package com.company.KatamariMobile;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import app.ui.AppHost;
import app.ui.BaseActivity;
import game.ui.GameSurfaceView;
import game.ui.ScreenManager;

public class xyzApplication extends BaseActivity {
	public GameApp engine;

	@Override
	public final boolean isInitialized() {
		return false;
	}

	@Override
	public final boolean isRunning() {
		return false;
	}

	@Override
	public void onResumeCallback() {
		if (engine == null) {
			ScreenManager.gameScreen = null;
			ScreenManager.instance = null;
			ScreenManager.screen = null;
			ScreenManager.vibrator = null;
			AppHost.activity = this;
			AppHost.landscape = false;
			initEngine();
			GameSurfaceView.surfaceReady = false;
			engine = new GameApp();

			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		}
	}

	public void initEngine() {
		GlobalReset.resetAll();
	}

	public void resumeGame() {
		if (engine != null) {
			if (!AppHost.landscape) {
				engine.onStart();
			}
		}

		refreshDisplay();
	}

	public void releaseGame() {
		if (engine != null) {
			if (!AppHost.landscape) {
				try {
					engine.onPause(true);
					engine = null;
				} catch (Exception e) {
				}
			}
		}
	}

	public void suspendGame() {
		if (engine != null) {
			if (!AppHost.landscape) {
				try {
					engine.onResume();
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
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;

		if (ScreenManager.screen != null && keyCode != KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				ScreenManager.gameScreen.keyDown(mapKeyCode(keyCode));
			} else {
				ScreenManager.gameScreen.tick(mapKeyCode(keyCode));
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
	public String resolvePath(String path) {
		if ("MIDlet-1".equals(path)) {
			return "Katamari Mobile,/icon.png,Katamari";
		}
		if ("MIDlet-Data-Size".equals(path)) {
			return "1000";
		}
		if ("MIDlet-Description".equals(path)) {
			return "${project.jad.midlet.description}";
		}
		if ("MIDlet-Name".equals(path)) {
			return "Katamari Mobile";
		}
		if ("MIDlet-Vendor".equals(path)) {
			return "Example Studio";
		}
		if ("MIDlet-Info-URL".equals(path)) {
			return "http://www.studio.example";
		}
		if ("MIDlet-Icon".equals(path)) {
			return "/icon.png";
		}
		if ("MIDlet-Version".equals(path)) {
			return "1.0.2";
		}
		if ("MIDlet-Jar-URL".equals(path)) {
			return "Katamari Mobile.jar";
		}
		if ("MIDlet-Jar-Size".equals(path)) {
			return "-1";
		}
		if ("KatamariPackURL".equals(path)) {
			return "http://packs.wireless.example/query.php";
		}
		if ("LevelDownload".equals(path)) {
			return "on";
		}
		if ("Mg-server-res".equals(path)) {
			return "http://store.publisher.example/catalogue";
		}
		if ("Mg-server-goto".equals(path)) {
			return "http://publisher.example";
		}
		if ("Mg-braincoach-link".equals(path)) {
			return "http://publisher.example";
		}
		if ("Mg-pacmania3d-link".equals(path)) {
			return "http://publisher.example";
		}
		if ("Mg-popeye-link".equals(path)) {
			return "http://publisher.example";
		}
		if ("Mg-galaga-link".equals(path)) {
			return "http://publisher.example";
		}
		if ("Mg-mspacman-link".equals(path)) {
			return "http://publisher.example";
		}
		if ("Mg-namcoarcadegolf-link".equals(path)) {
			return "http://publisher.example";
		}
		if ("Mg-inspectorgadget-link".equals(path)) {
			return "http://publisher.example";
		}
		if ("Mg-pacmanpinball2-link".equals(path)) {
			return "http://publisher.example";
		}
		if ("Mg-atlantissky-link".equals(path)) {
			return "http://publisher.example";
		}
		if ("Mg-tamagotchiangel-link".equals(path)) {
			return "http://publisher.example";
		}
		if ("Mg-topgames-link-fr".equals(path)) {
			return "http://publisher.example";
		}
		if ("Mg-Impl".equals(path)) {
			return "wap";
		}
		if ("Mg-taf".equals(path)) {
			return "y";
		}
		if ("Mg-main-category".equals(path)) {
			return "topgames";
		}
		if ("Mg-onlinecatalogue".equals(path)) {
			return "pacmancommon";
		}
		if ("Mg-cat-topgames".equals(path)) {
			return "namcoarcadegolf,qqq,inspectorgadget,pacmanpinball2,atlantisskypatrol,tamagotchiangel";
		}
		if ("Mg-navigation".equals(path)) {
			return "braincoach,qqq,pacmania3d,popeye,galaga,mspacman,topgames";
		}
		if ("High-Scores".equals(path)) {
			return "true";
		}
		if ("High-Scores-name".equals(path)) {
			return "pacman";
		}
		if ("NAMCO-UPSCORE-HTML".equals(path)) {
			return "http://scores.publisher.example";
		}
		if ("Manifest-Version".equals(path)) {
			return "1.0";
		}
		if ("MicroEdition-Configuration".equals(path)) {
			return "CLDC-1.1";
		}
		if ("MicroEdition-Profile".equals(path)) {
			return "MIDP-2.0";
		}
		return null;
	}
}
