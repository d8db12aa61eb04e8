package net.jalvovia;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Adapts javax.net.ssl.HttpsURLConnection to the secure HTTP contract, delegating each request,
 * header and stream call to it. The constructor opens the URL connection, then applies the
 * 30-second connect timeout when asked and the output and input mode bits. Request setup has to
 * come before either stream is opened, because opening connects. After the connection is made, the
 * method, properties and output flag can no longer change. getHost and getPort read the target
 * back from the URL.
 */
public class SecureHttpConnectionImpl implements SecureHttpConnection {

    private HttpsURLConnection httpsConnection;
    
    public SecureHttpConnectionImpl (String url, int mode, boolean timeouts) {
    
        try {

            URLConnection connection = (new URL (url)).openConnection ();

            // Only an HttpsURLConnection is kept; the factory sends only https addresses here.
            if (connection instanceof HttpsURLConnection) {

                httpsConnection = (HttpsURLConnection) connection;
                
            }

        }
        catch (Exception exception) {
            throw new IllegalArgumentException (exception.toString ()); // a malformed address or a failed open
        }

        if (timeouts) {

            // 30 * 1000 milliseconds gives a 30-second limit on connecting, including the TLS
            // handshake; reads keep the library's default timeout.
            httpsConnection.setConnectTimeout (30 * 1000);
            
        }

        // bit 1: output
        if ((mode & 1) > 0) {
        
            // getOutputStream throws ProtocolException unless output was enabled here first; mode
            // 1 or 3 enables it.
            httpsConnection.setDoOutput (true);
            
        }

        // bit 2: input
        if ((mode & 2) > 0) {

            httpsConnection.setDoInput (true);

        }
        
    } // <init>

    @Override
    public OutputStream openOutputStream ()
            throws IOException {

        // A second connect on an already connected instance does nothing, so opening output and
        // then input in turn works.
        httpsConnection.connect ();
        return httpsConnection.getOutputStream ();
        
    } // openOutputStream

    @Override
    public String getHeaderField (String key) {

        return httpsConnection.getHeaderField (key);
        
    } // getHeaderField

    @Override
    public void setRequestProperty (String key, String value) {

        httpsConnection.setRequestProperty (key, value);
        
    } // setRequestProperty

    @Override
    public long getContentLength () {

        // The result is -1 when the server gives no length; the int value is widened to long.
        return httpsConnection.getContentLength ();
        
    } // getContentLength

    @Override
    public void setRequestMethod (String method)
            throws ProtocolException {

        httpsConnection.setRequestMethod (method);
        
    } // setRequestMethod

    @Override
    public String getHost () {

        String host = null;
        
        try {
        
            host = httpsConnection.getURL ().getHost ();
            
        }
        catch (Exception exception) {
        }
 
        return host;
        
    } // getHost

    @Override
    public int getPort () {

        int port = 443;

        try {
        
            URL address = httpsConnection.getURL ();
            port = address.getPort () != -1 ? address.getPort () : address.getDefaultPort ();
            
        }
        catch (Exception exception) {
        }

        return port;
        
    } // getPort

    @Override
    public int getResponseCode ()
            throws IOException {

        // Asking for the code sends the request and reads the status line if needed, and returns
        // -1 if that line is not valid HTTP.
        return httpsConnection.getResponseCode ();
        
    } // getResponseCode

    @Override
    public InputStream openInputStream ()
            throws IOException {

        httpsConnection.connect ();
        return httpsConnection.getInputStream ();

    } // openInputStream

    @Override
    public DataInputStream openDataInputStream ()
            throws IOException {

        // Each call opens the input stream, connecting if needed, and returns a new
        // DataInputStream around it.
        return new DataInputStream (openInputStream ());
        
    } // openDataInputStream
    
    @Override
    public void disconnect () {

        // After disconnect the underlying connection should not be reused for further requests.
        httpsConnection.disconnect ();
        
    } // disconnect
    
} // end SecureHttpConnectionImpl
