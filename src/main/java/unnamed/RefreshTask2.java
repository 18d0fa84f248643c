package unnamed;

import java.util.TimerTask;

/**
 * Timer task that advances the wait animation and repaints the canvas.
 */
final class RefreshTask2 extends TimerTask {
    private UploadWaitForm canvas;
    private final UploadWaitForm owner;


    public RefreshTask2(UploadWaitForm owner, UploadWaitForm c) {
        this.owner = owner;
        this.canvas = c;
    }


    public final void run() {
        // advance the animation frame, cycling through 12 frames
        UploadWaitForm.setFrame(owner, (UploadWaitForm.getFrame(owner) + 1) % 12);
        this.canvas.repaint();
    }

}
