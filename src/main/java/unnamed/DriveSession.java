/*
 * Serves as the single point through which the program talks to one drive over a shared
 * DeviceSession link. connect creates that link, detectDrive reads the model name and maps it to a
 * series code, and the read and write methods send requests to the unit number held in address.
 * Each request method maps link failures the same way: TransportException becomes DriveException
 * and ConnectionException becomes BusyException; where ErrorCodeException is caught, codes 2 and 3
 * (or only 2 in some methods) become CommException and other codes BusyException. A pending keypad
 * command is kept between calls so pollStatus and the lost-command reporters can resend or release
 * it, and connect must run before any request.
 */
package unnamed;

import java.util.Date;

import javax.bluetooth.ServiceRecord;

public final class DriveSession {
  /**
   * Created lazily by getInstance; the constructor is private, so all code shares this one object.
   */
  private static DriveSession instance = null;
  /**
   * Unit number used by every instance request; starts at 248 and changes only through setAddress.
   * The static helpers take their unit as an argument instead, and the lost-command methods pass
   * 0xF9.
   */
  private int address = 248;
  /**
   * Set by detectDrive and reset to null by disconnect, so after a reconnect getModel returns null
   * until detectDrive runs again.
   */
  private String model = null;
  /**
   * Series code from detectSeries, 0 to 3; disconnect does not reset it.
   */
  private int driveType;
  /**
   * Static so the static helpers can reach it; it is null before connect and after disconnect,
   * when any request ends in NullPointerException.
   */
  private static DeviceSession client = null;
  private CacheSession cacheSession;
  private UmasTransfer umasTransfer;
  private UnitValueList unitValues;
  /**
   * Keypad command waiting to be sent, where zero means none. setPendingCommand or setCommandState
   * sets it; the lost-command reporters clear it, and pollStatus clears it after a gap of more
   * than one second.
   */
  private int pendingCommand = 0x0;
  /**
   * Milliseconds since the epoch at the end of the last pollStatus call; it is 0 until the first
   * poll, so that poll always clears pendingCommand.
   */
  private long lastCommandTime;

  public static DriveSession getInstance()  {
      if (instance == null)  {
        instance = new DriveSession();
      }
      return instance;
  }

  private DriveSession () { }

  public final void connect(ServiceRecord service) {
      // Closing any previous link first keeps at most one DeviceSession open and clears the cached
      // model.
      this.disconnect();
      client = new DeviceSession(service);
      client.connect();
  }

  public static DeviceSession getClient () {
        return client;
  }


  public final void disconnect()  {
      if (client != null) {
          client.disconnect();
          client = null;
          model = null;
      }
  }

  /**
   * For a name starting ATV31, the value of register 3401 picks the variant: 0x80 inserts a 2
   * after the fifth character, so ATV31H becomes ATV312H, which still starts with ATV31 and maps
   * to series 0. If detectSeries throws, model has already been replaced but driveType keeps its
   * old value.
   */
  public final void detectDrive() throws ConfigurationException {
      String modelName = readString(address);
      if (modelName.startsWith("ATV31")) {
          int revision = readValue(3401, 1);
          if (revision == 0x80) {
              modelName = modelName.substring(0, 5) + "2" + modelName.substring(5, modelName.length());
          }
      }
      model = modelName;
      driveType = detectSeries(model);
  }

  /**
   * Static so it needs no instance, yet it still uses the shared client; the unit comes from the
   * argument, not the address field.
   */
  public static String readString (int unit)  {
      try {
          return client.readText(unit);
      }
      catch (TransportException e) { throw sneakyThrow(new DriveException(e.getMessage())); }
      catch (ConnectionException e) { throw sneakyThrow(new BusyException(e.getMessage())); }
  }

  public final String getModel () { return model; }
  public final int getDriveType () { return driveType; }

  /**
   * Sends a status request with the given tag, offset and value to the current unit and returns
   * the drive's integer reply.
   */
  public final int readRegister (int tag, int offset, int value) throws DriveException, BusyException {
      try {
          return client.sendStatus(address, tag, offset, value);
      }
      catch (TransportException e) { throw new DriveException(e.getMessage()); }
      catch (ConnectionException e) { throw new BusyException(e.getMessage()); }
  }

  /**
   * Same request as readRegister with offset 0; the reply is discarded.
   */
  public final void writeRegister (int tag, int value) throws DriveException, BusyException {
      try {
          client.sendStatus(address, tag, 0, value);
      }
      catch (TransportException e) { throw new DriveException(e.getMessage()); }
      catch (ConnectionException e) { throw new BusyException(e.getMessage()); }
  }

  public final int[] readRegisters (int register, int count) {
      return readRegisterArray(address, register, count);
  }

