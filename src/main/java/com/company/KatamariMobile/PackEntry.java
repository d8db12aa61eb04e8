package com.company.KatamariMobile;

// One level pack of the server's list: id, name, description, size code, byte length,
// date (yyyy << 16 | mm << 8 | dd in flags) and details.
public class PackEntry {
  public int packId;
  public String name;
  public String description;
  public String sizeCode;
  public int length;
  public int date;
  public String details;

  public static void reset() {
	}
}
