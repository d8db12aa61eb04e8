/*
 * Minimal contract for every connection the factory returns: it can be disconnected.
 */
package net.jalvovia;

public interface Connection {

    public void disconnect ();
    
}
