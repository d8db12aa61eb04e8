package net.jalvovia;

/**
 * A duplex connection that can also report the length of its incoming content in bytes.
 */
public interface SizedConnection extends DuplexConnection {

    public long getContentLength ();
    
}
