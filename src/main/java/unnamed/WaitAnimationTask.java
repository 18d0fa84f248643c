/*
 * Each run advances the frame counter held in owner and then repaints canvas. Both are
 * UploadWaitForm objects and need not be the same one.
 */
package unnamed;

import java.util.TimerTask;

final class WaitAnimationTask extends TimerTask {
    private UploadWaitForm canvas;
    private final UploadWaitForm owner;


    public WaitAnimationTask(UploadWaitForm owner, UploadWaitForm canvas) {
        this.owner = owner;
        this.canvas = canvas;
    }


    public final void run() {
        // advance the animation frame, cycling through 12 frames
        UploadWaitForm.setFrame(owner, (UploadWaitForm.getFrame(owner) + 1) % 12);
        this.canvas.repaint();
    }

}
