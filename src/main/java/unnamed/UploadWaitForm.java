package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wait screen: an image, a text and a turning wheel of 12 segments. Each time it is shown it runs
 * its BackgroundTask on a thread of its own and, when the task ends, hands its listener
 * finishedCommand, or errorCommand if the task failed. The command reaches the listener on the
 * display's event thread, as a command typed by the user would.
 */
public final class UploadWaitForm extends Canvas implements Runnable {

	public static final Command finishedCommand = new Command("", Command.OK, 0);
	public static final Command errorCommand = new Command("", Command.CANCEL, 0);

	private final Display display;
	private CommandListener listener;
	private BackgroundTask task;
	private Thread worker;
	private Timer timer;
	private String text = "";
	private Image image;
	private int frame;

	public UploadWaitForm(Display display) {
		this.display = display;
	}

	public void setCommandListener(CommandListener l) {
		super.setCommandListener(l);
		listener = l;
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}

	public synchronized void setTask(BackgroundTask task) {
		this.task = task;
	}

	public synchronized BackgroundTask getTask() {
		return task;
	}

	static int getFrame(UploadWaitForm form) {
		return form.frame;
	}

	static void setFrame(UploadWaitForm form, int frame) {
		form.frame = frame;
	}

	/**
	 * Starts the wheel and the task. A task still running from an earlier showing is not started
	 * a second time.
	 */
	protected void showNotify() {
		// A new Timer is made for each showing, because hideNotify cancels the old one and a
		// cancelled Timer cannot be scheduled again.
		timer = new Timer();
		timer.schedule(new WaitAnimationTask(this, this), 100, 100);
		synchronized (this) {
			if (task != null && worker == null) {
				worker = new Thread(this);
				worker.start();
			}
		}
	}

	protected void hideNotify() {
		// Only the wheel stops; the task thread keeps running while the screen is hidden.
		timer.cancel();
	}

	/**
	 * Runs the task on the worker thread, then hands the outcome to the listener. A task set while
	 * an earlier one still ran (shown again after a Cancel) then runs in its place; the end of a
	 * task replaced before its outcome is handed on is not reported.
	 */
	public void run() {
		BackgroundTask current = null;
		while (true) {
			synchronized (this) {
				// The check and the clearing of worker happen under one lock. A task set during
				// current.run() is picked up on the next pass, and showNotify never takes a
				// finished thread for a running one.
				if (current == task) {
					worker = null;
					break;
				}
				current = task;
			}
			// The task runs outside the lock, so setTask and getTask stay callable meanwhile.
			current.run();
		}
		final BackgroundTask done = current;
		display.callSerially(new Runnable() {
			public void run() {
				// The listener is read on the event thread, so whichever listener is set then
				// receives the command.
				if (listener != null && done == getTask()) {
					listener.commandAction(done.hasError() ? errorCommand : finishedCommand,
							UploadWaitForm.this);
				}
			}
		});
	}

	protected void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);

		int y = 4;
		if (image != null) {
			g.drawImage(image, width / 2, y, Graphics.TOP | Graphics.HCENTER);
			y += image.getHeight() + 4;
		}

		// The text is broken into lines at spaces so that it fits the width of the screen.
		Font font = g.getFont();
		g.setColor(0x000000);
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end == -1) {
				end = text.length();
			}
			// Words are added while the line still fits; a first word that is too long stands alone.
			while (end < text.length()) {
				int space = text.indexOf(' ', end + 1);
				if (space == -1) {
					space = text.length();
				}
				// A line may use the screen width less 8 pixels.
				if (font.substringWidth(text, start, space - start) > width - 8) {
					break;
				}
				end = space;
			}
			g.drawString(text.substring(start, end), width / 2, y, Graphics.TOP | Graphics.HCENTER);
			y += font.getHeight();
			// end + 1 steps over the space. At the end of the text it passes the length, which
			// ends the loop.
			start = end + 1;
		}

		// The wheel: the segment of the current frame is dark, the others light.
		int size = Math.min(width, height - y) / 2;
		int x = (width - size) / 2;
		y += (height - y - size) / 2;
		for (int i = 0; i < 12; i++) {
			g.setColor(i == frame ? 0x333333 : 0xCCCCCC);
			// Segment 0 starts at 12 o'clock (90 degrees), and each later one starts 30 degrees
			// further clockwise. Each sweeps 20 degrees clockwise, leaving 10-degree gaps.
			g.fillArc(x, y, size, size, 90 - i * 30, -20);
		}
		g.setColor(0xFFFFFF);
		// A white disc of half the size hollows the segments into a ring.
		g.fillArc(x + size / 4, y + size / 4, size / 2, size / 2, 0, 360);
	}
}
