/*
 * Refills the owner's file selection menu with the names listed in the session directory, clearing
 * old entries first so repeated runs don't duplicate them.
 */
package com.welvibex;

import java.util.Enumeration;

import unnamed.Executable;
import unnamed.RegisterItem;

final class ListRefresher
        implements Executable {
    private final ConversionController owner;

    ListRefresher(ConversionController owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.getFileSelectMenu().deleteAll();

        Enumeration list = RegisterItem.listFiles(ConversionController.sessionDirOf(owner)).elements();

        while (list.hasMoreElements()) {
            owner.getFileSelectMenu().append(((String)list.nextElement()), null);
        }
    }
}
