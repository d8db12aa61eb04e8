package com.company.KatamariMobile;

public class TimeoutWatcher extends Thread
{
  public long lastTick = 0;
  public final long timeoutMs = 30000L;
  public boolean running = true;
  public HttpRequestThread request = null;
  
  public TimeoutWatcher(HttpRequestThread download) {
    this.running = true;
    this.request = download;
  }

  public static void reset() {
	  
	}

  
  @Override
  public void run()
  {
    this.lastTick = System.currentTimeMillis();
    while(this.running) {
      if(System.currentTimeMillis() - this.lastTick > this.timeoutMs) {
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
