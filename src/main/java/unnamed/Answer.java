/*
 * Read-only view of one result, given as an int, a short or raw bytes.
 */
package unnamed;

public interface Answer {

    int getInt();

    byte[] getBytes();

    short getShort();

}
