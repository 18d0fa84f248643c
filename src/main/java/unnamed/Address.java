package unnamed;

public final class Address {

  private String host, name;

  public Address(String host, String name) {
    this.host = host;
    this.name = name;
  }

  public final int getAddressValue() {
    // Parse the dotted quad into a single int
    StringBuffer rest = new StringBuffer();
    // A trailing dot lets every part, including the last, end at a dot.
    rest.append(this.host).append(".");
    int value = 0;

    for (int part = 0; part < 4; part++) {
      value <<= 8;
      // A part with fewer than four segments or non-numeric text throws; values above 255 spill
      // into the next byte.
      value |= Integer.parseInt(rest.toString().substring(0, rest.toString().indexOf(46)));
      rest.delete(0, 0 + (1 + rest.toString().indexOf(46)));
    }

    return value;
  }

  public final String getHost() {
    return this.host;
  }

  public final String getName() {
    return this.name;
  }
}
