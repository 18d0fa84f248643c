/*
 * Holds a dotted-quad address string with a data string, and packs the address into an int on
 * request.
 */
package unnamed;

public final class ConfigFile {

  private String address, data;

  public ConfigFile(String address, String data) {
    this.address = address;
    this.data = data;
  }

  public final int getAddressValue() {
    // Parse the dotted quad into a single int
    StringBuffer rest = new StringBuffer();
    rest.append(this.address).append(".");
    int value = 0;

    for (int part = 0; part < 4; part++) {
      value <<= 8;
      value |= Integer.parseInt(rest.toString().substring(0, rest.toString().indexOf(46)));
      rest.delete(0, 0 + (1 + rest.toString().indexOf(46)));
    }

    return value;
  }

  public final String getAddress() {
    return this.address;
  }

  public final String getData() {
    return this.data;
  }
}
