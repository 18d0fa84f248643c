package com.welvibex;

import unnamed.Executable;

/**
 * Executable that resets the keypad of one device index.
 */
final class ResetTask implements Executable 
{
	/** Device index for which keypad shall be reset. */
	private final int deviceIndex;
	/** Target screens. */
	private final AtvConnectionScreens owner;
	
	/**
	 * Creates reset task.
	 * @param targetScreens Target screens.
	 * @param targetIndex Device index for which keypad shall be reset.
	 */
	ResetTask(final AtvConnectionScreens targetScreens, final int targetIndex)
	{
		owner = targetScreens;
		deviceIndex = targetIndex;
	}
	    
    /** Clears the keypad, resets it and sets its state to 3. */
    public final void execute()
    {
        // All keypads are cleared before the reset, so the reset keypad starts from an empty
        // state.
        AtvConnectionScreens.resetKeypad(owner, null);
        AtvConnectionScreens.buildKeypad(owner, deviceIndex).refresh();
        // State 3 is set after reset, which would otherwise overwrite it.
        AtvConnectionScreens.buildKeypad(owner, deviceIndex).update((short) 3);
    }
}
