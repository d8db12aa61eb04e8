package net.jalvovia;

/**
 * Combines output and input stream access in one connection type, with no members of its own.
 */
public interface DuplexConnection extends OutputConnection, InputConnection {
    
}
