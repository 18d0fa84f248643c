package com.welvibex;

import unnamed.Executable;

/**
 * Executable that returns to the main list of the target screens.
 */
final class DisconnectTask implements Executable 
{
	/** Target screens. */
	private final AtvConnectionScreens owner;
	
	/**
	 * Creates disconnect task.
	 * @param targetScreens Target screens.
	 */
	DisconnectTask(final AtvConnectionScreens targetScreens)
	{
		// Holds the screens it was made for; execute acts on whatever state they have when it
		// runs.
		owner = targetScreens;
	}
	
	/** Fetches the main list of the target screens. */
    public final void execute() {
        // Only the side effect of the call is needed; the returned list is discarded.
        owner.getMainList();
    }
}
