package net.jalvovia;

import java.io.IOException;

/**
 * Checked I/O failure with no message, usable wherever IOException is handled.
 */
public class ConnectionException extends IOException {

    public ConnectionException () {

        super ();
        
    } // <init>


} // end ConnectionException
