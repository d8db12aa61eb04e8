package com.company.KatamariMobile;

import java.util.TimerTask;

public class GameTimerTask extends TimerTask {
    public static void init() {}

	public boolean running;
	public HttpRequestThread gameLoop;

	@Override
	public final void run() {
		if (running) {
			gameLoop.abort();
			gameLoop.closeStreams();
		}
	}
}
