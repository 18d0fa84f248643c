package com.welvibex;

import unnamed.Executable;

/**
 * Executable that blocks until the pairing task reports completion.
 */
final class PairingWaiter implements Executable
{
	
	/** Target screens. */
	private final AtvConnectionScreens owner;
	
	/** 
	 * Creates delay.
	 * @param targetScreens Target screens.
	 */
	PairingWaiter(final AtvConnectionScreens targetScreens) {
		owner = targetScreens;
	}
	
	/** Blocks execution flow until pairing has been done, giving up after about 70 seconds. */
	public final void execute()
    {
        try
        {
            int max = 0;
            // Polled once per second; failing at a count of 70 gives about 71 seconds of waiting.
            while(!AtvConnectionScreens.connectTaskOf(owner).isCancelled())
            {
                Thread.sleep(1000);
                if (max == 70)
                {
                    throw new Exception();             
                }
                max++;
            }
        }
        catch (Throwable ex)
        {
            // Rethrown unchanged without being declared, including interruption of the sleep.
            sneakyThrow(ex);
        }
    }

    /** Rethrows a throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(final Throwable ex) throws T
    {
        throw (T) ex;
    }
}
