/*
 * Turns segment codes polled from an ATV12 drive into a readable legend, and forwards key presses
 * and releases to the drive session. getSegmentMasks polls DriveSession for two status words and
 * splits them into four one-byte codes, using a small state machine under lock so that overlapping
 * polls are skipped. getLegend then maps each code to one or two candidate characters, combines
 * them into candidate strings, and returns the first one the long-name dictionary resolves. Key
 * indices 0 to 3 send the same value on press and on release.
 */
package unnamed;

import com.welvibex.AtvConnectionScreens;

public final class LiteKeypad extends SegmentKeypad {

  /**
   * Device front end code handler.
   */

  public LiteKeypad(AtvConnectionScreens atvConnectionScreens) {
    // The dictionary is set to the current message language here, before getLegend can query it.
    super(atvConnectionScreens);
    // Load the long name dictionary
    LongNameLoader.getInstance().init(Messages.getLanguage());
  }

  /**
   * 0 means idle; otherwise it holds the trigger whose poll is running, with 1 standing for any
   * trigger other than 2 or 3.
   */
  private short state = 0;
  /**
   * Guards state only; codes is written outside it.
   */
  private Object lock = new Object();


  /**
   * Requires an earlier getSegmentMasks call, since codes.length is read before the device check.
   */
  protected final String getLegend() {
    String legend = "";

    // Build the 7 segment code segment by segment
    char[][] chars = new char[codes.length][];

    // This only works for ATV12 drives
    if (!midlet.getDeviceName().startsWith("ATV12")) {
      // Non-ATV12 drives get an empty legend without any lookup.
      return legend;
    }

    // Map the data
    for (int i = 0; i < codes.length; i++) {
      // Up to two candidate characters per digit, both empty to start with
      chars[i] = new char[]{0, 0};

      // Given encoded byte, fill in array
      short segment = codes[i];

      // The codes are stored as signed bytes; compare them as unsigned values
      switch (segment & 0xFF) {
        case 0x00:
          chars[i][0] = ' ';
          break;
        case 0x03:
          chars[i][0] = '}';
          break;
        // Codes with two readings keep both, so 0x06 can stand for '1' or 'I'.
        case 0x06:
          chars[i][0] = '1';
          chars[i][1] = 'I';
          break;
        case 0x07:
          chars[i][0] = '7';
          break;
        case 0x08:
          chars[i][0] = '_';
          break;
        case 0x0C:
          chars[i][0] = ')';
          break;
        case 0x0E:
        case 0x1E:
          chars[i][0] = 'J';
          break;
        case 0x0F:
          chars[i][0] = ']';
          break;
        case 0x18:
          chars[i][0] = '{';
          break;
        case 0x1C:
          chars[i][0] = 'V';
          break;
        case 0x21:
          chars[i][0] = '(';
          break;
        case 0x23:
          chars[i][0] = '^';
          break;
        case 0x37:
          chars[i][0] = 'M';
          break;
        case 0x38:
          chars[i][0] = 'L';
          break;
        case 0x39:
          chars[i][0] = 'C';
          chars[i][1] = '[';
          break;
        case 0x3D:
          chars[i][0] = 'G';
          break;
        case 0x3E:
          chars[i][0] = 'U';
          chars[i][1] = 'V';
          break;
        case 0x3F:
          chars[i][0] = '0';
          chars[i][1] = 'O';
          break;
        case 0x40:
          chars[i][0] = '-';
          break;
        case 0x43:
          chars[i][0] = '>';
          break;
        case 0x48:
          chars[i][0] = '=';
          break;
        case 0x4F:
          chars[i][0] = '3';
          break;
        case 0x50:
          chars[i][0] = 'R';
          break;
        case 0x52:
          chars[i][0] = '/';
          break;
        case 0x54:
          chars[i][0] = 'N';
          break;
        case 0x5B:
          chars[i][0] = '2';
          break;
        case 0x5C:
          chars[i][0] = 'O';
          break;
        case 0x5E:
          chars[i][0] = 'D';
          break;
        case 0x61:
          chars[i][0] = '<';
          break;
        case 0x64:
          chars[i][0] = '\\';
          break;
        case 0x66:
          chars[i][0] = '4';
          break;
        case 0x67:
          chars[i][0] = 'Q';
          break;
        case 0x6D:
          chars[i][0] = '5';
          chars[i][1] = 'S';
          break;
        case 0x6E:
          chars[i][0] = 'Y';
          break;
        case 0x6F:
          chars[i][0] = '9';
          break;
        case 0x71:
          chars[i][0] = 'F';
          break;
        case 0x73:
          chars[i][0] = 'P';
          break;
        case 0x75:
          chars[i][0] = 'K';
          break;
        case 0x76:
          chars[i][0] = 'H';
          break;
        case 0x77:
          chars[i][0] = 'A';
          break;
        case 0x78:
          chars[i][0] = 'T';
          break;
        case 0x79:
          chars[i][0] = 'E';
          break;
        case 0x7C:
          chars[i][0] = 'B';
          break;
        case 0x7D:
          chars[i][0] = '6';
          break;
        case 0x7F:
          chars[i][0] = '8';
          break;
        // From here on, codes with bit 0x80 set read as their counterpart without it, so 0x9C
        // matches 0x1C as 'V' and 0xB8 matches 0x38 as 'L'.
        case 0x9C:
          chars[i][0] = 'V';
          break;
        case 0xB7:
          chars[i][0] = 'M';
          break;
        case 0xB8:
          chars[i][0] = 'L';
          break;
        case 0xBE:
          chars[i][0] = 'U';
          chars[i][1] = 'V';
          break;
        case 0xD0:
          chars[i][0] = 'R';
          break;
        case 0xD4:
          chars[i][0] = 'N';
          break;
        case 0xF3:
          chars[i][0] = 'P';
          break;
        case 0xF8:
          chars[i][0] = 'T';
          break;
        // Unknown codes show as a blank, the same as 0x00.
        default:
          chars[i][0] = ' ';
      }
    }

    // Combine the string from the possible permutations
    String[] candidateStrings = TextLabel.combine(chars);

    // lookup the words in the dictionary to see if any permutation is in there
    int j = 0;
    System.out.println("ATV12 : ");
    // Stops at the first candidate that resolves to a non-empty name; if none does, the last
    // lookup result is returned.
    while (j < candidateStrings.length && legend.equals("")) {
      System.out.println("%s - " + candidateStrings[j]);
      legend = LongNameLoader.getInstance().getLongName(candidateStrings[j]);
      j++;
    }
    System.out.println("\n");


    return legend;
  }

