/*
 * Mirrors a drive's graphic display terminal on the phone screen and forwards the phone's keys to
 * the drive. refresh checks the screen size and the drive mode, and must run first because it
 * stores the session that rebuildSlots reads. showNotify starts one thread that loops update().
 * Each pass takes one Event from CommandQueue, exchanges it with DriveSession through readCounter,
 * and acts on the code returned: 0 waits, 1 rebuilds the screen, 2 runs a configuration transfer
 * and 3 leaves the screen. rebuildSlots refreshes the 16 static slot arrays and builds a new
 * Frame, which paint draws above a function-key legend. Key presses go through KeyMapper and
 * become queued events or repeating timer tasks, and key releases cancel them.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.welvibex.AtvConnectionScreens;

public final class DisplayCanvas extends MidletCanvas implements Runnable {
    /**
     * Counts active-line reports while no cursor is set, so that the cursor moves on every second
     * report.
     */
    private int cursorDelay;
    private KeyMapper keyMapper;
    /**
     * There is one display thread for all instances. null lets showNotify start a new one.
     */
    private static Thread displayThread = null;
    /**
     * The display loop runs while this is true. fail() and exit code 3 clear it.
     */
    private static boolean running = false;
    /**
     * paint clears the screen and draws the legend only while this is false. hideNotify and the
     * end of run() reset it so the legend is drawn again.
     */
    private static boolean legendDrawn = false;
    // Key codes that send a jog turn up (event 20); the other arrow keys send a turn down (21)
    private int upKey;
    /**
     * Set by confirmSlot on a restricted label. While it is set, key events are not sent to the
     * drive, the cursor cannot move, and the locked message replaces the screen content.
     */
    private boolean menuLocked;
    private static RendererFactory[] screenRenderers;
    /**
     * Holds 16 display lines, each with the renderers for its content. They are static so the
     * getSlot and isSlotActive accessors can read them.
     */
    private static Renderer[][] slots;
    private static boolean[] slotActive;
    /**
     * Holds the caption of the last label in each line, for the restriction check in confirmSlot.
     */
    private static String[] slotLabels;
    private static final Object cursorLock = new Object();
    /**
     * The frame is 240x160 by default and becomes 360x240 on screens large enough for it.
     */
    private static int frameWidth = 240;
    private static int frameHeight = 160;
    private Command backCommand;
    private EventTimerTask turnRepeater;
    private EventTimerTask pushRepeater;
    private Frame frame;
    private int altUpKey;
    private float ratio;
    /**
     * Centres the frame horizontally on the screen.
     */
    private int offsetX;
    private static DeviceSession session;
    /**
     * Starts at -1, so the first rebuild always reads the screen components.
     */
    private int currentScreenId;
    private boolean altKeyLayout;
    private static String lockedMessage;
    private MenuRestrictions restrictions;
    /**
     * Slot index of the highlighted line. setCursor only accepts 2 to 6, and 0 means no cursor is
     * set.
     */
    private int cursor;
    private String profileId;

    public DisplayCanvas(AtvConnectionScreens midlet, String profileId) {
        super(midlet);
        this.currentScreenId = -1;
        this.altKeyLayout = false;
        this.cursor = 0;
        this.cursorDelay = 0;
        this.offsetX = 0;
        this.upKey = -1;
        this.altUpKey = -1;
        this.menuLocked = false;
        this.ratio = 1.0f;
        this.midlet = midlet;
        this.keyMapper = new KeyMapper(this);
        this.backCommand = new Command(Messages.getString("BACKCOMMAND_LABEL"), 2, 0);
        this.profileId = profileId;
        lockedMessage = Messages.getString("KEYPAD_MENU_BLOQUED");
        this.restrictions = MenuRestrictions.getInstance();
        this.ratio = 1.0f;
        Logger.getInstance().log(4, new StringBuffer().append("Ecran : ").append(getWidth()).append("x").append(getHeight()).toString());
        // On a 480x320 screen, ratio becomes 1.5 and the frame 360x240, so offsetX is (480-360)/2
        // = 60. On a 240x320 screen, ratio stays 1.0 and offsetX is 0.
        if (getWidth() >= 360.0d && getHeight() >= 240.0d) {
            this.ratio = 1.5f;
            frameWidth = 360;
            frameHeight = 240;
        }
        Logger.getInstance().log(4, new StringBuffer().append("ratio : ").append(this.ratio).toString());
        this.offsetX = (getWidth() - frameWidth) / 2;
        // Each new canvas replaces the static slot arrays, so older instances see the new ones.
        slots = new Renderer[16][];
        slotActive = new boolean[16];
        slotLabels = new String[16];
        // Registers this canvas as the listener for queued events.
        CommandQueue.getInstance().setListener(this);
    }

    @Override // java.lang.Runnable
    public final void run() {
        running = true;
        // Loops until fail() or exit code 3 clears running. Each pass handles at most one event.
        while (running) {
            update((short) 0);
        }
        // Once the loop ends, the canvas is marked hidden and the legend flag is reset, so the
        // next showing redraws the legend.
        this.visible = false;
        legendDrawn = false;
    }

    @Override // javax.microedition.lcdui.Canvas
    protected final void paint(Graphics graphics) {
        // Nothing is drawn until rebuildSlots has built the first frame.
        if (this.frame == null) {
            return;
        }
        if (!legendDrawn) {
            // Clears the whole screen in the current colour, which is black after the first legend
            // has been drawn.
            graphics.fillRect(0, 0, getWidth(), getHeight());
        }
        this.frame.drawTo(graphics, this.offsetX, 0);
        if (!legendDrawn) {
            graphics.setColor(255, 255, 255);
            // The font is monospace, italic and small.
            Font font = Font.getFont(32, 2, 8);
            graphics.setFont(font);
            // intValue truncates the scaled values. At ratio 1.5 each box is 60x24, at x = 28,
            // 109, 190 and 271 plus offsetX, placed just below the frame.
            int boxWidth = new Float(this.ratio * 40.0f).intValue();
            int boxHeight = new Float(this.ratio * 16.0f).intValue();
            int f1BoxX = new Float(this.ratio * 19.0f).intValue();
            int f2BoxX = new Float(this.ratio * 73.0f).intValue();
            int f3BoxX = new Float(this.ratio * 127.0f).intValue();
            int f4BoxX = new Float(this.ratio * 181.0f).intValue();
            graphics.drawRect(this.offsetX + f1BoxX, frameHeight + 2, boxWidth, boxHeight);
            // Anchor 17 is HCENTER|TOP, so each label is centred in its box.
            graphics.drawString(Messages.getString("GFX_LEGEND_F1_KEY"), this.offsetX + f1BoxX + (boxWidth / 2), frameHeight + 3, 17);
            graphics.drawRect(this.offsetX + f2BoxX, frameHeight + 2, boxWidth, boxHeight);
            graphics.drawString(Messages.getString("GFX_LEGEND_F2_KEY"), this.offsetX + f2BoxX + (boxWidth / 2), frameHeight + 3, 17);
            graphics.drawRect(this.offsetX + f3BoxX, frameHeight + 2, boxWidth, boxHeight);
            graphics.drawString(Messages.getString("GFX_LEGEND_F3_KEY"), this.offsetX + f3BoxX + (boxWidth / 2), frameHeight + 3, 17);
            graphics.drawRect(this.offsetX + f4BoxX, frameHeight + 2, boxWidth, boxHeight);
            graphics.drawString(Messages.getString("GFX_LEGEND_F4_KEY"), this.offsetX + f4BoxX + (boxWidth / 2), frameHeight + 3, 17);
            // Anchor 40 is RIGHT|BOTTOM, and 36 on the next line is LEFT|BOTTOM, which places the
            // soft-key labels in the bottom corners.
            graphics.drawString(Messages.getString("GFX_LEGEND_SOFT_KEY_RIGHT"), getWidth() - 3, getHeight() - 3, 40);
            graphics.drawString(Messages.getString("GFX_LEGEND_SOFT_KEY_LEFT"), 3, getHeight() - 3, 36);
            // Black is restored for the next clear.
            graphics.setColor(0, 0, 0);
            legendDrawn = true;
        }
    }

    public final void refresh() {
        try {
            // Both dimensions must reach 240; otherwise the too-small error is thrown.
            if (getWidth() >= 240 && getHeight() >= 240) {
                // Stores the client that the keep-alive task and rebuildSlots use.
                session = DriveSession.getClient();
                int i = -1;
                try {
                    // Sends the number of stored configurations. If the write throws
                    // StorageException, i stays -1 and the default branch runs.
                    i = DriveSession.getInstance().writeSetting(0, 1, 0, ActionConfig.countConfigs(this.midlet.getMidlet().getConfDir()));
                } catch (StorageException e2) {
                    e2.printStackTrace();
                }
                // Results 0 and 255 each refuse the display with their own error. Any other value
                // continues.
                switch (i) {
                    case 0:
                        throw new DisplayException(Messages.getString("ERROR_GFX_FLASHTOOLMODE"));
                    case 255:
                        throw new DisplayException(Messages.getString("ERROR_GFX_MULTIKEYPAD"));
                    default: {
                        int readCounter;
                        try {
                            // If the first exchange reports a screen change, the screen is built
                            // before the second exchange.
                            if (DriveSession.getInstance().readCounter(0, 0, 0) == 1) {
                                rebuildSlots();
                            }
                            readCounter = DriveSession.getInstance().readCounter(0, 0, 0);
                        } catch (CommException e) {
                            Logger.getInstance().log(1, new StringBuffer().append("initKeypadSequence() ").append(e.getClass().getName()).append(" : ").append(e.getMessage()).toString());
                            // A communication failure during this start-up is reported as busy.
                            throw new BusyException(e.getMessage());
                        }
                        // Code 2 reads the header and entry blocks, which are not kept here, and
                        // then writes the encoded application version.
                        if (readCounter == 2) {
                            DriveSession.getInstance().readData(ConfigRegisters.header, 32);
                            DriveSession.getInstance().readData(ConfigRegisters.entries, 32);
                            DriveSession.getInstance().writeData(ConfigRegisters.version, ConfigRegisters.encodeVersion(this.midlet.getMidlet().getApplicationVersion()));
                        }
                        this.visible = true;
                        return;
                    }
                }
            }
            // Reached only when the size check fails.
            throw new DisplayException(Messages.getString("ERRORSCREENSIZETOOSMALL_TEXT"));
        } catch (Throwable t) {
            // Any Throwable, checked or not, leaves refresh unchanged.
            throw rethrow(t);
        }
    }

    /**
     * Synchronized with processEvent and rebuildSlots, so only one exchange with the drive runs at
     * a time.
     */
    public final synchronized void update(short trigger) {
        try {
            // When the canvas is not shown, queued input is dropped and any running repeaters are stopped
            // so no key stays held.
            if (!isShown()) {
                CommandQueue.getInstance().clear();
                if (this.turnRepeater != null) {
                    this.turnRepeater.stop();
                }
                if (this.pushRepeater != null) {
                    this.pushRepeater.stop();
                }
            }
            // poll may return null. processEvent then does a plain exchange.
            Event event = CommandQueue.getInstance().poll();
            processEvent(event);
            Thread.yield();
        } catch (RuntimeException e) {
            Logger.getInstance().log(2, new StringBuffer().append("Runtime error occured during GFX display sequence : ").append(e.getMessage()).toString());
        } catch (Exception e2) {
            fail(e2);
        }
    }

    private synchronized void processEvent(Event event) throws InterruptedException, CommException, DriveException, BusyException, IOException {
        // A null event becomes action -1.
        int action = event == null ? -1 : event.getKeyCode();
        // When the menu is not locked, the key events 1, 2, 4, 8, 16 and 32 go in the third
        // argument. Events 0 and 128 go in the second argument with their param added, so 128 with
        // param 5 sends 133. Event 666 gives code 3 without any exchange. Everything else, and
        // every event while the menu is locked, sends a plain poll.
        int readCounter = (this.menuLocked || !(action == 1 || action == 2 || action == 4 || action == 8 || action == 32 || action == 16)) ? (this.menuLocked || !(action == 128 || action == 0)) ? (this.menuLocked || action != 666) ? DriveSession.getInstance().readCounter(0, 0, 0) : 3 : DriveSession.getInstance().readCounter(0, action + event.getParam(), 0) : DriveSession.getInstance().readCounter(0, 0, action);
        // 0 means nothing new: wait 10 ms before the next exchange; a key still held is taken from
        // the queue again.
        if (readCounter == 0) {
            // wait releases this object's monitor for up to 10 ms, so other synchronized calls can
            // run in the meantime.
            wait(10L);
        } else if (readCounter == 1) {
            rebuildSlots();
        } else if (readCounter == 2) {
            // The 8-byte buffer is reused for each entry before it becomes an ActionConfig.
            byte[] entry = new byte[8];
            DriveSession.getInstance().getUmasTransfer();
            Timer timer = new Timer();
            // Keeps the session alive every 5 s while the configuration transfer runs; the
            // finally block always cancels it.
            timer.schedule(new SessionKeepAliveTask(session), 5000L, 5000L);
            try {
                byte[] header = DriveSession.getInstance().readData(ConfigRegisters.header, 32);
                byte[] entries = DriveSession.getInstance().readData(ConfigRegisters.entries, 32);
                // Each 8 bytes of entries is one record, so a 32-byte block gives 4. Any trailing
                // partial record is skipped.
                int length = entries.length / 8;
                for (int i = 0; i < length; i++) {
                    System.arraycopy(entries, i << 3, entry, 0, 8);
                    ActionConfig actionConfig = new ActionConfig(entry);
                    // Action 0 reads the data from the drive and saves it. Action 2 deletes the
                    // stored folder. Any other action value is skipped.
                    switch (actionConfig.getAction()) {
                        case 0:
                            // The data length is the first header byte, unsigned, minus 18.
                            actionConfig.setData(DriveSession.getInstance().readData(actionConfig.getIdBytes(), (header[0] & 0xFF) - 18));
                            try {
                                actionConfig.save(this.midlet.getMidlet().getConfDir());
                                break;
                            } catch (StorageException e) {
                                e.printStackTrace();
                                // Rethrowing after printing ends the whole transfer. The finally
                                // block still cancels the timer.
                                throw e;
                            } catch (IOException e2) {
                                e2.printStackTrace();
                                throw e2;
                            }
                        // Loads the stored configuration and writes it to the drive; a failed load
                        // ends the exchange with the error, so no data is written.
                        case 1:
                            try {
                                actionConfig.load(this.midlet.getMidlet().getConfDir());
                            } catch (StorageException e3) {
                                e3.printStackTrace();
                                throw e3;
                            } catch (IOException e4) {
                                e4.printStackTrace();
                                throw e4;
                            }
                            DriveSession.getInstance().writeData(actionConfig.getIdBytes(), ActionConfig.getData());
                            break;
                        case 2:
                            try {
                                actionConfig.deleteFolder(this.midlet.getMidlet().getConfDir());
                                break;
                            } catch (StorageException e) {
                                e.printStackTrace();
                                break;
                            } catch (IOException e6) {
                                e6.printStackTrace();
                                break;
                            }
                    }
                }
            } finally {
                timer.cancel();
            }
        } else if (readCounter == 3) {
            // Stops the loop and clears the static thread so that a later showNotify starts a new
            // one. It then empties the queue and hands the back command to the midlet, which
            // leaves this screen.
            running = false;
            displayThread = null;
            CommandQueue.getInstance().clear();
            this.midlet.commandAction(this.backCommand, this);
        }
    }

    private synchronized void rebuildSlots() {
        boolean upActive = true;
        // Needs the session stored by refresh.
        ExplicitStatusRecord lastResponse = session.getLastResponse();
        // Screen components are read again only when the response's screen code changes. Otherwise
        // the previous renderers are kept.
        if (this.currentScreenId != lastResponse.getCommandCode()) {
            this.currentScreenId = lastResponse.getCommandCode();
            this.altKeyLayout = false;
            Component[] components = DriveSession.getInstance().readEvents(lastResponse.getCommandCode());
            screenRenderers = new RendererFactory[components.length];
            int i = 0;
            while (i < components.length) {
                Class<?> cls = components[i].getClass();
                // a list bounds component marks a list screen
                if (cls == PairRecord.class) {
                    this.altKeyLayout = true;
                }
                screenRenderers[i] = RendererFactory.create(cls, components[i]);
                i++;
            }
        }
        // Sets the static scroll-arrow flags: down when the mode is 1, up when the flag is 1.
        ScrollIndicatorDrawable.downActive = lastResponse.getMode() == 1;
        if (lastResponse.getFlag() != 1) {
            upActive = false;
        }
        ScrollIndicatorDrawable.upActive = upActive;
        // Chooses which mapped key codes count as up for jog turns. altKeyLayout can also become
        // true later in this pass, and then it affects the key codes only on the next rebuild.
        if (this.altKeyLayout) {
            this.altUpKey = 221;
            this.upKey = 202;
        } else {
            this.altUpKey = 222;
            this.upKey = 208;
        }
        // Scroll 1 shifts the slot lines between the two ListBounds bounds down by one,
        // scroll 2 shifts them up, working from the far end so nothing is overwritten before it is
        // copied.
        if (lastResponse.getScroll() == 1) {
            // For example, with list bounds 2 and 6, scroll 1 copies slot 5 to 6, and so on down
            // to 2 to 3. Slot 2 then keeps its old array unless the enabled mask fetches it again.
            for (int i = ListBounds.lastListSlot - 1; i >= ListBounds.firstListSlot; i--) {
                slots[i + 1] = slots[i];
            }
        } else if (lastResponse.getScroll() == 2) {
            for (int i = ListBounds.firstListSlot + 1; i <= ListBounds.lastListSlot; i++) {
                slots[i - 1] = slots[i];
            }
        }
        // slotBit goes 1, 2, 4 and on up to 0x8000, one bit for each of the 16 slots.
        int slotBit = 1;
        boolean functionMenuSeen = false;
        for (int slot = 0; slot < 16; slot++) {
            // Bit i of the enabled mask selects slot i; disabled slots keep their previous
            // content, a fetched slot keeps no label of the one before.
            if ((lastResponse.getEnabledMask() & slotBit) > 0) {
                slotLabels[slot] = null;
                // A null reply clears the line.
                Packet[] descriptors = DriveSession.getInstance().readDiagnostics(slot);
                if (descriptors != null) {
                    Renderer[] renderers = new Renderer[descriptors.length];
                    boolean restricted = false;
                    for (int i = 0; i < descriptors.length; i++) {
                        renderers[i] = Renderer.create(descriptors[i].getClass(), descriptors[i]);
                        if (renderers[i] instanceof LabelComponent) {
                            String caption = ((LabelComponent) renderers[i]).caption;
                            slotLabels[slot] = caption;
                            // restricted keeps the result for the last label in the line.
                            restricted = this.restrictions.isMenuRestricted(this.profileId, caption);
                            ((LabelRenderer) renderers[i]).setGrey(restricted);
                            // Once one of these captions has appeared, a later line starting with
                            // X#FN or X#M_FN switches on the alternative key layout.
                            if (caption.equals("F#OPF") || caption.equals("F#SAF") || caption.equals("F#M_SAF") || caption.equals("F#M_OPF")) {
                                functionMenuSeen = true;
                            }
                            if ((caption.startsWith("X#FN") || caption.startsWith("X#M_FN")) && functionMenuSeen) {
                                this.altKeyLayout = true;
                            }
                        }
                    }
                    // When the label is restricted, every label renderer in the slot is drawn grey;
                    // other renderers in it (a bar graph, a bitmap) are left as they are.
                    if (restricted) {
                        for (int i = 0; i < descriptors.length; i++) {
                            if (renderers[i] instanceof LabelRenderer) {
                                ((LabelRenderer) renderers[i]).setGrey(restricted);
                            }
                        }
                    }
                    slots[slot] = renderers;
                } else {
                    slots[slot] = null;
                }
            }
            // The active mask is applied to every slot, whether or not its content was fetched.
            if ((lastResponse.getActiveMask() & slotBit) > 0) {
                slotActive[slot] = true;
                // while no cursor is set, follow the drive's active line on every second report
                if (slot >= 2 && slot <= 6 && this.cursor == 0) {
                    // The first matching report sets cursorDelay to 1, and the second moves the
                    // cursor and resets it to 0.
                    if (this.cursorDelay == 1) {
                        setCursor(slot);
                        this.cursorDelay = 0;
                    } else {
                        this.cursorDelay++;
                    }
                }
            } else {
                slotActive[slot] = false;
            }
            slotBit <<= 1;
        }
        // A fresh frame is built each time and only assigned once complete, so paint never draws a
        // half-built frame.
        Frame newFrame = new Frame(frameWidth, frameHeight);
        if (!this.menuLocked) {
            for (int i = 0; i < screenRenderers.length; i++) {
                if (screenRenderers[i] != null) {
                    screenRenderers[i].render(newFrame, this.ratio);
                }
            }
        } else {
            // While the menu is locked, the locked message is drawn instead of the screen
            // components.
            new TextLabel(lockedMessage, 160, getWidth()).paint(newFrame, this.ratio);
        }
        this.frame = newFrame;
        repaint();
    }

    @Override // javax.microedition.lcdui.Canvas
    public final void showNotify() {
        // The static thread check stops a second showing from starting a second loop.
        if (displayThread == null) {
            try {
                displayThread = new Thread(this);
                // Priority 10 is Thread.MAX_PRIORITY.
                displayThread.setPriority(10);
                displayThread.start();
            } catch (Exception e) {
                fail(e);
            }
        }
    }

    @Override // javax.microedition.lcdui.Canvas
    protected final void hideNotify() {
        // Resetting the flag makes the next paint clear the screen and redraw the legend.
        legendDrawn = false;
    }

    private void fail(Exception e) {
        // Stops the loop, frees the thread slot and drops queued input before the midlet handles
        // the error.
        running = false;
        displayThread = null;
        CommandQueue.getInstance().clear();
        this.midlet.handleError(e);
    }

    @Override // javax.microedition.lcdui.Canvas
    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        // -202 and -201 queue events 11 and 30 without any slot check.
        int map = this.keyMapper.map(keyCode);
        switch (map) {
            case -202:
                CommandQueue.getInstance().offer(new Event(11));
                return;
            case -201:
                CommandQueue.getInstance().offer(new Event(30));
                return;
            default:
                switch (map) {
                    case 201:
                        // Each key only sends its event when the matching slot holds content that
                        // LayerValidator accepts; its release always ends the event, as the press
                        // may have emptied the slot by changing the screen.
                        if (isSlotUsable(8)) {
                            CommandQueue.getInstance().offer(new Event(1));
                            return;
                        }
                        return;
                    case 202:
                    case 208:
                    case 221:
                    case 222:
                        // Keys 202, 208, 221 and 222 start a repeater that turns up when the key
                        // matches upKey or altUpKey, and down otherwise.
                        if (map == this.upKey || map == this.altUpKey) {
                            this.turnRepeater = new EventTimerTask(20);
                            this.turnRepeater.start();
                            return;
                        }
                        this.turnRepeater = new EventTimerTask(21);
                        this.turnRepeater.start();
                        return;
                    case 203:
                        if (isSlotUsable(11)) {
                            CommandQueue.getInstance().offer(new Event(4));
                            return;
                        }
                        return;
                    case 204:
                        if (isSlotUsable(9)) {
                            CommandQueue.getInstance().offer(new Event(2));
                            return;
                        }
                        return;
                    case 205:
                    case 225:
                        // Keys 205 and 225 start the push repeater with event 10 until the key is
                        // released.
                        this.pushRepeater = new EventTimerTask(10);
                        this.pushRepeater.start();
                        return;
                    case 206:
                        if (isSlotUsable(10)) {
                            CommandQueue.getInstance().offer(new Event(3));
                            return;
                        }
                        return;
                    default:
                        switch (map) {
                            case 223:
                                // Keys 223 and 224 send the same events as 204 and 206, but they
                                // are checked with isSlotReady rather than isSlotUsable.
                                if (isSlotReady(9)) {
                                    CommandQueue.getInstance().offer(new Event(2));
                                    return;
                                }
                                return;
                            case 224:
                                if (isSlotReady(10)) {
                                    CommandQueue.getInstance().offer(new Event(3));
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                }
        }
    }

    @Override // javax.microedition.lcdui.Canvas
    protected final void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
        int map = this.keyMapper.map(keyCode);
        switch (map) {
            case -202:
                // Releasing any key that queues a single event cancels whatever event is still
                // pending.
                CommandQueue.getInstance().cancelPending();
                return;
            case -201:
                CommandQueue.getInstance().cancelPending();
                return;
            default:
                switch (map) {
                    case 201:
                        CommandQueue.getInstance().cancelPending();
                        return;
                    case 202:
                    case 221:
                        // Assumes a repeater was created on press; a release without a prior press
                        // would find it null.
                        this.turnRepeater.stop();
                        return;
                    case 203:
                        CommandQueue.getInstance().cancelPending();
                        return;
                    case 204:
                        CommandQueue.getInstance().cancelPending();
                        return;
                    case 205:
                    case 225:
                        // Stops the push repeater started by 205 or 225.
                        this.pushRepeater.stop();
                        return;
                    case 206:
                        CommandQueue.getInstance().cancelPending();
                        return;
                    case 208:
                    case 222:
                        this.turnRepeater.stop();
                        return;
                    default:
                        switch (map) {
                            case 223:
                                CommandQueue.getInstance().cancelPending();
                                return;
                            case 224:
                                CommandQueue.getInstance().cancelPending();
                                return;
                            default:
                                return;
                        }
                }
        }
    }

    private static boolean isSlotReady(int index) {
        boolean ready = false;
        // The line and its first renderer must both exist. LayerValidator then decides from the
        // renderer count and the first renderer's level.
        if (slots[index] != null && slots[index][0] != null) {
            ready = LayerValidator.isReady(slots[index].length, slots[index][0].getLevel());
        }
        return ready;
    }

    private static boolean isSlotUsable(int index) {
        boolean usable = false;
        if (slots[index] != null && slots[index][0] != null) {
            usable = LayerValidator.isUsable(slots[index].length, slots[index][0].getLevel());
        }
        return usable;
    }

    public final Command getMenuCommand() {
        return this.backCommand;
    }

    /**
     * Returns the live array with no copy. slot must be between 0 and 15.
     */
    public static Renderer[] getSlot(int slot) {
        return slots[slot];
    }

    public static boolean isSlotActive(int slot) {
        return slotActive[slot];
    }

    public final void moveCursorHome() {
        synchronized (cursorLock) {
            // Cursor 0 is outside 2 to 6, so rebuildSlots starts following the drive's active line
            // again.
            slotActive[this.cursor] = false;
            this.cursor = 0;
            slotActive[this.cursor] = true;
        }
    }

    private void setCursor(int slot) {
        synchronized (cursorLock) {
            if (slot >= 2 && slot <= 6) {
                slotActive[this.cursor] = false;
                this.cursor = slot;
                slotActive[this.cursor] = true;
            }
        }
    }

    public final void moveCursorDown() {
        synchronized (cursorLock) {
            // The cursor moves only within 2 to 6. At 6, or at 0 when no cursor is set, it stays
            // where it is.
            if (this.cursor >= 2 && this.cursor < 6 && !this.menuLocked) {
                slotActive[this.cursor] = false;
                this.cursor++;
                slotActive[this.cursor] = true;
            }
        }
    }

    public final void moveCursorUp() {
        synchronized (cursorLock) {
            if (this.cursor > 2 && this.cursor <= 6 && !this.menuLocked) {
                slotActive[this.cursor] = false;
                this.cursor--;
                slotActive[this.cursor] = true;
            }
        }
    }

    /**
     * Returns true, with the cursor reset to line 2, when the line holds no restricted label and the
     * event may go to the drive; a restricted label sets the menu lock and a confirm while locked
     * clears it, both returning false.
     */
    public final boolean confirmSlot() {
        // The label under the cursor decides whether the confirm is passed on to the drive.
        String caption = slotLabels[this.cursor];
        if (!this.menuLocked) {
            if (caption != null) {
                if (!this.restrictions.isMenuRestricted(this.profileId, caption)) {
                    setCursor(2);
                    return true;
                }
                this.menuLocked = true;
                return false;
            }
            setCursor(2);
            return true;
        }
        this.menuLocked = false;
        return false;
    }

    // Lets a checked exception pass through a method that does not declare it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
