package com.welvibex;

import java.io.IOException;

import unnamed.Executable;
import unnamed.StorageException;

/** Task that sets the workspace of the target MIDlet. */
final class WorkspaceSetter implements Executable
{
	/** Target MIDlet. */
	private final PowerMobile mobile;
	
	/** 
	 * Creates workspace setter.
	 * @param targetMobile Target MIDlet.
	 */
	WorkspaceSetter(final PowerMobile targetMobile) {
		// The MIDlet is stored so that setWorkspace runs on it only when the task executes.
		mobile = targetMobile;
	}
	
	/** Sets the workspace of the target MIDlet. */
    public final void execute() {
        // Runs when the task executes, not when it is created. A folder that cannot be made fails
        // the task as a StorageException, so the wait screen reports it.
        try {
            mobile.setWorkspace();
        } catch (IOException e) {
            e.printStackTrace();
            throw new StorageException();
        }
    }
}
