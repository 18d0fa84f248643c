/*
 * Contract for a step run by execute, which may throw five declared exceptions.
 */
package unnamed;

public interface Executable {

    void execute() throws ConfigurationException,
        CommException, DriveException, BusyException,
        ProtocolException;

}
