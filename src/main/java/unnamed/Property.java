/*
 * Abstract string-valued property whose setter may reject values with ConfigurationException.
 */
package unnamed;

public abstract class Property {
  public Property() {
  }

  public abstract void setValue(String value) throws ConfigurationException;

  public abstract String getValue();
}
