package net.jalvovia;

/**
 * Marks an HTTP connection carried over TLS, with no members beyond the HTTP contract.
 */
public interface SecureHttpConnection extends HttpConnection {
    
}
