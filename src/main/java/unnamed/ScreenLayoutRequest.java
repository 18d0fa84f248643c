package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Request for the layout of one keypad screen. It contains the screen id and
 * a value
 */
public final class ScreenLayoutRequest extends BaseFilterRecord {
	/**
	 * -1 marks a field that has not been set. Written as a byte, it becomes 0xFF.
	 */
	private int screen = -1;

	private int value = -1;

	/**
	 * Constructor.
	 */
	public ScreenLayoutRequest() {
		// The 5 is passed to the base record as its kind.
		super(5);
	}

	/**
	 * Sets the value for this message
	 * 
	 * @param value the value
	 */
	public final void setValue(int value) {
		// Setting a value replaces the -1 that marks it as unset.
		this.value = value;
	}

	/**
	 * Sets the screen id for this message
	 * 
	 * @param screen the screen id
	 */
	public final void setScreen(int screen) {
		// There is no range check, so 258 would be sent the same as 2.
		this.screen = screen;
	}

	/**
	 * Write the data fields
	 * 
	 * @param data the data output stream
	 * 
	 * @throws IOException if an I/O error occurs
	 */
	public final void writePayload(DataOutput data) throws IOException {
		// The base fields go first, then exactly two bytes: screen, then value.
		super.writePayload(data);

		// Only the low 8 bits of screen and value are sent, after the base fields.
		data.writeByte(screen);
		data.writeByte(value);
	}

	/**
	 * Read the data fields
	 * 
	 * @param data
	 * @throws IOException
	 */
	public final void readPayload(DataInput data) throws IOException {
		// Reading adds nothing after the base fields, so screen and value are never filled from a
		// response.
		super.readPayload(data);
	}

	/**
	 * The command accepts the {@link CompositeRecord} or other
	 * {@link CompositeRecord} subclasses
	 * 
	 * @param command the command
	 * @return <code>true</code> if the command is a {@link CompositeRecord}
	 */
	public final boolean accepts(ReplyPacket command) {
		return command instanceof CompositeRecord;
	}

}
