package unnamed;

import java.util.TimerTask;

/**
 * Sets the next state whenever the counter of the SegmentKeypad expires.
 * 
 */
final class TickTask extends TimerTask {

	private final SegmentKeypad parent;

	/**
	 * Constructs with the command whose counter is ticked.
	 * 
	 * @param parent
	 */
	TickTask(SegmentKeypad parent) {
		this.parent=parent;
	}

	public final void run() {
		
		// The counter is decremented before the check, so a state change happens on the tick that
		// reaches zero.
		SegmentKeypad.decrementPressCount(parent);
		if(SegmentKeypad.getPressCount(parent) == 0){
			// Each expiry toggles the ready flag, alternating between state 1 and state 2.
			if(SegmentKeypad.isSegmentsVisible(parent)){
				SegmentKeypad.setSegmentsVisible(parent,false);
				SegmentKeypad.setPressCount(parent, 1);
			}else{
				SegmentKeypad.setSegmentsVisible(parent,true);
				SegmentKeypad.setPressCount(parent,2);
			}
		}
		
	}
		
}
