package net.jalvovia;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A connection that hands out a stream for writing request bodies or other outgoing data.
 */
public interface OutputConnection extends Connection {

    public OutputStream openOutputStream ()
            throws IOException;
    
}
