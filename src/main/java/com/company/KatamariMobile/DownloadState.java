/*
 * Holds one HTTP download's buffer, byte counts and status code, filled by HttpRequestThread.
 */
package com.company.KatamariMobile;

public class DownloadState {
  public byte[] buffer;
  public int length;
  public int status;
  public int offset;

  public static void reset() {
	}
  
  
}
