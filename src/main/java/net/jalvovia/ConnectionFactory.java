/*
 * Chooses a connection implementation from the scheme before the first colon of the address: http,
 * https or sensor, with the mode bits and timeout choice passed through. Any other scheme yields
 * null.
 */
package net.jalvovia;

import app.sensor.SensorRecorder;

public class ConnectionFactory {

    public static Connection open (String url) {

        // 3: both output and input
        return open (url, 3, false);
        
    }
    
    public static Connection open (String url, int mode, boolean timeouts) {

        // An address without a colon makes indexOf return -1 and substring throw. The comparison
        // is case-sensitive, so an upper-case "HTTP" scheme yields null.
        String protocol = url.substring (0, url.indexOf (':'));

        if (protocol.equals ("http")) {

            return new PlainHttpConnection (url, mode, timeouts);

        }
        else if (protocol.equals ("https")) {

            return new SecureHttpConnectionImpl (url, mode, timeouts);

        }
        else if (protocol.equals ("sensor")) {

            return new SensorRecorder (url, mode, timeouts);

        }

        return null;
        
    } // open
    
}
