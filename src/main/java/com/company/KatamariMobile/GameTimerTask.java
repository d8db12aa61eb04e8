/*
 * Timer task that, if armed when it fires, aborts its request and then closes the request's
 * streams.
 */
package com.company.KatamariMobile;

import java.util.TimerTask;

public class GameTimerTask extends TimerTask {
    public static void init() {}

	public boolean armed;
	public HttpRequestThread request;

	@Override
	public final void run() {
		if (armed) {
			request.abort();
			request.closeStreams();
		}
	}
}
