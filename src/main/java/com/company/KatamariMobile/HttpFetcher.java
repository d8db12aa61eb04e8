/*
 * Downloads one HTTP resource as a Runnable. run first calls connect, which opens the connection,
 * sends a POST with requestBody or a plain GET, and reads the status. run then copies the body
 * into buffer and calls dispose. Progress is shared through buffer, bytesRead, started and
 * cancelled. Writes to buffer and bytesRead happen under the buffer's lock, and setting cancelled
 * stops both the connect loop and the read loops.
 */
package com.company.KatamariMobile;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import net.jalvovia.ConnectionFactory;
import net.jalvovia.HttpConnection;

public class HttpFetcher implements Runnable {
   public String url;
   /**
    * Chooses the Content-Type sent with a POST from 0, 1 or 2; any other value sends neither
    * Content-Type nor Accept.
    */
   public int bodyType;
   /**
    * When non-null, the request is a POST carrying these bytes; null means GET.
    */
   public byte[] requestBody;
   public HttpConnection connection;
   public int responseCode;
   public DataInputStream inputStream;
   /**
    * Only the first bytesRead entries are filled; when the length is unknown, the array can be up
    * to 1024 bytes longer than that.
    */
   public byte[] buffer;
   /**
    * Taken from the connection; zero or negative switches run to the growing-buffer mode.
    */
   public int contentLength;
   public int bytesRead;
   /**
    * Set once buffer is allocated, before any byte is read.
    */
   public boolean started;
   /**
    * Set by closeConnection, and by run when a fixed-length read returns no data; the connect and
    * read loops check it.
    */
   public boolean cancelled;
   public Thread thread;
   public static PendingState cachedInstance;

   /**
    * Only resets the shared static reference; nothing here sets it.
    */
   public static void clearCachedInstance() {
      cachedInstance = null;
   }

   public void closeConnection() {
      // Marking cancelled first makes any loop in connect or run stop at its next check.
      this.cancelled = true;
      if (this.connection != null) {
         try {
            this.connection.disconnect();
         } catch (Exception e) {
         }

         // A null connection makes run skip reading.
         this.connection = null;
      }

   }

   /**
    * Closes the stream, ignoring its IOException, then the connection; because closeConnection
    * sets cancelled, a later connect call on this object does nothing.
    */
   public void dispose() {
      if (this.inputStream != null) {
         try {
            this.inputStream.close();
         } catch (IOException e) {
         }
      }

      this.closeConnection();
      this.thread = null;
   }

   // the request mode decides which Content-Type is sent
   public void setRequestHeaders() {
      switch (this.bodyType) {
         case 0:
            this.connection.setRequestProperty("Content-Type", "*/*");
            this.connection.setRequestProperty("Accept", "*/*");
            break;
         case 1:
            this.connection.setRequestProperty("Content-Type", "application/octet-stream");
            this.connection.setRequestProperty("Accept", "*/*");
            break;
         case 2:
            this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            this.connection.setRequestProperty("Accept", "*/*");
            break;
         default:
            break;
      }

   }

   public void connect() {
      if (this.url != null) {
         // The counter allows one pass; a redirect sets it to -1 so the increment brings it back
         // to 0.
         for (int redirectCount = 0; !this.cancelled && redirectCount < 1; ++redirectCount) {
            try {
               this.connection = (HttpConnection) ConnectionFactory.open(this.url);
               this.connection.setRequestProperty("User-Agent", "bedrock");
               this.connection.setRequestProperty("Content-Language", "en-UK");
               this.connection.setRequestProperty("Connection", "close");
               if (this.requestBody != null) {
                  this.connection.setRequestMethod("POST");
                  this.setRequestHeaders();
                  // Length of the body in bytes, e.g. a 12-byte body sends "12"; every header is
                  // set before openOutputStream.
                  this.connection.setRequestProperty("Content-Length", String.valueOf(this.requestBody.length));
                  OutputStream out = this.connection.openOutputStream();
                  try {
                     out.write(this.requestBody);
                  } finally {
                     out.close();
                  }
               } else {
                  this.connection.setRequestMethod("GET");
               }

               // Any status other than the four redirect codes returns with the connection open,
               // so run reads the body even for error statuses.
               this.responseCode = this.connection.getResponseCode();
               switch (this.responseCode) {
                  case 301:
                  case 302:
                  case 303:
                  case 307:
                     this.url = this.connection.getHeaderField("Location");
                     if (this.url != null && this.url.indexOf("/") == 0) {
                        this.url = "http://" + this.connection.getHost() + ":" + this.connection.getPort() + this.url;
                     }

                     this.closeConnection();
                     redirectCount = -1;
                     break;
                  default:
                     return;
               }
            } catch (Exception e) {
               // Any failure while connecting leaves connection null, so run goes straight to
               // dispose.
               this.closeConnection();
            }
         }

      }
   }

   public void run() {
      this.connect();
      if (this.connection != null) {
         try {
            this.inputStream = this.connection.openDataInputStream();
         } catch (IOException e) {
         }

         if (this.inputStream != null) {
            // The header length is narrowed to int; zero or negative selects the growing buffer
            // below.
            this.contentLength = (int)this.connection.getContentLength();

            try {
               if (this.contentLength > 0) {
                  this.buffer = new byte[this.contentLength];
                  this.started = true;

                  do {
                     int bytesReceived;
                     synchronized(this.buffer) {
                        // Asks only for the bytes still missing, so the read never overruns the
                        // fixed buffer.
                        bytesReceived = this.inputStream.read(this.buffer, this.bytesRead, this.contentLength - this.bytesRead);
                        if (bytesReceived > 0) {
                           this.bytesRead += bytesReceived;
                        } else {
                           // End of stream before the expected length ends the loop with a short
                           // buffer.
                           this.cancelled = true;
                        }
                     }
                  } while(this.bytesRead < this.contentLength && !this.cancelled);
               } else {
                  // unknown length: read byte by byte, growing the buffer in 1024-byte steps
                  this.buffer = new byte[1024];
                  this.started = true;

                  int value;
                  while((value = this.inputStream.read()) != -1 && !this.cancelled) {
                     synchronized(this.buffer) {
                        // Grows by 1024 when full: after 1024 bytes the array becomes 2048, then
                        // 3072, copying the old contents each time.
                        if (this.bytesRead >= this.buffer.length) {
                           byte[] newBuffer = new byte[this.bytesRead + 1024];
                           System.arraycopy(this.buffer, 0, newBuffer, 0, this.buffer.length);
                           this.buffer = newBuffer;
                        }

                        this.buffer[this.bytesRead++] = (byte)value;
                     }
                  }
               }
            } catch (IOException e) {
            }
         }
      }

      // Reached whether reading succeeded or connecting failed, since IOExceptions are swallowed
      // above.
      this.dispose();
   }
}
