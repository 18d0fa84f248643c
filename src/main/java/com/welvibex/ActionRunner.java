package com.welvibex;

import unnamed.Executable;

final class ActionRunner  implements Executable {
    private final ConversionController owner;

    ActionRunner(ConversionController owner) {
        this.owner = owner;
    }

    /**
     * Runs the decapsulation step for the file currently selected in the owner.
     */
    public final void execute() {
        owner.onDecapsulateFileSelected();
    }
}
