/*
 * Two-byte constants; interface fields are implicitly public, static and final.
 */
package unnamed;

public interface ByteMasks {


    static final byte[] maskOn = {(byte) 255, (byte) 0};
    static final byte[] maskOff = {(byte) 0, (byte) 0};

}
