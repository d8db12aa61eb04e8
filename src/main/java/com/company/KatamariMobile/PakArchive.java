/*
 * Reads numbered entries out of a set of packed resource files. loadIndex runs lazily on first use
 * and reads three tables: 282 absolute entry offsets, the pack file names and each pack file's
 * starting offset. readEntry finds the pack file that holds an entry's offset, skips to the
 * entry's relative position and reads up to the next entry's offset; bytes already stored in
 * entryData are returned as copies instead. openStream and loadImage wrap readEntry for callers
 * that want a stream or an image.
 */
package com.company.KatamariMobile;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import game.ui.Image;

public class PakArchive
{
  /**
   * One more value than there are entries, so entry i spans offsets[i] up to offsets[i + 1],
   * including the last entry, 280.
   */
  public static int[] offsets;
  public static String[] fileNames;
  public static String indexPath = "/pak.idx";
  public static String fileListPath = "/FILE";
  public static String fileStartsPath = "/FILE_OFF";
  /**
   * Must be in ascending order, since findFileIndex stops at the first start above the offset.
   */
  public static int[] fileStarts;
  public static boolean loaded = false;
  public static byte[] scratch = null;
  private static final int MAX_ENTRY_OBJECT = 281;
  public static Image[] entries = new Image[MAX_ENTRY_OBJECT];
  public static byte[][] entryData = new byte[MAX_ENTRY_OBJECT][];
  public static int[] sizes = null;
  public static int openCount = 0;
  public static int[] unusedBuf = null;
  public static int unusedCount = 0;
  public static int[] cachedIndex = null;
  
  /**
   * Returns the last file whose start is at or below the entry's offset. Example: starts {0, 5000,
   * 9000} and offset 6200 give 1, since 9000 ends the scan. An offset below every start, or an
   * empty table, gives 0.
   */
  public static int findFileIndex(int index)
  {   
    int i = 0;
    int j = offsets[index];
    for(int k = 0; k < fileStarts.length && j >= fileStarts[k]; k++)
    {
      i = k;
    }

    return i;
  }

  public static void reset() {
	offsets = null;
    fileNames = null;
    indexPath = "/pak.idx";
    fileListPath = "/FILE";
    fileStartsPath = "/FILE_OFF";
    fileStarts = null;
    loaded = false;
    scratch = null;
    entries = new Image[MAX_ENTRY_OBJECT];
    entryData = new byte[MAX_ENTRY_OBJECT][];
    sizes = null;
    openCount = 0;
    unusedBuf = null;
    unusedCount = 0;
    cachedIndex = null;
  }

  
  public static InputStream openStream(int index)
  {
    byte[] data = PakArchive.readEntry(index);
    return new ByteArrayInputStream(data);
  }

  public static void loadIndex() {
	  if (offsets == null) {
		  try {

	    	    DataInputStream dis = new DataInputStream(xyzApplication.openRawStream(indexPath));
	    	    offsets = new int[282];
	    	    // Reads MAX_ENTRY_OBJECT + 1 = 282 values to fill offsets.
	    	    for (int i = 0; i<=MAX_ENTRY_OBJECT ; i++) {
	    	    	offsets[i] = dis.readInt();
	    	    }
	    	    dis.close();

	    	    dis = new DataInputStream(xyzApplication.openRawStream(fileListPath));
	    	    // Each table begins with a signed 16-bit count, and the names use
	    	    // DataInputStream's length-prefixed readUTF format.
	    	    int count = dis.readShort();
	    	    fileNames = new String[count];
	    	    for (int i = 0; i<fileNames.length; i++)
	    	    	fileNames[i] = dis.readUTF();
	    	    dis.close();

	    	    dis = new DataInputStream(xyzApplication.openRawStream(fileStartsPath));
	    	    count = dis.readShort();
	    	    fileStarts = new int[count];
	    	    for (int i = 0; i<fileStarts.length; i++)
	    	    	fileStarts[i] = dis.readInt();
	    	    dis.close();
		  }
		  catch (IOException e) {
			  e.printStackTrace();
		  }
	  }
  }
  
  public static byte[] readEntry(int index)
  {
	loadIndex();
	byte[] data;
	
	// A copy is returned, so callers can change the array without touching the stored bytes.
	if (entryData[index] != null) {
		data = new byte[entryData[index].length];
    	System.arraycopy(entryData[index], 0, data, 0, data.length);
	}
	else {
		int i = offsets[index];
		int j = PakArchive.findFileIndex(index);
		// Position of the entry inside its pack file; example: offset 6200 in a file starting at
		// 5000 skips 1200 bytes.
		int k = i - fileStarts[j];
	    data = null;
		
		try
		{
		  // A zero-size entry returns an empty array without opening a file. After an IOException
		  // the trace is printed and the array comes back as allocated, possibly only partly
		  // filled.
		  data = new byte[offsets[(index + 1)] - offsets[index]];
		  if(data.length > 0) {
		    DataInputStream dis = new DataInputStream(xyzApplication.openRawStream(fileNames[j]));
		    dis.skipBytes(k);
		    dis.readFully(data);
		    dis.close();
		  }
		}
		catch(IOException e) 
		{
			e.printStackTrace();

		}
	}
    
    return data;
  }

  public static Image loadImage(int index) {
	loadIndex();
    Image image = null;
    byte[] data = PakArchive.readEntry(index);
    // An empty entry gives null without decoding, and a decode failure is printed and also gives
    // null.
    if(data.length != 0)
      try
      {
        image = Image.decode(data, 0, data.length);
      }
      catch(Exception e)
      {
    	  e.printStackTrace();
      }

    return image;
  }
}
