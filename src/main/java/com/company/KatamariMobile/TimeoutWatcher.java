/*
 * Polls every 50 ms, and once more than 30 seconds have passed since it started, sets the
 * request's status to 3 and closes the request's streams, which makes a blocked read in
 * HttpRequestThread fail. The request stops it early by clearing running.
 */
package com.company.KatamariMobile;

public class TimeoutWatcher extends Thread
{
  public long startTime = 0;
  public final long timeoutMs = 30000L;
  public boolean running = true;
  public HttpRequestThread request = null;
  
  public TimeoutWatcher(HttpRequestThread request) {
    this.running = true;
    this.request = request;
  }

  public static void reset() {
	  
	}

  
  @Override
  public void run()
  {
    this.startTime = System.currentTimeMillis();
    while(this.running) {
      if(System.currentTimeMillis() - this.startTime > this.timeoutMs) {
        request.downloadState.status = 3;
        request.closeStreams();
        this.running = false;
      }
      try {
        Thread.sleep(50L);
      }
      catch (Exception e) {}
    }
  }
}
