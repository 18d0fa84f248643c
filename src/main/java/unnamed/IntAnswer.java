/*
 * WordBuffer Answer created empty, from a high and low byte, or from an int.
 */
package unnamed;

public final class IntAnswer extends WordBuffer implements Answer {

	public IntAnswer() {
		bytes = null;
	}
	
	public IntAnswer(byte high, byte low) {
		bytes [0] = high;
		bytes [1] = low;
	}
	
	public IntAnswer(int value) {
		setInt (value);
	}
}