  /**
   * Segment codes of the display digits, one byte each, as last polled.
   */

  private short[] codes = null;


  protected final short[] getSegmentMasks(short trigger) {
    // Nonzero when this call has claimed the state and must poll.
    int op = 0;
    synchronized (lock) {
      // Trigger 3 overrides any other pending state, trigger 2 overrides all but 3, and any other
      // trigger polls only from the idle state 0.
      if (trigger == 3) {
        if (state != 3) {
          state = 3;
          op = 1;
        }
      } else if (trigger == 2) {
        if (state != 3 && state != 2) {
          state = 2;
          op = 1;
        }
      } else if (state == 0) {
        state = 1;
        op = 1;
      }
    }

    if (op != 0) {
      // The poll runs outside the lock so that other callers can update the state meanwhile.
      int[] words = DriveSession.getInstance().pollStatus();

      // Example: a trigger 3 arriving during a trigger 1 poll sets state to 3, so the first poll
      // leaves it at 3 and only the trigger 3 poll resets it to 0.
      synchronized (lock) {
        // The state goes back to idle only if no higher trigger has taken it over during the poll.
        if (state == trigger)
          state = 0;

      }

      // A new array is built on each poll; words[0] supplies digits 0 and 1 and words[1] digits 2
      // and 3, low byte first, so 0x3F06 gives 0x06 then 0x3F.
      codes = new short[4];
      // The byte cast sign-extends, so 0xB8 is stored as -72.
      codes[0] = (byte) words[0];
      codes[1] = (byte) (words[0] >> 8);
      codes[2] = (byte) words[1];
      codes[3] = (byte) (words[1] >> 8);
    }

    // Can still be null for a caller that skipped polling before any poll has finished.
    return codes;
  }


  /**
   * Override for request to read drive type
   */
  public final void refresh() {
    try {
      DriveSession driveSess = DriveSession.getInstance();
      // visible is set only if checkDriveType returns normally; any exception goes to handleError
      // instead.
      driveSess.checkDriveType();
      visible = true;
    } catch (Exception e) {
      handleError(e);
    }
  }

  protected final void onKeyRelease(int i) {
    // Each key index 0 to 3 sends the same value as onKeyPress does; other indices do nothing.
    switch (i) {
      case 0:
        DriveSession.getInstance().reportLostCommandAtv12(0x04);
        break;
      case 1:
        DriveSession.getInstance().reportLostCommandAtv12(0x08);
        break;
      case 2:
        DriveSession.getInstance().reportLostCommandAtv12(0x40);
        break;
      case 3:
        DriveSession.getInstance().reportLostCommandAtv12(0x20);
        break;
    }
  }

  protected final void onKeyPress(int i) {
    // Other indices are ignored; each value matches the one onKeyRelease reports for the same key.
    switch (i) {
      case 0:
        DriveSession.getInstance().setCommandState(0x04);
        break;
      case 1:
        DriveSession.getInstance().setCommandState(0x08);
        break;
      case 2:
        DriveSession.getInstance().setCommandState(0x40);
        break;
      case 3:
        DriveSession.getInstance().setCommandState(0x20);
        break;
    }
  }
}
