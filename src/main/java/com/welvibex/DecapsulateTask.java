/*
 * Adapts the owner's decapsulate-file-selected handler to the Executable interface, forwarding
 * each execute call.
 */
package com.welvibex;

import unnamed.Executable;

final class DecapsulateTask  implements Executable {
    private final ConversionController owner;

    DecapsulateTask(ConversionController owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.onDecapsulateFileSelected();
    }
}
