package com.welvibex;

import unnamed.Executable;

/**
 * Executable that returns to the main list of the target screens.
 */
final class RetryTask implements Executable 
{
	/** Target screens. */
	private final AtvConnectionScreens owner;
	
	/**
	 * Creates retry task.
	 * @param targetScreens Target screens.
	 */
	RetryTask(final AtvConnectionScreens targetScreens)
	{
		owner = targetScreens;
	}
	
	/** Fetches the main list of the target screens. */
    public final void execute() {
        // Only the side effect of the call is needed; the returned list is discarded.
        owner.getMainList();
    }
}
