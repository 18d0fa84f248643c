package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.Emulator;
import testsupport.MidletRunner;

@RunWith(MidletRunner.class)
public class UploadWaitFormTest {

    private final Display display = Emulator.display();
    /**
     * add throws once four commands are waiting unpolled, so a flood of reports fails inside the
     * listener.
     */
    private final BlockingQueue<Command> commands = new ArrayBlockingQueue<Command>(4);
    private final BlockingQueue<Thread> runs = new ArrayBlockingQueue<Thread>(4);

    @Test
    public void runsItsTaskOffTheUiThreadEachTimeItIsShownAndReportsTheOutcome() throws Exception {
        UploadWaitForm form = form(() -> runs.add(Thread.currentThread()));
        display.setCurrent(form);
        // Waits up to five seconds; a null here means no outcome was reported.
        assertSame(UploadWaitForm.finishedCommand, commands.poll(5, TimeUnit.SECONDS));
        // The task must not have run on the test's own thread.
        assertNotSame(Thread.currentThread(), runs.poll());

        display.setCurrent(new javax.microedition.lcdui.Form("elsewhere"));
        display.setCurrent(form);
        assertSame(UploadWaitForm.finishedCommand, commands.poll(5, TimeUnit.SECONDS));
        // Showing the form again ran the task a second time; the first run's thread was already
        // taken off the queue.
        assertEquals(1, runs.size());
    }

    @Test
    public void reportsErrorCommandWhenTheTaskFails() throws Exception {
        UploadWaitForm form = form(() -> {
            throw new ConfigurationException("refused", true);
        });
        display.setCurrent(form);
        assertSame(UploadWaitForm.errorCommand, commands.poll(5, TimeUnit.SECONDS));
        assertEquals("refused", form.getTask().getError().getMessage());
    }

    /**
     * A task that ended and was replaced (the screen shown again for a new run) before its outcome
     * reached the listener: only the new task's end is reported.
     */
    @Test
    public void theEndOfAReplacedTaskIsNotReported() throws Exception {
        CountDownLatch events = new CountDownLatch(1);
        CountDownLatch second = new CountDownLatch(1);
        // Holds the display's event thread until the latch is released, so the first task's
        // outcome cannot reach the listener yet.
        display.callSerially(() -> await(events));
        UploadWaitForm form = form(() -> runs.add(Thread.currentThread()));
        // Called directly because setCurrent would need the blocked event thread.
        form.showNotify();
        // the first task ended; its outcome waits for the display's event thread
        runs.poll(5, TimeUnit.SECONDS).join();
        BackgroundTask next = new BackgroundTask();
        next.setTask(() -> await(second));
        form.setTask(next);
        form.showNotify();
        events.countDown();
        // With the event thread free again, nothing may arrive: the first task's end is dropped
        // and the second is still waiting on its latch.
        assertNull(commands.poll(500, TimeUnit.MILLISECONDS));
        second.countDown();
        assertSame(UploadWaitForm.finishedCommand, commands.poll(5, TimeUnit.SECONDS));
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private UploadWaitForm form(Executable job) {
        BackgroundTask task = new BackgroundTask();
        task.setTask(job);
        UploadWaitForm form = new UploadWaitForm(display);
        form.setText("Please wait while the drive answers");
        form.setCommandListener((c, d) -> commands.add(c));
        form.setTask(task);
        return form;
    }
}
