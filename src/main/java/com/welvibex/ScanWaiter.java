package com.welvibex;

import unnamed.Executable;

/** Task that waits for the scan task to finish. */
final class ScanWaiter implements Executable 
{
	/** Target screens. */
	private final AtvConnectionScreens owner;
	
	/** 
	 * Creates delay.
	 * @param targetScreens Target screens.
	 */
	ScanWaiter(final AtvConnectionScreens targetScreens) {
		owner = targetScreens;
	}
	
	/**
	 * Blocks execution flow until the scan task reports completion,
	 * giving up after about 60 seconds.
	 */
	public final void execute()
    {
        try
        {
            // If the scan task already reports cancelled, this returns at once without sleeping.
            int i = 0;
            // Polled once per second; the counter reaches 60 after 60 sleeps, so the wait lasts
            // about 61 seconds before failing.
            while(!AtvConnectionScreens.scanTaskOf(owner).isCancelled())
            {
                // An InterruptedException from sleep is caught below and rethrown like the
                // timeout.
                Thread.sleep(1000);
                
                if(i==60)
                {
                    // The plain exception is only a timeout signal; it is rethrown unchecked
                    // through execute.
                    throw new Exception();
                }	
                i++;
            }
        }
        catch (Throwable ex)
        {
            // Rethrown unchanged, so callers see the original throwable even though execute
            // declares none.
            sneakyThrow(ex);
        }
        
    }

    /** Rethrows a throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(final Throwable ex) throws T
    {
        // The cast is erased at run time, so even a checked throwable leaves here unchanged and
        // unwrapped.
        throw (T) ex;
    }
}
