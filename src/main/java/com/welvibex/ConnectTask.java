package com.welvibex;

import unnamed.Executable;

/**
 * Executable that runs one poll of the session task.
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
	   // The poll result is ignored; only its side effect is wanted.
	   AtvConnectionScreens.getSessionTaskOf(owner).poll();    
	}
}