  /**
   * Returns the integer values of count consecutive entries starting at index, in order; a reply
   * with any other number of entries raises ConfigurationException unchecked.
   */
  private static int[] readRegisterArray (int address, int index, int count) {
      try {
          int[] result = new int[count];
          Answer[] answers = client.readEntries(address, index, count);
          if (answers.length != count) {
              throw sneakyThrow(new ConfigurationException("Wrong number of answers."));
          }
          for (int i = 0; i < answers.length; i++) {
              result[i] = answers[i].getInt();
          }
          return result;
      }
      catch (TransportException e1) { throw sneakyThrow(new DriveException(e1.getMessage())); }
      catch (ConnectionException e) { throw sneakyThrow(new BusyException(e.getMessage())); }
  }

  /**
   * Returns one register as an int, or two registers joined into one 32-bit value. A reply of more
   * than two entries raises ConfigurationException; a count other than 1 or 2 returns 0 after the
   * read.
   */
  public final int readValue (int register, int count) {
      try {
          int result = 0;
          Answer[] response = client.readEntries(address, register, count);
          if (response.length > 2){
              throw sneakyThrow(new ConfigurationException("Wrong number of answers."));
          }
          switch(count){
            case 2 :
                // two 16-bit words combined into one 32-bit value, high word first
                byte[] firstWord = response[0].getBytes();
                byte[] secondWord = response[1].getBytes();
                // For words 0x0001 and 0x0002 the result is 0x00010002, that is 65538; a high word
                // of 0x8000 or more gives a negative int.
                result = ((firstWord[0] & 0xFF) << 24) + ((firstWord[1] & 0xFF) << 16) +
                         ((secondWord[0] & 0xFF) << 8) + (secondWord[1] & 0xFF);
                break;
            case 1 : result = response[0].getInt(); break;
          }
          return result;
      }
      catch (ErrorCodeException e) {
          if (e.getErrorCode() == 0x02 || e.getErrorCode() == 0x03) {
              throw sneakyThrow(new CommException(e.getMessage()));
          }
          throw sneakyThrow(new BusyException(e.getMessage()));
      }
      catch (TransportException e) { throw sneakyThrow(new DriveException(e.getMessage())); }
      catch (ConnectionException e) { throw sneakyThrow(new BusyException(e.getMessage())); }
  }

  /**
   * Reads count words from firstWord in the block chosen by handle, passing 0 as the second
   * readBlock argument as readWord and writeWord do; a reply of another length raises
   * ConfigurationException.
   */
  public final int[] readWords(int handle, int firstWord, int count) throws ConfigurationException, DriveException, BusyException {
    try {
      int[] result = new int[count];
      IntAnswer[] response = client.readBlock(address, 0x0, handle, firstWord, count).getEntries();
      if (response.length != count) {
          throw new ConfigurationException("Wrong number of answers.");
      }
      for (int i = 0; i < response.length; i++) {
          result[i] = response[i].getInt();
      }
      return result;
    }
    catch (TransportException e) { throw new DriveException(e.getMessage()); }
    catch (ConnectionException e) { throw new BusyException(e.getMessage()); }
  }

  public final int readWord (int handle, int word) throws ConfigurationException, CommException, DriveException, BusyException {
    try {
        IntAnswer[] response = client.readBlock(address, 0x0, handle, word, 1).getEntries();
        if (response.length != 1) {
            throw new ConfigurationException("Wrong number of answers.");
        }
        return response[0].getInt();
    }
    catch (ErrorCodeException e) {
        if (e.getErrorCode() == 0x02 || e.getErrorCode() == 0x03) {
            throw new CommException(e.getMessage());
        }
        throw new BusyException(e.getMessage());
    }
    catch (TransportException e) { throw new DriveException(e.getMessage()); }
    catch (ConnectionException e) { throw new BusyException(e.getMessage()); }
  }

  /**
   * Sends the value as a single IntAnswer to one word of the block; for a drive error code the
   * stack trace is printed before the code is mapped.
   */
  public final void writeWord(int handle, int word, int value) throws CommException, DriveException, BusyException {
      try {
          IntAnswer answer = new IntAnswer(value);
          client.writeBlock(address, 0x0, handle, word, 1, new Answer[] { answer });
      }
      catch (ErrorCodeException e) {
          e.printStackTrace();
          if (e.getErrorCode() == 0x02 || e.getErrorCode() == 0x03) {
              throw new CommException(e.getMessage());
          }
          throw new BusyException(e.getMessage());
      }
      catch (TransportException e) { throw new DriveException(e.getMessage()); }
      catch (ConnectionException e) { throw new BusyException(e.getMessage());}
  }


