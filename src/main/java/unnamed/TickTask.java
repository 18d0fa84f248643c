package unnamed;

import java.util.TimerTask;

/**
 * Sets the next state whenever the counter of the BaseCommand2 expires.
 * 
 */
final class TickTask extends TimerTask {

	private final BaseCommand2 parent;

	/**
	 * Constructs with the command whose counter is ticked.
	 * 
	 * @param parent
	 */
	TickTask(BaseCommand2 parent) {
		this.parent=parent;
	}

	public final void run() {
		
		// The counter is decremented before the check, so a state change happens on the tick that
		// reaches zero.
		BaseCommand2.decrementPressCount(parent);
		if(BaseCommand2.getPressCount(parent) == 0){
			// Each expiry toggles the ready flag, alternating between state 1 and state 2.
			if(BaseCommand2.isSegmentsVisible(parent)){
				BaseCommand2.setSegmentsVisible(parent,false);
				BaseCommand2.setPressCount(parent, 1);
			}else{
				BaseCommand2.setSegmentsVisible(parent,true);
				BaseCommand2.setPressCount(parent,2);
			}
		}
		
	}
		
}
