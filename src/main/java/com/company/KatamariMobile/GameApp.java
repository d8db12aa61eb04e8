/*
 * Application host that creates the GameCanvas on first start, shows it through ScreenManager, and
 * passes start, pause and destroy on to the canvas's thread and pause handling. Its statics let
 * other classes reach the display and the canvas.
 */
package com.company.KatamariMobile;

import app.ui.AppHost;
import game.ui.ScreenManager;

public class GameApp extends AppHost {

	public GameApp() {
		instance = this;
	}

	public static void resetStatics() {
		display = null;
		canvas = null;
		instance = null;
	}

	public void destroyApp(boolean unconditional) {
		canvas.hideNotify();
		canvas.stopThread();
		canvas = null;
		exitApp();
	}

	public void startApp() {
		if (canvas == null) {
			createCanvas();
			display = ScreenManager.getInstance(this);
			display.setScreen(canvas);
		}
		// Runs on every start, including a resume; startThread makes a new worker only when
		// hideNotify or stopThread has cleared the old one.
		canvas.startThread();
		canvas.showNotify();
	}

	public void pauseApp() {
		canvas.hideNotify();
	}

	public void createCanvas() {
		canvas = new GameCanvas(this);
	}

	public static ScreenManager display;
	public static AudioEngine canvas;
	public static GameApp instance;
}