  /**
   * Sends the command value to one register with no reply value. Checked failures leave unchecked
   * through sneakyThrow, so callers such as pollStatus and checkDriveType need no catch.
   */
  public final void writeCommand (int register, int command) {
      try {
          client.sendNotification(address, register, command);
      }
      catch (ErrorCodeException e) {
          e.printStackTrace();
          if (e.getErrorCode() == 0x02 || e.getErrorCode() == 0x03) {
              throw sneakyThrow(new CommException(e.getMessage()));
          }
          throw sneakyThrow(new BusyException(e.getMessage()));
      }
      catch (TransportException e) { throw sneakyThrow(new DriveException(e.getMessage())); }
      catch (ConnectionException e) { throw sneakyThrow(new BusyException(e.getMessage()));}
  }

  /**
   * Wraps data[0] in one IntAnswer and writes it with writeRecords from index on the given unit;
   * data must hold at least one element.
   */
  public static void sendCommands (int address, int index, int[] data, int count) {
      try {
          Answer[] answers = new Answer[1];
          for (int i = 0; i <= 0; i++) {
              answers[i] = new IntAnswer(data[i]);
          }
          client.writeRecords(address, index, answers);
      }
      catch (ErrorCodeException e) {
          if (e.getErrorCode() == 0x02 || e.getErrorCode() == 0x03) {
              throw sneakyThrow(new CommException(e.getMessage()));
          }
          throw sneakyThrow(new BusyException(e.getMessage()));
      }
      catch (TransportException e) { throw sneakyThrow(new DriveException(e.getMessage())); }
      catch (ConnectionException e) { throw sneakyThrow(new BusyException(e.getMessage())); }
  }

  /**
   * Reads two registers starting at 64021 from the current unit and discards the values; failures
   * propagate unchecked.
   */
  public static void sendReset () {
      getInstance().readRegisters(64021, 2);
  }

  public final void setPendingCommand (int command) {
      pendingCommand = command;
  }

  public final void reportLostCommand (int command) {
      // A command is reported as lost only when nothing was pending and the command is nonzero.
      // The pending state is always cleared; the next poll writes the release.
      if (pendingCommand == 0x00 && command != 0x00) {
          // The lost command goes to register 64022 of unit 0xF9, whatever the address field
          // holds.
          sendCommands(0xF9, 64022, new int[] { command }, 1);
          System.out.println("Keypad ATV31 : lost command(" + command + ")");
        }
      pendingCommand = 0x00;
  }

  // From here, specific methods to manage the ATV12 specifics
  public static void checkDriveType () throws DriveException {
    final int ATV12 = 12;
    final int ADDRESS = 62100;
    // Accepts only odd values from 1 to 99. The even test runs first, so 0 and 100 get the first
    // message; 101 passes it but exceeds the bound, and -1 passes it and is reported as an old
    // version. On success 12 is written to register 62101.
    int data[] = getInstance().readRegisters(ADDRESS, 1);
    if (data[0] % 2 == 0) {
        throw new DriveException("Not a Contoso Drive");
    }
    if (data[0] > 100) { throw new DriveException("Not a Contoso Drive (ATSxx)"); }
    if (data[0] <= 0) { throw new DriveException("Not a Contoso Drive (old version)"); }
    getInstance().writeCommand(ADDRESS + 1, ATV12);
  }

  /**
   * Same effect as setPendingCommand.
   */
  public final void setCommandState (int command) {
      pendingCommand = command;
  }

  /**
   * Resends to register 62102, the register pollStatus writes on every poll, then clears the
   * pending command.
   */
  public final void reportLostCommandAtv12 (int command) {
    if (pendingCommand == 0x00 && command != 0x00)  {
        writeCommand(62102, command);
        System.out.println("Keypad ATV12 : lost command(" + command + ")");
    }
    pendingCommand = 0x00;
  }

  public final int writeSetting (int levelA, int levelB, int levelC, int levelD) throws DriveException, BusyException {
      try {
          // Only levelD is passed on; the first three levels go out as 0, 1 and 0.
          return client.writeSetting(address, 0x00, 0x01, 0x00, levelD);
      }
      catch (TransportException e) { throw new DriveException(e.getMessage()); }
      catch (ConnectionException e) { throw new BusyException(e.getMessage()); }
  }

  /**
   * The first argument is not sent: the request goes as tag 0, with jog as offset and keys as
   * value. Only error code 2 maps to CommException here, so code 3 surfaces as BusyException.
   */
  public final synchronized int readCounter (int ignored, int jog, int keys) throws CommException, DriveException, BusyException {
      try {
          return client.sendStatus(address, 0x00, jog, keys);
      }
      catch (ErrorCodeException e) {
          if (e.getErrorCode() == 0x02) { throw new CommException(e.getMessage()); }
          throw new BusyException(e.getMessage());
      }
      catch (TransportException e) { throw new DriveException(e.getMessage()); }
      catch (ConnectionException e) { throw new BusyException(e.getMessage()); }
  }

