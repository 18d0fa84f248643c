package com.welvibex;

import unnamed.Executable;

/**
 * Executable that fills the diagnostic list from the session task.
 */
final class DiagnosticLoadTask implements Executable 
{
	/** Target screens. */
	private final AtvConnectionScreens owner;
	
	/**
	 * Creates diagnostic load task.
	 * @param targetScreens Target screens.
	 */
	DiagnosticLoadTask(final AtvConnectionScreens targetScreens) {
		// The screens are held, so the session task is looked up only when execute runs.
		owner = targetScreens;
	}
	
	/** Invoked when the diagnostic load task shall be executed. */
	public final void execute() 
	{
	   // The session task is fetched on each run, so whichever one is current then fills the list.
	   AtvConnectionScreens.sessionTaskOf(owner).populateList();
	}
}
