package com.company.KatamariMobile;

import app.ui.AppHost;
import game.ui.ScreenManager;

public class GameApp extends AppHost {

	public GameApp() {
		instance = this;
	}

	public static void resetStatics() {
		sound = null;
		engine = null;
		instance = null;
	}

	public void onPause(boolean finishing) {
		engine.update();
		engine.stopThread();
		engine = null;
		exitApp();
	}

	public void onStart() {
		if (engine == null) {
			createEngine();
			sound = ScreenManager.getInstance(this);
			sound.setScreen(engine);
		}
		engine.startThread();
		engine.onPause();
	}

	public void onResume() {
		engine.update();
	}

	public void createEngine() {
		engine = new GameCanvas(this);
	}

	public static ScreenManager sound;
	public static AudioEngine engine;
	public static GameApp instance;
}
