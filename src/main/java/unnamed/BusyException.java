/*
 * Final checked exception that can be built with or without a message.
 */
package unnamed;

public final class BusyException extends Exception {
 
    public BusyException ()
    {
        super ();
    }
    
    public BusyException (String msg)
    {
        super (msg);
    }
}
