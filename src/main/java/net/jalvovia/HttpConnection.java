package net.jalvovia;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * HTTP view of a connection: request method and properties, response code and headers, and target
 * host and port, added to the sized duplex stream contract.
 */
public interface HttpConnection extends SizedConnection {

    public String getHeaderField (String key);
    public void setRequestProperty (String key, String value);
    public void setRequestMethod (String method)
            throws ProtocolException;

    public String getHost ();
    public int getPort ();

    public int getResponseCode ()
            throws IOException;
    
}