  /**
   * Returns the packets the client reads for slot from the current unit; as in readCounter, only
   * error code 2 becomes CommException.
   */
  public final Packet[] readDiagnostics(int slot) {
      try {
          return client.readDescriptors(address, slot);
      }
      catch (ErrorCodeException e) {
          if (e.getErrorCode() == 0x02) { throw sneakyThrow(new CommException(e.getMessage())); }
          throw sneakyThrow(new BusyException(e.getMessage()));
      }
      catch (TransportException e) { throw sneakyThrow(new DriveException(e.getMessage())); }
      catch (ConnectionException e) { throw sneakyThrow(new BusyException(e.getMessage())); }
  }

  public final Component[] readEvents (int screen) {
      try {
          return client.readRanges(address, screen);
      }
      catch (TransportException e) { throw sneakyThrow(new DriveException(e.getMessage())); }
      catch (ConnectionException e) { throw sneakyThrow(new BusyException(e.getMessage())); }
  }

  /**
   * Writes the pending command to register 64022 of unit 0xF9, then returns two registers read
   * from 64023 on that unit; the pending command is left as it was.
   */
  public final int[] readLostCommandState () {
      sendCommands(0xF9, 64022, new int[] { pendingCommand }, 1);
      return readRegisterArray(0xF9, 64023, 2);
  }

  /**
   * A pending command is dropped if more than one second has passed since the previous poll; then
   * the remaining value, 0 when none, is written to 62102 and five registers from 62208 are
   * returned. Example: after a poll at t=4500, a poll at t=5000 keeps the command and one at
   * t=6200 clears it before writing.
   */
  public final int[] pollStatus () {
      if (new Date().getTime() - lastCommandTime > 1000) {
          pendingCommand = 0x00;
      }
      writeCommand (62102, pendingCommand);
      int[] reply = getInstance().readRegisters(62208, 5);
      // The time is taken after the read, so the one-second window counts from the end of the
      // previous poll.
      lastCommandTime = new Date().getTime();
      return reply;
  }

  /**
   * Maps a model name to a series code: 3 for ATV212, 0 for ATV31 and ATS22, 1 for ATV61 and
   * ATV71, and 2 for any other name of five or more characters. ATV212 is tested first, so ATV212H
   * gives 3 while ATV21H gives 2; names shorter than five characters throw ConfigurationException.
   */
  public static int detectSeries (String modelName) throws ConfigurationException {
        int drive;
        if (modelName.length() >= 5) {
            if (modelName.startsWith("ATV212")) {
                drive = 3;
            }
            else if (modelName.startsWith("ATV31") || modelName.startsWith("ATS22")) {
                drive = 0;
            }
            else if (modelName.startsWith("ATV61") || modelName.startsWith("ATV71")) {
                drive = 1;
            }
            else {
                drive = 2;
            }
        }
        else { throw new ConfigurationException(); }
        return drive;
    }



  public final byte[] readData (byte[] id, int count) throws DriveException, BusyException {
      try {
          return client.readData(address, id, count);
      }
      catch (TransportException e) { throw new DriveException(e.getMessage()); }
      catch (ConnectionException e) { throw new BusyException(e.getMessage()); }
  }

  public final void writeData (byte[] id, byte[] data) throws DriveException, BusyException {
      try {
          client.writeData(address, id, data);
      }
      catch (TransportException e) { throw new DriveException(e.getMessage()); }
      catch (ConnectionException e) { throw new BusyException(e.getMessage()); }
  }

  public final CacheSession getCacheSession ()  {
      // These are created lazily, once per session, and are kept across reconnects.
      if (cacheSession == null) {
          cacheSession = new CacheSession();
      }
      return cacheSession;
  }

  public final UmasTransfer getUmasTransfer ()  {
      if (umasTransfer == null) {
          umasTransfer = new UmasTransfer();
      }
      return umasTransfer;
  }

  public final UnitValueList getUnitValues () {
      if (unitValues == null) {
         unitValues = new UnitValueList();
      }
      return unitValues;
  }

  public final int getAddress ()  { return address; }
  public final void setAddress (int unit) {
      address = unit;
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T {
      // T is inferred as RuntimeException at each call site, so the erased cast lets any Throwable
      // past the checked-exception rules; the return type lets callers write throw
      // sneakyThrow(...), and the method never returns.
      throw (T) thrown;
  }
}
