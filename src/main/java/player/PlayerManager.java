/*
 * Maps a locator starting with "/" to a raw resource and wraps it in an AndroidPlayer. Other
 * locators yield null, and an unknown resource throws IOException.
 */
package player;

import app.ui.AppHost;

import java.io.IOException;

public final class PlayerManager 
{
	public static Player createPlayer(String locator) throws MediaException, IOException 
	{
		AndroidPlayer player = null;
		if (locator.startsWith("/"))
		{
			int resId = AppHost.getRawResourceId(locator);
			if (resId != 0)
				player = new AndroidPlayer(resId);
			else
				throw new IOException();
		}
		return player;
	}
}
