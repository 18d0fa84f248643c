package com.welvibex;

import unnamed.Executable;

/**
 * Executable that fills the diagnostic list from the session task.
 */
final class ConnectTask implements Executable 
{
	/** Target screens. */
	private final AtvConnectionScreens owner;
	
	/**
	 * Creates connect task.
	 * @param targetScreens Target screens.
	 */
	ConnectTask(final AtvConnectionScreens targetScreens) {
		owner = targetScreens;
	}
	
	/** Invoked when connect task shall be executed. */
	public final void execute() 
	{
	   AtvConnectionScreens.sessionTaskOf(owner).populateList();
	}
}
