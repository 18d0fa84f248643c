/*
 * Wraps an input stream with a background reader thread that copies bytes into a shared queue, and
 * serves reads from that queue rather than from the source. The thread reads up to 256 bytes at a
 * time and appends them to the unread bytes. It stops when the source ends, a read fails, or close
 * is called. Each reader method first polls for data and fails with an IOException after 200
 * one-millisecond waits, then takes bytes from the queue under the shared lock.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ThreadedInputStream extends InputStream implements Runnable {
   /**
    * Set to null by the reader thread itself when its loop ends.
    */
   private Thread thread;
   private volatile boolean running;
   /**
    * Counts the empty polls in the current wait; each waitForData call resets it to 0.
    */
   private int idleCount = 0;
   private InputStream source;
   /**
    * Null until the first chunk arrives and again after reset. Each chunk replaces it with a new
    * queue holding the leftover bytes plus the new ones.
    */
   private ByteQueue buffer;
   /**
    * Guards the queue's contents between the reader thread and callers.
    */
   private final Object lock;

   public ThreadedInputStream(InputStream in) {
      this.source = in;
      this.lock = new Object();
      this.thread = new Thread(this);
      this.thread.setPriority(Thread.MAX_PRIORITY);
      // Set before the thread starts, so a close() that comes first is not undone.
      this.running = true;
      this.thread.start();
   }

   public final void run() {
      while(running) {
         try {
            System.out.println("run:read");
            // A fresh array is used on each pass; read may fill fewer than 256 bytes, and only
            // length of them are copied.
            byte[] bytes = new byte[256];
            // An end of stream (-1) ends the loop, as a failed read does: nothing more comes.
            int length = source.read(bytes);
            System.out.println("run:readed");
            if(length >= 0) {
               int offset = 0;
               // Append the new bytes to whatever is still unread in the buffer.
               synchronized(lock) {
                  if(buffer != null) {
                     offset = buffer.available();
                  }

                  // For example, 10 unread bytes plus a 30-byte chunk give a 40-byte array, with
                  // the old bytes first so the order is kept.
                  byte[] newBytes = new byte[length + offset];
                  if(buffer != null) {
                     System.arraycopy(buffer.getBytes(), 0, newBytes, 0, offset);
                  }

                  System.arraycopy(bytes, 0, newBytes, offset, length);
                  this.buffer = new ByteQueue(newBytes);
               }

               System.out.println("run:inputstream readed " + length);
            } else {
               running = false;
            }

            // Lets other threads, including callers polling in waitForData, run between chunks.
            Thread.yield();
         } catch (IOException e) {
            e.printStackTrace();
            running = false;
         }
      }

      this.thread = null;
   }

   public final int available() {
      int avail;
      synchronized(lock) {
         if(buffer == null) {
            // -1 means nothing has arrived yet or reset has dropped the queue, which differs from
            // 0, a queue read empty.
            avail = -1;
         } else {
            avail = buffer.available();
         }
      }
      return avail;
   }

   public final void close() throws IOException {
      // Clearing the flag stops the reader loop at its next check.
      this.running = false;
      if(this.source != null) {
         this.source.close();
      }

      if(this.buffer != null) {
         synchronized(lock) {
            buffer.close();
         }
      }

      super.close();
   }

   public final synchronized void mark(int readLimit) {
      super.mark(readLimit);
   }

   public final boolean markSupported() {
      return super.markSupported();
   }

   /**
    * Drops all buffered bytes instead of returning to a mark, so later reads wait for the next
    * chunk.
    */
   public final synchronized void reset() {
      synchronized(lock) {
         buffer = null;
      }
   }

   public final long skip(long n) throws IOException {
      waitForData();
      long result;
      synchronized(lock) {
         result = buffer.skip(n);
      }
      return result;
   }

   public final int read() throws IOException {
      waitForData();
      int result;
      synchronized(lock) {
         // Done under the lock so the reader thread can't swap the queue in the middle of the
         // read.
         result = buffer.readUnsignedByte();
      }
      return result;
   }

   public final int read(byte[] b) throws IOException {
      return this.read(b, 0, b.length);
   }

   public final int read(byte[] b, int off, int len) throws IOException {
      waitForData();
      int result;
      synchronized(lock) {
         result = buffer.read(b, off, len);
      }
      return result;
   }

   // Polls for buffered data, giving up after 200 tries.
   private void waitForData() throws IOException {
      idleCount = 0;
      boolean hasData = false;
      if(buffer != null) {
         synchronized(lock) {
            hasData = buffer.available() > 0;
         }
      }

      // Loops until a queue exists and holds at least one byte. After the source ends, nothing
      // more is added, so a drained queue ends in the timeout.
      while(buffer == null || !hasData) {
         ++idleCount;
         // 200 tries with 1 ms sleeps give a wait of about 200 ms, or longer when sleeps overrun.
         if(idleCount >= 200) {
            throw new IOException("Read timeout");
         }

         try {
            Thread.sleep(1L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         if(buffer != null) {
            synchronized(lock) {
               hasData = buffer.available() > 0;
            }
         } else {
            hasData = false;
         }
      }
   }
}
