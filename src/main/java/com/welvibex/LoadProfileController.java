package com.welvibex;

import java.util.Enumeration;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import unnamed.Messages;
import unnamed.RegisterItem;
import unnamed.Settings;
import unnamed.StringUtil;

/**
 * Load profile: lists the profiles, the .xml files of the workspace folder (menu files as MenuModel
 * reads them); the one chosen becomes the menu file that My menu shows (the menu URL of the
 * settings).
 */
public final class LoadProfileController implements CommandListener {
    private final PowerMobile midlet;
    private List profileList;

    public LoadProfileController(PowerMobile midlet) {
        this.midlet = midlet;
    }

    /**
     * The entries are read again from the workspace folder on every call, so files added since
     * show up.
     */
    public Displayable getProfileList() {
        if (profileList == null) {
            profileList = new List(Messages.getString("POWERMOBILEMENULIST_LOADPROFILE"), Choice.IMPLICIT);
            profileList.addCommand(midlet.getBackCommand());
            profileList.setCommandListener(this);
        }
        profileList.deleteAll();
        Enumeration e = RegisterItem.listFiles(midlet.getCustomDir()).elements();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            if (StringUtil.getExtension(name).equalsIgnoreCase("xml")) {
                profileList.append(name, null);
            }
        }
        return profileList;
    }

    /**
     * The chosen file is stored as the menu URL, which My menu reads the next time it opens; then,
     * as on Back, the main menu shows again.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == List.SELECT_COMMAND && profileList.getSelectedIndex() >= 0) {
            Settings.getInstance().setUrl(midlet.getCustomDir() + profileList.getString(profileList.getSelectedIndex()));
        }
        midlet.switchDisplayable(null, midlet.getPowerMobileMenuList());
    }
}
