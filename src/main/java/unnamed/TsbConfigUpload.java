/*
 * Reads registers 0 to 2457 one at a time through the DriveSession and packs register and value
 * pairs into blocks. Each block is saved as a hex ConfigFile in one configuration slot. That slot
 * is attached to a single device entry, which then becomes the store's device table.
 */
package unnamed;

public final class TsbConfigUpload extends ConfigUpload {
    public TsbConfigUpload() {
    }

    public final void execute() {
        ItemList devices = new ItemList();
        DeviceEntry device = new DeviceEntry(0, 0, 198661);
        RegisterProperty descriptor = new RegisterProperty();
        descriptor.load();
        device.setDescriptor(descriptor);

        ConfigurationSlot group = new ConfigurationSlot("0");
        int index = 0;
        int block = 0;
        int[] buffer = new int[512];

        DriveSession session = DriveSession.getInstance();
        // Each readable register adds two ints, the register and then its value. A failed read
        // adds nothing, so no gap is left.
        for (int register = 0; register <= 2457; register++) {
            try {
                int value = session.readValue(register, 1);
                buffer[index + 1] = value;
                buffer[index] = register;
                index += 2;
            } catch (CommException ignored) {
                // registers that cannot be read are skipped
            }

            if (register % 255 == 0 && register > 0) {
                block++;
                // Only the first index ints of the buffer are encoded.
                String hexData = toHex(buffer, 4, index);
                String address = (new StringBuffer()).append("0.0.0.").append(block).toString();

                group.addItem(new ConfigFile(address, hexData));
                index = 0;
                buffer = new int[512];
            }
        }

        String hexData = toHex(buffer, 4, index);
        // The remainder, registers 2296 to 2457, is flushed last under 0.0.0.16.
        group.addItem(new ConfigFile("0.0.0.16", hexData));
        device.addRecord(group);
        devices.addItem(device);
        store.setDeviceTable(devices);
    }
}
