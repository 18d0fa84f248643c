package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.MidletRunner;

@RunWith(MidletRunner.class)
public class SettingsTest {

    @Test
    public void settingsWrittenAreReadBackAfterTheStoreIsReopened() throws Exception {
        try {
            RecordStore.deleteRecordStore("PowerMobile");
        } catch (RecordStoreNotFoundException e) {
            // first run on this machine
        }
        Settings settings = Settings.getInstance();
        settings.open();
        // An unset workspace reads as "", which is how the program knows it is a first run.
        assertEquals("", settings.getRootDir());
        settings.setRootDir("file:///c/PowerMobile/");
        settings.setUrl("file:///c/PowerMobile/mymenu.xml");
        settings.storeAddress("0011223344A1");
        settings.setAddressList("1,3");
        settings.close();

        settings.open();
        assertEquals("file:///c/PowerMobile/", settings.getRootDir());
        assertEquals("file:///c/PowerMobile/mymenu.xml", settings.getUrl());
        assertEquals("0011223344A1", settings.getBluetoothAddress());
        assertEquals("1,3", settings.getAddressList());
        settings.close();
    }
}
