package com.welvibex;

import unnamed.Executable;

/**
 * Executable that makes the MIDlet load its PowerMobile menu list.
 */
final class MenuListLoader implements Executable
{
	/** Target screens. */
	private final AtvConnectionScreens owner;
	
	/**
	 * Creates task.
	 * @param targetScreens Target screens.
	 */
	MenuListLoader(final AtvConnectionScreens targetScreens) {
		owner = targetScreens;
	}
	
	/** Loads the PowerMobile menu list. */
    public final void execute()
    {
        // Only the side effect of the call is needed; the returned list is discarded.
        AtvConnectionScreens.midletOf(owner).getPowerMobileMenuList();
    }
}
