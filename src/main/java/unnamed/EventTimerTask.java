package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A Timer based task which sends the specified Event object to the CommandQueue regulary.
 *
 */	
public final class EventTimerTask extends TimerTask {

	private Event event = null;
	private int eventType;
	/**
	 * The timer is shared by all instances, so only the first task started is scheduled until stop
	 * clears it.
	 */
	private static Timer timer = null;
	
	/**
	 * Constructs a timer task with the specified event ID.
	 * 
	 * @param eventType
	 */	
	public EventTimerTask(int eventType){
		super();
		this.eventType = eventType;
	}
	
	public final void run(){
		// A new event is queued only when the previous one has left the queue; otherwise it is
		// renewed to avoid duplicates.
		if(event==null || !CommandQueue.getInstance().contains(event)){
			event = new Event(eventType,true);
			CommandQueue.getInstance().offer(event);
		}else{
			event.renew();
		}
	}
	
	/**
	 * Schedules the timer task.
	 * The affected CommandQueue receives the associated Event object.
	 */
	public final void start(){
		if(timer==null){
			timer = new Timer();
			// Runs every 200 ms after an initial 200 ms delay.
			timer.schedule(this,200L,200L);
		}
	}
	
	/**
	 * Stops the timer task.
	 */
	public final void stop(){
		if(timer!=null){
			// Ensures at least one event was queued even if the timer never fired.
			if(event==null){
				event = new Event(eventType,true);
				CommandQueue.getInstance().offer(event);
			}
			timer.cancel();
			timer=null;
		}
	}
}
