/*
 * Static helpers built on the drive client's 0x06 entry calls. readValueCount returns the size of
 * a read reply, and readValues copies the returned entries into ints. writeValues wraps each int
 * as an IntAnswer, writes them all, and returns the reply's size. Each call uses the shared
 * DriveSession client and address, and turns a ConnectionException into a DriveException after
 * printing it.
 */
package unnamed;

public final class UnitValueList {
    public static int readValueCount(int register, int group) throws DriveException {
        ListResponse response;
        try {
            response = DriveSession.getClient().readEntries(DriveSession.getInstance().getAddress(), 0x06, register, 0, 0);
        } catch (ConnectionException e) {
            e.printStackTrace();
            throw new DriveException();
        }

        return response.getSize();
    }

    public static int[] readValues(int register, int group, int start, int length) throws DriveException {
        ListResponse response;
        try {
            response = DriveSession.getClient().readEntries(DriveSession.getInstance().getAddress(), 0x06, register, start, length);
            // The array is sized from the reply's entry count, not from the requested length.
            int[] values = new int[response.getEntryCount()];

            for (int i = 0; i < values.length; i++) {
                values[i] = response.getEntries()[i].getInt();
            }

            return values;
        } catch (ConnectionException e) {
            e.printStackTrace();
            throw new DriveException();
        }
    }

    public static int writeValues(int count, int group, int start, int[] data) throws DriveException {
        Answer[] entries = new Answer[data.length];

        // One IntAnswer is created for each input value, and data.length is sent as the entry
        // count.
        for (int i = 0; i < data.length; i++) {
            entries[i] = new IntAnswer(data[i]);
        }

        try {
            return DriveSession.getClient().writeEntries(DriveSession.getInstance().getAddress(),
                    0x06, group, start, data.length, entries).getSize();
        } catch (ConnectionException e) {
            e.printStackTrace();
            throw new DriveException();
        }
    }

    protected static int readUnitId() throws DriveException, BusyException {
        return DriveSession.getInstance().readRegister(0, 0x14, 0);
    }
}
