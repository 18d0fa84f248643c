package com.welvibex;

import unnamed.Executable;

/**
 * Executable that makes the MIDlet build its welcome form.
 */
final class WelcomeFormCallback implements Executable
{
	/** Target MIDlet. */
	private final PowerMobile mobile;
	
	/**
	 * Creates task.
	 * @param targetMobile Target MIDlet.
	 */
	WelcomeFormCallback(final PowerMobile targetMobile) {
		// Only the MIDlet is kept; the form is built when the task runs, not at construction.
		mobile = targetMobile;
	}
	
	/** Builds the welcome form. */
    public final void execute()
    {
        // Only the side effect of the call is needed; the returned form is discarded.
        mobile.getWelcomeForm();
    }
}
