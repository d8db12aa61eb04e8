/*
 * Runs one HTTP request on its own thread and reads the whole response into a DownloadState,
 * growing the buffer as needed, with the outcome in downloadState.status. The status is 5 from
 * construction, then 1 on success, 2 on IllegalArgumentException, 3 on timeout, 4 on other
 * failures and 6 on abort. A TimeoutWatcher started once the connection opens closes the streams
 * after 30 seconds, and abort() closes them from a third thread; either way a blocked read fails
 * so run() can finish.
 */
package com.company.KatamariMobile;

import net.jalvovia.ConnectionFactory;
import net.jalvovia.HttpConnection;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class HttpRequestThread extends Thread
{
  public DownloadState downloadState;
  public String url;
  public String postBody;
  public volatile boolean aborted;
  public volatile HttpConnection connection;
  public volatile InputStream input;
  public volatile OutputStream output;
  public GameCanvas game;
  
  public HttpRequestThread(GameCanvas game, DownloadState downloadState, String url, String postBody)
  {
    this.downloadState = downloadState;
    this.url = url;
    this.postBody = postBody;
    aborted = false;
    connection = null;
    input = null;
    output = null;
    // Stays 5 until run(), the watcher or closeStreams writes another code.
    this.downloadState.status = 5;
    this.game = game;
  }

	public static void clearState() {
	}
  
  public void abort()
  {
    aborted = true;
    game.beginBatch();
    // closing ends a read that waits on the network; its own thread, as a platform may wait for that read to close
    new Thread() { public void run() { closeStreams(); } }.start();
  }
  
  /**
   * Each close has its own try, so one failure does not skip the others, and every failure sets
   * status 4. It can run from run()'s finally, from abort's helper thread and from the watcher, so
   * it may run more than once. Setting aborted also stops run()'s read loop.
   */
  public void closeStreams()
  {
    try
    {
      if(connection != null) 
        connection.disconnect();
    }
    catch(Exception e)
    {
    	e.printStackTrace();
      this.downloadState.status = 4;
    }
    try
    {
      if(input != null) 
    	  input.close();
    }
    catch(Exception e)
    {
    	e.printStackTrace();
      this.downloadState.status = 4;
    }  
    try
    {
      if(output != null)
    	  output.close();
    }
    catch(Exception e)
    {
    	e.printStackTrace();
      this.downloadState.status = 4;
    }
    aborted = true;
  }
  
  @Override
  public void run() { TimeoutWatcher watcher = new TimeoutWatcher(this);
    try
    {
      connection = ((HttpConnection)ConnectionFactory.open(url, 3, true));
      watcher.start();
	  // A non-empty body becomes a form POST whose Content-Length is the body's byte count in the
	  // default charset; an empty body means GET. A null body throws here and ends as status 4, or
	  // 6 if already aborted.
	  if (postBody.length() > 0) {
		connection.setRequestMethod("POST");
		connection.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestProperty("Content-Length", postBody.getBytes().length+"");
	    output = connection.openOutputStream();
	    output.write(postBody.getBytes());
	  } 
	  else connection.setRequestMethod("GET");
      
      int responseCode = connection.getResponseCode();
      // Any code other than 200 ends the request with status 4 through the general catch.
      if(responseCode != 200) {
        throw new IOException("HTTP response code: " + responseCode);
      }
      input = connection.openInputStream();
      
      // The buffer gets one spare byte beyond the expected size. A preset length gets +1, the
      // server's length gets +1, and with neither the size is 256*512+10 = 131082. Example: a
      // Content-Length of 1000 gives 1001, so after 1000 bytes the next read asks for 1 byte, gets
      // -1, and the buffer never doubles.
      if (downloadState.length > 0)
    	  downloadState.length++;
      else
    	  if (connection.getContentLength() > 0)
    		  downloadState.length = (int)connection.getContentLength() + 1;
    	  else
    		  downloadState.length = 256*512 + 10;
      
      downloadState.buffer = new byte[downloadState.length];
      
      // The first pass adds the initial read of 0; a -1 from read is checked before it can reach
      // offset, and the loop also ends once aborted is set.
      for (int read = 0; (read != -1)&&(aborted == false); read = input.read(downloadState.buffer, downloadState.offset, downloadState.length - downloadState.offset))
	  {
		downloadState.offset += read;
		if (downloadState.offset == downloadState.length) { // full: room for the rest
			// Example: a full 131082-byte buffer becomes 262164 bytes, with only the bytes already
			// read copied over.
			byte[] grown = new byte[downloadState.length << 1];
			System.arraycopy(downloadState.buffer, 0, grown, 0, downloadState.offset);
			downloadState.buffer = grown;
			downloadState.length = grown.length;
		}
      }
	  
	  // Keeps the spare-byte convention, so 1000 bytes read leave length at 1001.
	  downloadState.length = downloadState.offset + 1;
	  
      // A read that ended normally after abort still reports 6.
      if(aborted)
    	  downloadState.status = 6;
      else
          downloadState.status = 1;
    }
    catch(InterruptedIOException e) //TIMEOUT
    {
	  e.printStackTrace();
      downloadState.status = 3;
    }
    catch (java.lang.IllegalArgumentException e) //BAD URL
    {
  	  e.printStackTrace();
      downloadState.status = 2;
    }
    catch (Exception e)  //OTHER
    {
        e.printStackTrace();
        if (downloadState.status != 3) // the timeout watcher's own answer stays
          downloadState.status = aborted ? 6 : 4; // a read ended by abort() is an abort
    }
    finally
    {
	  // Lets the watcher exit within one 50 ms sleep; the streams are closed on success too.
	  watcher.running = false;
      closeStreams();
    }
  }
}
