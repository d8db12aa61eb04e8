/*
 * Keeps named stores of byte-array records in memory and saves each one as a properties file
 * "<name>.prs" in the app's private storage. open reuses an instance listed in openStores, or
 * builds a new one and fills it through loadStore. close writes the store back with saveStore and
 * marks it closed. After that, every accessor that checks closed throws
 * RecordStoreNotOpenException. Record ids are 1-based list positions.
 */
package recordstore;

import android.content.Context;

import app.ui.AppHost;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class RecordStore 
{ 
	private String name; 
	private long lastModified;
	
	private boolean writable;
	private int authMode;
	
	private boolean closed;
	
	/**
	 * Index i holds record id i + 1. Records are only appended or replaced, so ids stay
	 * contiguous.
	 */
	private List records = new ArrayList(); 
	private List listeners = new ArrayList();
	
	/**
	 * Shared by all stores and searched by name in findOpen, so open hands the same instance to
	 * each caller until the store is saved or closed.
	 */
	private static List openStores = new ArrayList();
	
	private RecordStore() 
	{ 
	} 
	
	private RecordStore (String name) 
	{ 
		this.name = name; 
		openStores.add(this); 
	}
	
	/**
	 * Reads "<name>.prs" with Properties, which accepts the "key: value" lines that saveStore
	 * writes, and returns the saved time. It returns -1 when the store is closed, or when the file
	 * or its time entry is missing or unreadable.
	 */
	public static long loadStore(RecordStore rs)
	{
		long modTime = -1l;
		String fname = null;
		try
		{
			fname = rs.getName();
		}
		catch (Exception e)
		{
			return modTime;
		}
		try
		{
			Properties info = new Properties();
			FileInputStream propIn = AppHost.activity.openFileInput(fname + ".prs");
			info.load(propIn);
			
			modTime = Long.parseLong(info.getProperty("last_modified_time"));
			
			int authMode = info.getProperty("authmode", "private").equals("private") ? 0 : 1;
			rs.setMode(authMode, info.getProperty("writable", "true").equals("true"));
		
			// Records are stored under keys 1, 2, 3 and so on. Reading stops at the first missing
			// number, and a record that fails to add is skipped.
			int index = 1;
			String data = info.getProperty("" + index);
			while (data != null)
			{
				byte[] rec = fromHex(data);
				try
				{
					rs.addRecord(rec, 0, rec.length);
				}
				catch (Exception e)
				{
					
				}
				index++;
				data = info.getProperty("" + index);
			}
			// Needed because each addRecord call above stamped lastModified with the current time.
			rs.lastModified = modTime; // as saved, not the time of this load
			propIn.close();
		}
		catch (FileNotFoundException fex) {}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		openStores.add(rs);
		return modTime;
	}
	
	public static RecordStore open(String fname, boolean create)
	throws RecordStoreNotFoundException
	{
		// Without create, a name that has neither a file nor an open instance is refused. With
		// create, a missing file yields an empty store.
		if (!create && !exists(fname) && findOpen(fname) == null)
			throw new RecordStoreNotFoundException();
		
		RecordStore rs = findOpen(fname);
		if (rs == null)
		{
			rs = new RecordStore(fname);
			loadStore(rs);
		}
		return rs;
	}
	
	/**
	 * Writes two lowercase hex digits per byte, so {10, -1} gives "0aff". The zero padding keeps
	 * the pairs aligned for fromHex.
	 */
	private static String toHex(byte[] data)
	{
		StringBuffer res = new StringBuffer(); 
		for (int i = 0; i < data.length; i++) 
		{ 
			if ((data[i] & 0xFF) < 16)
				res.append("0");
			res.append(Integer.toHexString(data[i] & 0xFF)); 
		}
		return res.toString();
	}
	
	/**
	 * Writes the time, the mode and each record as "n: hex" lines, then removes the store from
	 * openStores so a later open reloads it from the file. For a closed store getName throws, so
	 * nothing is written. I/O errors only print a stack trace.
	 */
	public static void saveStore(RecordStore rs, int authMode, boolean writable)
	{
		String fname = null;
		try
		{
			fname = rs.getName();
		}
		catch (Exception e)
		{
			return;
		}
		try
		{
			FileOutputStream out = AppHost.activity.openFileOutput(fname + ".prs", Context.MODE_PRIVATE);
			PrintWriter infoOut = new PrintWriter(out);
			
			infoOut.println("last_modified_time: " + rs.getLastModified());
			infoOut.println("authmode: " + (authMode == 0 ? "private" : "any"));
			infoOut.println("writable: " + (writable ? "true" : "false"));
			
			int recordIndex = 1;
			// Record ids run from 1 to getNumRecords, matching the keys that loadStore reads back.
			for (int i = 0; i < rs.getNumRecords(); i++) 
			{ 
				infoOut.println(recordIndex + ": " + toHex(rs.getRecord(recordIndex)));
				recordIndex++;
			}
	
			infoOut.close();
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		openStores.remove(rs);
	}
	
	public static boolean exists(String name)
	{
		boolean exists = true;
		try
		{
			FileInputStream in = AppHost.activity.openFileInput(name + ".prs");
			in.close();
		}
		catch (Exception e)
		{
			exists = false;
		}
		return exists;
	}
	
	public static void removeFile(String name)
	{
		try
		{
			AppHost.activity.deleteFile(name + ".prs");
		}
		catch (Exception e) {}
	}
	
	/**
	 * Only a store that has a file and is not currently open can be deleted.
	 */
	public static void deleteStore(String name)
	throws RecordStoreException
	{
		if (!exists(name))
			throw new RecordStoreNotFoundException();
		if (findOpen(name) != null)
			throw new RecordStoreException();
		removeFile(name);
	}
	
	/**
	 * Turns hex pairs back into bytes: "0aff" gives 0x0a = 10 and 0xff = 255, which is stored as
	 * byte -1. An odd final character is ignored because the length is halved.
	 */
	private static byte[] fromHex(String hexData) 
	{ 
		byte[] result = new byte[hexData.length() >> 1]; 

		for (int i = 0; i < result.length; i++) 
		{ 
			result[i] = (byte)Integer.decode("0x" + hexData.charAt(i << 1) + hexData.charAt((i << 1) + 1)).intValue(); 
		} 
		return result; 
	} 

	private static RecordStore findOpen(String name)
	{
		for (Iterator i = openStores.iterator(); i.hasNext();)
		{
			RecordStore rs = (RecordStore)i.next();
			if (rs.name.equals(name))
				return rs;
		}
		return null;
	}
	
	public int getRecordSize(int recordId)
	throws InvalidRecordIDException, RecordStoreNotOpenException
	{
		return getRecord(recordId).length;
	}
	
	public int copyRecord(int recordId, byte[] buff, int offset)
	throws InvalidRecordIDException, RecordStoreNotOpenException
	{
		byte[] rec = getRecord(recordId);
		// Copies as much as fits after offset. Example: with buff length 10, offset 4 and an
		// 8-byte record, it copies and returns 6.
		int len = (buff.length - offset < rec.length) ? (buff.length - offset) : rec.length;
		System.arraycopy(rec, 0, buff, offset, len);
		return len;
	}
	
	/**
	 * Copies len bytes starting at offset, so later changes to data do not alter the record. It
	 * then notifies listeners with the new id and stamps lastModified.
	 */
	public int addRecord(byte[] data, int offset, int len)
	throws RecordStoreNotOpenException
	{
		if (closed)
			throw new RecordStoreNotOpenException();
		int recordId = getNextRecordID();
		byte[] record = new byte[len];
		System.arraycopy(data, offset, record, 0, len);
		records.add(record);
		for (Iterator i = listeners.iterator(); i.hasNext();)
		{
			RecordListener listener = (RecordListener)i.next();
			listener.recordAdded(this, recordId);
		}
		lastModified = System.currentTimeMillis();
		return recordId;
	}
	
	public void close()
	{
		// Must run before closed is set, because saveStore reads the name and records through
		// accessors that throw once the store is closed.
		saveStore(this, this.authMode, this.writable);
		openStores.remove(this);
		closed = true;
	}
	
	public void setMode(int authMode, boolean writable)
	{
		this.authMode = authMode;
		this.writable = writable;
	}
	
	public void setRecord(int recordId, byte[] data, int offset, int len)
	throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreFullException
	{
		// Called only for its checks: an unknown id or a closed store throws here, before anything
		// changes.
		getRecord(recordId);
		byte[] record = new byte[len];
		System.arraycopy(data, offset, record, 0, len);
		records.set(recordId - 1, record);
		for (Iterator i = listeners.iterator(); i.hasNext();)
		{
			RecordListener listener = (RecordListener)i.next();
			listener.recordChanged(this, recordId);
		}
		lastModified = System.currentTimeMillis();
	}
	
	public String getName()
	throws RecordStoreNotOpenException
	{
		if (closed)
			throw new RecordStoreNotOpenException();
		return name;
	}
	
	/**
	 * Returns the stored array itself, so a caller's writes to it change the record held in
	 * memory.
	 */
	public byte[] getRecord(int recordId)
	throws InvalidRecordIDException, RecordStoreNotOpenException
	{
		if (closed)
			throw new RecordStoreNotOpenException();
		try
		{
			return (byte[])records.get(recordId - 1);
		}
		catch (IndexOutOfBoundsException ex)
		{
			throw new InvalidRecordIDException();
		}
	}
	
	public int getNumRecords()
	throws RecordStoreNotOpenException
	{
		if (closed)
			throw new RecordStoreNotOpenException();
		return records.size();
	}
	
	public int getRecordsSize()
	throws RecordStoreNotOpenException
	{
		if (closed)
			throw new RecordStoreNotOpenException();
		int res = 0;
		for (int i = 0; i < records.size(); i++)
			res += ((byte[])records.get(i)).length;
		return res;
	}
	
	public int getSizeAvailable()
	throws RecordStoreNotOpenException
	{
		if (closed)
			throw new RecordStoreNotOpenException();
		// Always reports 1048576 bytes, whatever is stored.
		return (1 << 20);
	}
	
	public long getLastModified()
	throws RecordStoreNotOpenException
	{
		if (closed)
			throw new RecordStoreNotOpenException();
		return lastModified;
	}
	
	public int getNextRecordID()
	throws RecordStoreNotOpenException
	{
		if (closed)
			throw new RecordStoreNotOpenException();
		return records.size() + 1;
	}
}
