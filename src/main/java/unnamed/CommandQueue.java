/*
 * Shared queue of input Events, obtained through getInstance, that offer keeps to at most one
 * pending event. offer adds an event only while the queue is empty; when a DisplayCanvas listener
 * is set, it also moves the listener's cursor or first asks confirmSlot. poll removes the head
 * only when isRemovable() allows it. poll and offer lock both this object and the Vector, while
 * cancelLast locks only the Vector.
 */
package unnamed;

import java.util.Vector;

public final class CommandQueue {
    /**
     * Created lazily by the first getInstance call and kept for the life of the class.
     */
    private static CommandQueue instance = null;
    private Vector pending;
    /**
     * When null, offer queues every event without moving the cursor or asking for confirmation.
     */
    private DisplayCanvas listener = null;

    private CommandQueue() {
        pending = new Vector();
    }

    public static CommandQueue getInstance() {
        if (instance == null) {
            instance = new CommandQueue();
        }
        return instance;
    }

    public final synchronized Event poll() {
        Event entry = null;

        synchronized (pending) {
            // The head is returned even when it is not removable, so repeated polls can see the
            // same event until isRemovable() becomes true.
            if (pending.size() != 0 && (entry = (Event) pending.elementAt(0)).isRemovable()) {
                pending.removeElementAt(0);
            }
        }

        if (entry == null) {
            // An empty queue yields a new Event with code -255 rather than null, so callers can
            // compare codes without a null check.
            return new Event(-255);
        }
        return entry;
    }

    /**
     * Events offered while one is pending are dropped silently. With a listener, codes 10 and 11 (jog
     * push, ENT soft key) are queued only if confirmSlot() agrees, codes 20 and 21 move the cursor
     * first, and others are queued and send the cursor home.
     */
    public final synchronized void offer(Event event) {
        synchronized (pending) {
            if (pending.size() == 0) {
                if (listener != null) {
                    switch (event.getCode()) {
                        case 10:
                        case 11:
                            if (listener.confirmSlot()) {
                                pending.addElement(event);
                            }
                            break;
                        case 20:
                            listener.moveCursorUp();
                            pending.addElement(event);
                            break;
                        case 21:
                            listener.moveCursorDown();
                            pending.addElement(event);
                            break;
                        default:
                            pending.addElement(event);
                            listener.moveCursorHome();
                            break;
                    }
                } else {
                    pending.addElement(event);
                }
            }
        }
    }

    /**
     * Marks the event as cancelled but leaves it queued; whether it is removed still depends on
     * poll and isRemovable().
     */
    public final void cancelLast() {
        synchronized (pending) {
            if (pending.size() > 0) {
                ((Event) pending.lastElement()).setCancelled(true);
            }
        }
    }

    public final synchronized void cancelPending() {
        cancelLast();
    }

    /**
     * Empties the queue, so the next offer is accepted again.
     */
    public final synchronized void clear() {
        synchronized (pending) {
            if (pending != null) {
                pending.removeAllElements();
            }
        }
    }

    public final synchronized boolean contains(Event event) {
        synchronized (pending) {
            return pending.contains(event);
        }
    }

    public final void setListener(DisplayCanvas canvas) {
        listener = canvas;
    }
}
