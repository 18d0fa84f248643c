package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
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
    private final BlockingQueue<Command> commands = new ArrayBlockingQueue<Command>(4);
    private final BlockingQueue<Thread> runs = new ArrayBlockingQueue<Thread>(4);

    @Test
    public void runsItsTaskOffTheUiThreadEachTimeItIsShownAndReportsTheOutcome() throws Exception {
        UploadWaitForm form = form(() -> runs.add(Thread.currentThread()));
        display.setCurrent(form);
        assertSame(UploadWaitForm.finishedCommand, commands.poll(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), runs.poll());

        display.setCurrent(new javax.microedition.lcdui.Form("elsewhere"));
        display.setCurrent(form);
        assertSame(UploadWaitForm.finishedCommand, commands.poll(5, TimeUnit.SECONDS));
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
