package net.jalvovia;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Adapts java.net.HttpURLConnection to the HttpConnection contract. The constructor opens the URL
 * connection and applies the timeout and mode bits, and the remaining methods delegate to it. The
 * method, properties and output flag must be set before either stream is opened, because those
 * calls connect and HttpURLConnection rejects changes after that. Host and port are read back from
 * the connection's URL.
 */
public class PlainHttpConnection implements HttpConnection {

    private HttpURLConnection httpConnection;

    public PlainHttpConnection (String url, int mode, boolean timeouts) {

        try {

            URLConnection connection = (new URL (url)).openConnection ();
            
            // Only an HttpURLConnection is kept; the factory routes only http addresses to this
            // class.
            if (connection instanceof HttpURLConnection) {

                httpConnection = (HttpURLConnection) connection;
                
            }
            
        }
        catch (Exception exception) {
            throw new IllegalArgumentException (exception.toString ()); // a malformed address or a failed open
        }

        if (timeouts) {

            // 30 * 1000 milliseconds is a 30-second connect timeout. The read timeout stays at the
            // library default.
            httpConnection.setConnectTimeout (30 * 1000);

        }

        // bit 1: output
        if ((mode & 1) > 0) {

            // Output must be enabled before getOutputStream, or HttpURLConnection throws
            // ProtocolException; mode 3 enables both directions.
            httpConnection.setDoOutput (true);               

        }

        // bit 2: input
        if ((mode & 2) > 0) {

            httpConnection.setDoInput (true);

        }

    } // PlainHttpConnection

    @Override
    public OutputStream openOutputStream ()
            throws IOException {

        // connect does nothing if the connection is already connected, so opening both streams in
        // turn is allowed.
        httpConnection.connect ();
        return httpConnection.getOutputStream ();

    } // openOutputStream

    @Override
    public String getHeaderField (String key) {

        return httpConnection.getHeaderField (key);
        
    } // getHeaderField

    @Override
    public void setRequestProperty (String key, String value) {

        httpConnection.setRequestProperty (key, value);
        
    } // setRequestProperty

    @Override
    public long getContentLength () {

        // The library returns -1 when the length is unknown, and the int is widened to long.
        return httpConnection.getContentLength ();

    } // getContentLength

    @Override
    public void setRequestMethod (String method)
            throws ProtocolException {

        httpConnection.setRequestMethod (method);
        
    } // setRequestMethod

    @Override
    public String getHost () {

        String host = null;

        try {

            host = httpConnection.getURL ().getHost ();

        }
        catch (Exception exception) {
        }

        return host;

    } // getHost

    @Override
    public int getPort () {

        int port = 80;

        try {

            URL address = httpConnection.getURL ();
            port = address.getPort () != -1 ? address.getPort () : address.getDefaultPort ();

        }
        catch (Exception exception) {
        }

        return port;

    } // getPort

    @Override
    public int getResponseCode ()
            throws IOException {

        // This call connects and sends the request if that has not happened yet, and it yields -1
        // when no valid status line arrives.
        return httpConnection.getResponseCode ();

    } // getResponseCode

    @Override
    public InputStream openInputStream ()
            throws IOException {

        httpConnection.connect ();
        return httpConnection.getInputStream ();

    } // openInputStream

    @Override
    public DataInputStream openDataInputStream ()
            throws IOException {

        // Each call wraps the stream from openInputStream in a new DataInputStream.
        return new DataInputStream (openInputStream ());

    } // openDataInputStream

    @Override
    public void disconnect () {

        httpConnection.disconnect ();

    } // disconnect

} // end PlainHttpConnection
