package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

import com.welvibex.AtvConnectionScreens;

/**
 * Clase abstracta que emula el teclado.
 *
 */
abstract public class SegmentKeypad extends MidletCanvas {
    
    // Bitmasks par les segments de l'afficheur 7-segments
    
    /**
     * Bit 0 : Ligne du haut horizontale
     */
    private static final int MASK_SEG_A = 0x01;
    
    /**
     * Bit 1 : Segment du haut droite
     */
    private static final int MASK_SEG_B = 0x02;
    
    /**
     * Bit 2 : Segment du bas droite
     */
    private static final int MASK_SEG_C = 0x04;
    
    /**
     * Bit 3 : Ligne du bas horizantale
     */
    private static final int MASK_SEG_D = 0x08;
    
    /**
     * Bit 4 : Segment du bas gauche
     */
    private static final int MASK_SEG_E = 0x10;
    
    /**
     * Bit 5 : Segment du haut gauche
     */
    private static final int MASK_SEG_F = 0x20;
    
    /**
     * Bit 6 : Ligne du milieu horizontale
     */
    private static final int MASK_SEG_G = 0x40;
    
    /**
     * Bit 7 : Point
     */
    private static final int MASK_SEG_DOT = 0x80;
    
    // touche appuyée
    /**
     * Touche Enter appuyée
     */
    protected static final int KEY_ENTER_PRESSED = -202;
    
    /**
     * Touche Haut appuyée
     */
    protected static final int KEY_UP_PRESSED = 202;
    
    /**
     * Touche Bas appuyée
     */
    protected static final int KEY_DOWN_PRESSED = 208;
    
    /**
     * Touche Droite appuyée
     */
    protected static final int KEY_RIGHT_PRESSED = 205;
    
    /**
     * Seconde touche Droite, avec répétition sur appui long
     */
    protected static final int KEY_VALID_PRESSED = 225;
    
    /**
     * Seconde touche Haut
     */
    protected static final int KEY_UP2_PRESSED = 221;
    
    /**
     * Seconde touche Bas
     */
    protected static final int KEY_DOWN2_PRESSED = 222;
    
    // Touches transmises au contrôleur
    /**
     * Haut
     */
    protected static final int KEY_UP = 0;
    
    /**
     * Bas
     */
    protected static final int KEY_DOWN = 1;
    
    /**
     * Enter
     */
    protected static final int KEY_ENTER = 2;
    
    /**
     * Droite
     */
    protected static final int KEY_RIGHT = 3;
    
    /**
     * Echap
     */
    protected static final int KEY_ESC = -201;
    
    /**
     * Délai avant le premier rafraichissement du clavier
     */
    private static final long KEY_FRAME_DELAY = 0;
    
    /**
     * Vitesse de défilement de la légende sur l'afficheur
     */
    private static final int SCREEN_LEGEND_INIT_SCROLL_SPEED = 1;
    
    /**
     * Marge de défilement de la légende
     */
    private static final int SCREEN_LEGEND_SCROLL_OFFSET = 2;
    
    /**
     * Vitesse d'animation du clavier
     */
    private static final long KEY_ANIMATION_DELAY = 400L;
    
    /**
     * Timer lié à l'appui sur les touches du clavier
     */
    private Timer keyTimer;
    
    /**
     * Tache affecté au timer des touches
     */
    private TimerTask startTimerTask;
    /**
     * Created on each press of KEY_VALID_PRESSED, and cancelled and cleared on every release and
     * on hide.
     */
    private TimerTask repeatTask;
    /**
     * Both labels are read once in the constructor and kept for the life of the canvas. The right
     * label's width is measured on every paint.
     */
    private String rightSoftKeyLabel;
    private String leftSoftKeyLabel;
    // Masque l'affichage ou non pour faire clignoter le clavier
    private boolean segmentsVisible = true;
    // Compteur du nombre d'appuis qu'ona effectu
    private int pressCount;
    // Animation
    private Timer legendTimer;
    /**
     * Runs every 120 ms on legendTimer. It is nulled on hide because a cancelled TimerTask
     * cannot be scheduled again.
     */
    private KeypadTimerTask legendScrollTask;
    /**
     * One mask per digit, with bits as in MASK_SEG_*. paint reads entries 0 to 3, so at least four
     * are needed while segments are shown.
     */
    private short[] segmentMasks;
    /**
     * Created in showNotify, then cancelled and cleared in hideNotify, like legendTimer.
     */
    private Timer pollTimer;
    /**
     * La légende affichée sur l'afficheur
     */
    private String legendText;
    /**
     * Pixel width of legendText in the current font. It is refreshed on every paint and used by
     * scrollLegend.
     */
    private int legendWidth;
    /**
     * x position of the legend; goes negative while scrolling left.
     */
    private int scrollOffset;
    /**
     * Pixels moved per scroll tick; a negative value moves left.
     */
    private int scrollStep;
    /**
     * Runs every 100 ms (KEY_ANIMATION_DELAY / 4) on pollTimer, and is nulled on hide like
     * legendScrollTask.
     */
    private KeypadTimerTask pollTask;
    /**
     * Gestion des touches du clavier
     */
    private KeyMapper keyMapper;
    
    /**
     * Constructeur du clavier
     *
     * @param screen  L'écran de l'application
     */
    public SegmentKeypad(AtvConnectionScreens screen) {
        super(screen);
        
        // Labels are read once here and not reassigned later.
        leftSoftKeyLabel = Messages.getString("GFX_LEGEND_SOFT_KEY_LEFT");
        rightSoftKeyLabel = Messages.getString("KEYPAD_ESCCOMMAND_LABEL");
        
        // Starts empty rather than null, because paint measures it and update compares it with
        // equals.
        legendText = "";
        
        // Translates raw key codes before they are compared with the KEY_*_PRESSED constants.
        this.keyMapper = new KeyMapper(this);
        
        // Kept for the canvas lifetime; only its tasks are cancelled.
        keyTimer = new Timer();
    }
    
    /**
     * Permet de réagir au relâchement d'une touche du clavier
     *
     * @param keyCode:  Le code de la touche
     */
    public void keyReleased(int keyCode) {
        // Mapping happens outside the try, so an exception from it is not caught here.
        keyCode = keyMapper.map(keyCode);
        // Runtime errors are only logged, so a bad key event never ends the application. Other
        // exceptions go to the midlet's error handler.
        try {
            // Codes not listed, KEY_ESC included, do nothing here but still reach the cancel and
            // repaint steps below.
            switch(keyCode) {
                case KEY_ENTER_PRESSED:
                    this.onKeyRelease(SegmentKeypad.KEY_ENTER);
                    this.update((short) 3);
                    this.repaint();
                    break;
                case KEY_UP2_PRESSED:
                case KEY_UP_PRESSED:
                    this.onKeyRelease(SegmentKeypad.KEY_UP);
                    break;
                case KEY_DOWN2_PRESSED:
                case KEY_DOWN_PRESSED:
                    this.onKeyRelease(SegmentKeypad.KEY_DOWN);
                    break;
                case KEY_VALID_PRESSED:
                case KEY_RIGHT_PRESSED:
                    this.onKeyRelease(SegmentKeypad.KEY_RIGHT);
                    break;
            }
            
            // Releasing any key stops the pending start task and any repeat, so repetition lasts
            // only while the key is held.
            if (startTimerTask != null) {
                startTimerTask.cancel();
                startTimerTask = null;
            }
            
            if (repeatTask != null) {
                repeatTask.cancel();
                repeatTask = null;
            }
            
            // Restores the segments in case blinking left them hidden.
            segmentsVisible = true;

            // Trigger 3 follows every release and trigger 2 every press; getSegmentMasks receives
            // which one it is.
            this.update((short) 3);

            this.repaint();
        }
        catch (RuntimeException rex) {
            Logger.getInstance().log(2, "Runtime error occured during key released action in keypad : " + rex.getMessage());
        }
        catch (Exception ex) {
            // Only checked exceptions reach this point, as RuntimeException is caught above.
            midlet.handleError(ex);
        }
    }
    
    /**
     * Permet de r&eacute;agir  l'appui d'une touche du clavier
     * @param keyCode Touche appuy&eacute;
     */
    public void keyPressed(int keyCode) {
        // Mapped the same way as in keyReleased, so a press and its release reach matching cases.
        keyCode = keyMapper.map(keyCode);
        try {
            switch(keyCode) {
                case KEY_ENTER_PRESSED:
                    this.onKeyPress(SegmentKeypad.KEY_ENTER);
                    break;
                case KEY_UP2_PRESSED:
                case KEY_UP_PRESSED:
                    this.onKeyPress(SegmentKeypad.KEY_UP);
                    break;
                case KEY_DOWN2_PRESSED:
                case KEY_DOWN_PRESSED:
                    this.onKeyPress(SegmentKeypad.KEY_DOWN);
                    break;
                case KEY_VALID_PRESSED:
                case KEY_RIGHT_PRESSED:
                    this.onKeyPress(SegmentKeypad.KEY_RIGHT);
                    break;
                // Escape acts on its press, passing a null command: a release may be that of the
                // key that confirmed the screen before the keypad.
                case KEY_ESC:
                    midlet.commandAction(null, this);
                    break;
            }
            
            // Only KEY_VALID_PRESSED starts a long press. StartTimerTask fires once, 2000 ms after
            // the press. TickTask is created here but not scheduled here.
            if (keyCode == KEY_VALID_PRESSED) {
                // Pending tasks are cancelled first, so quick repeated presses never leave two
                // running.
                if (repeatTask != null) {
                    repeatTask.cancel();
                    repeatTask = null;
                }
                repeatTask = new TickTask(this);
                
                if (startTimerTask != null) {
                    startTimerTask.cancel();
                    startTimerTask = null;
                }
                startTimerTask = new StartTimerTask(this);
                keyTimer.schedule(startTimerTask, 2000);
            }

            this.update((short) 2);
            
            this.repaint();
        }
        catch (RuntimeException rex) {
            Logger.getInstance().log(2, "Runtime error occured during key pressed action in keypad : " + rex.getMessage());
        }
        catch (Exception ex) {
            midlet.handleError(ex);
        }
    }
    
    /**
     * Avant que l'ont affiche le clavier
     */
    public void showNotify() {
        // refresh runs only when the canvas is not marked visible, and hideNotify clears that
        // flag.
        if (!this.visible) {
            try {
            // refresh may throw an exception; catch it so that the timers
            // are still started
            this.refresh();
          } catch (Exception e) {
            this.handleError(e);
          }
        }
        
        // Timers and tasks are created again after each hideNotify.
        if (this.legendTimer == null)
            this.legendTimer = new Timer();
        if (this.legendScrollTask == null)
            this.legendScrollTask = new KeypadTimerTask(this, true);
        // The delay is 0, so the first scroll runs at once and then every 120 ms. Timer.schedule
        // throws IllegalStateException for a task already scheduled, so showNotify must alternate
        // with hideNotify.
        this.legendTimer.schedule(
            this.legendScrollTask, 
            KEY_FRAME_DELAY, 120L);
        // The poll timer and its task follow the same create-if-null rule as the legend pair.
        if (this.pollTimer == null)
            this.pollTimer = new Timer();
        if (this.pollTask == null)
            this.pollTask = new KeypadTimerTask(this, false);
        this.pollTimer.schedule(
            this.pollTask, 
            KEY_FRAME_DELAY, KEY_ANIMATION_DELAY / 4);
    }
    
    /**
     * Avant que l'ont cache le clavier
     */
    public void hideNotify() {
        // Assumes showNotify has run, since both scroll tasks are used without a null check.
        // Clearing them lets the next showNotify build fresh tasks.
        this.legendScrollTask.cancel();
        this.legendScrollTask = null;
        this.pollTask.cancel();
        this.pollTask = null;
        // A repeating task may run on after its cancel; cancelling its Timer stops it.
        this.legendTimer.cancel();
        // Nulled so that showNotify builds a new Timer, because a cancelled Timer accepts no more
        // tasks.
        this.legendTimer = null;
        this.pollTimer.cancel();
        this.pollTimer = null;
        // Cleared so that the next showNotify calls refresh again.
        this.visible = false;
        // keyTimer and a pending startTimerTask are left as they are; only the repeat is stopped
        // here.
        if (this.repeatTask != null) {
            this.repeatTask.cancel();
            this.repeatTask = null;
        }
    }
    
    /**
     * La routine de peinture du clavier
     *
     * @param gr: Le contexte graphique sur laquelle peindre
     */
    public void paint(Graphics gr) {
        this.legendWidth = gr.getFont().stringWidth(
            this.legendText);
        
        
        // For a 240x320 canvas and a 16-pixel font: canvasH = 320-16-4 = 300, digitH = 100, and
        // digitW = ceil(42.86) = 43.
        int margin = 2;
        int fontHeight = gr.getFont().getHeight();
        int canvasH = this.getHeight() - fontHeight - margin * 2;
        int digitH = canvasH / 3;
        int digitW = (int)Math.ceil(this.getWidth() / 5.6);
        // Horizontal shift that slants a digit by 10 degrees: ceil(43 * tan 10°) = 8 in the
        // example.
        int digitTilt = (int)Math.ceil(digitW * Math.tan(Math.toRadians(10.0)));
        int screenX = margin;
        // Example: (ceil(68.8) - 4 - 8) / 3 = 19. Each digit then advances 43 + 9 + 9 = 61 pixels.
        int spacing = ((int)Math.ceil(digitW * 1.6) - margin * 2 - digitTilt) / 3;
        
        // Background
        gr.setGrayScale(255);
        // The whole canvas is cleared on each paint, so nothing from the previous frame remains.
        gr.fillRect(0, 0, this.getWidth(), this.getHeight());
        
        // Legend
        gr.setColor(0xF2FF00);
        // The legend band is one font line plus a margin above and below.
        gr.fillRect(0, 0, this.getWidth(), fontHeight + margin * 2);
        gr.setGrayScale(0);
        // Drawn at scrollOffset, so a negative offset shows the later part of the legend.
        gr.drawString(this.legendText, this.scrollOffset, margin, 0);
        
        // While blinking hides the segments, the legend and the soft keys are still drawn.
        if (segmentsVisible) {
            // Segments
            int digitTop = fontHeight + margin * 2 + (digitH);
            // Digits go left to right, segmentMasks[0] leftmost. digitTop leaves one digit height
            // empty below the band: 20 + 100 = 120 in the example.
            drawSegments(gr, screenX, digitTop, digitW, digitH, digitTilt, this.segmentMasks[0]);
            // The dot sits spacing / 2 - margin past the digit, 9 - 2 = 7 pixels in the example.
            screenX += (digitW + spacing / 2 - margin);
            // Each digit's dot sits 5 pixels above its bottom edge, just right of the digit.
            drawDotIfSet(gr, screenX, digitTop + digitH - 5, this.segmentMasks[0]);
            screenX += (spacing / 2 + margin);
            drawSegments(gr, screenX, digitTop, digitW, digitH, digitTilt, this.segmentMasks[1]);
            screenX += (digitW + spacing / 2 - margin);
            drawDotIfSet(gr, screenX, digitTop + digitH - 5, this.segmentMasks[1]);
            screenX += (spacing / 2 + margin);
            drawSegments(gr, screenX, digitTop, digitW, digitH, digitTilt, this.segmentMasks[2]);
            screenX += (digitW + spacing / 2 - margin);
            drawDotIfSet(gr, screenX, digitTop + digitH - 5, this.segmentMasks[2]);
            screenX += (spacing / 2 + margin);
            drawSegments(gr, screenX, digitTop, digitW, digitH, digitTilt, this.segmentMasks[3]);
            screenX += (digitW + spacing / 2 - margin);
            drawDotIfSet(gr, screenX, digitTop + digitH - 5, this.segmentMasks[3]);
        }

        // Soft keys
        gr.drawString(this.leftSoftKeyLabel, 4, 
            this.getHeight() - fontHeight - margin * 2
            , 0);
        // Both labels sit at y = 320 - 16 - 4 = 300 in the example. The right label ends 4 pixels
        // from the right edge, matching the left label's inset.
        int rightLabelWidth = gr.getFont().stringWidth(this.rightSoftKeyLabel);
        gr.drawString(this.rightSoftKeyLabel, this.getWidth()
            - rightLabelWidth - 4, 
            this.getHeight() - fontHeight - margin * 2, 
            0);
    }
    
    /**
     * Routine de peinture d'un digit
     */
    private void drawSegments(Graphics gr, int left, int top, int width, int height, int tiltAdjust, int mask) {
        // Dessin des segments s'ils sont actifs
        // A
        if ((mask & MASK_SEG_A) == MASK_SEG_A) {
            // Segments are 5 pixels thick. Top ends shift by the full tilt, the middle by half and
            // the bottom by none, which slants the digit.
            gr.fillRect(left + tiltAdjust, top, width, 5);
        }
        // B
        if ((mask & MASK_SEG_B) == MASK_SEG_B) {
            // Vertical segments stop one pixel short of the midline or bottom, to stay inside the
            // digit height.
            drawThickLine(gr, left + width - 5 + tiltAdjust, top, left + width - 5 + tiltAdjust / 2, top + height / 2 - 1, 5);
        }
        // C
        if ((mask & MASK_SEG_C) == MASK_SEG_C) {
            // C runs from the half-tilt midpoint down to the unshifted bottom, continuing B's
            // slant.
            drawThickLine(gr, left + width - 5 + tiltAdjust / 2, top + height / 2 - 1, left + width - 5, top + height - 1, 5);
        }
        // D
        if ((mask & MASK_SEG_D) == MASK_SEG_D) {
            // D fills the bottom 5 pixels of the digit and has no tilt shift.
            gr.fillRect(left, top + height - 5, width, 5);
        }
        // E
        if ((mask & MASK_SEG_E) == MASK_SEG_E) {
            // E starts at height / 2, one pixel below where B, C and F meet the midline.
            drawThickLine(gr, left + tiltAdjust / 2, top + height / 2, left, top + height - 1, 5);
        }
        // F
        if ((mask & MASK_SEG_F) == MASK_SEG_F) {
            // F is B's counterpart on the left edge, with the same slant.
            drawThickLine(gr, left + tiltAdjust, top, left + tiltAdjust / 2, top + height / 2 - 1, 5);
        }
        // G
        if ((mask & MASK_SEG_G) == MASK_SEG_G) {
            // The top edge at height/2 - 2 centres the 5-pixel bar on the midline.
            gr.fillRect(left + tiltAdjust / 2, top + height / 2 - 2, width, 5);
        }
    }
    
    /**
     * Routine de peinture du digit de la virgule
     */
    private static void drawDotIfSet(Graphics gr, int left, int top, int mask) {
        // Dessin des segments s'ils sont activs
        // Dot
        if ((mask & MASK_SEG_DOT) == MASK_SEG_DOT) {
            // The dot is a 5 by 5 square, the same thickness as a segment.
            gr.fillRect(left, top, 5, 5);
        }
    }

    private static void drawThickLine(Graphics gr, int x1, int y1, int x2, int y2, int width) {
        // Draws five one-pixel lines, each shifted one pixel right, giving a 5-pixel stroke.
        for (int i = 0; i < 5; i++) {
            gr.drawLine(x1 + i, y1, x2 + i, y2);
        }
    }

    /**
     * A null mask set or an all-zero one keeps the previous legend. The legend changes only when
     * some segment is lit and the text differs.
     */
    public final void update(short trigger) {
        // The field is replaced on every call, whatever getSegmentMasks returns.
        this.segmentMasks = this.getSegmentMasks(trigger);
        if (this.segmentMasks != null) {
            // getLegend is called only when masks are present.
            String newLegendText = this.getLegend();

            // The legend is only taken over when at least one segment is lit
            // and the text has changed :
            boolean allOff = true;
            // Stops at the first non-zero mask.
            for (int i = 0; allOff && i < this.segmentMasks.length; i++)
                allOff = this.segmentMasks[i] == 0;
            if (!allOff && !this.legendText.equals(newLegendText)) {
                this.legendText = newLegendText;
                // A new legend restarts at the left margin and moves left first.
                this.scrollOffset = SegmentKeypad.SCREEN_LEGEND_SCROLL_OFFSET;
                this.scrollStep = -SegmentKeypad.SCREEN_LEGEND_INIT_SCROLL_SPEED;
            }
        }
    }

    /**
     * Bounces the legend. Example: width 240, legend 300 px, offset 2, step -1. It moves left
     * until offset + 300 <= 238, at offset -62, then turns back until offset reaches 2. A legend
     * narrower than the screen only flips direction and stays put.
     */
    public final void scrollLegend() {
        final int cw = this.getWidth();
        if (this.scrollStep < 0) {
            // Moving left continues while the legend's right end is past the right margin.
            if (this.scrollOffset + this.legendWidth > cw - SegmentKeypad.SCREEN_LEGEND_SCROLL_OFFSET)
            {
                this.scrollOffset += this.scrollStep;
            }
            else
                this.scrollStep = -this.scrollStep;
        }
        else {
            // Moving right continues until the left end reaches the margin; with a step of 1 it
            // lands exactly on 2.
            if (this.scrollOffset
                < SegmentKeypad.SCREEN_LEGEND_SCROLL_OFFSET)
            {
                this.scrollOffset += this.scrollStep;
            }
            else
                this.scrollStep = -this.scrollStep;
        }
    }

    /**
     * Retourne la légende du clavier
     *
     * @return La chaine de caractère de la légende du clavier
     */
    protected abstract String getLegend();
    
    /**
     * Traite l'appui sur une touche.
     *
     * @param keyCode  La touche (KEY_UP, KEY_DOWN, KEY_ENTER ou KEY_RIGHT)
     */
    protected abstract void onKeyPress(int keyCode);
    
    /**
     * Traite le relâchement d'une touche.
     *
     * @param keyCode  La touche (KEY_UP, KEY_DOWN, KEY_ENTER ou KEY_RIGHT)
     */
    protected abstract void onKeyRelease(int keyCode);
    
    /**
     * Retourne les masques des segments des quatre digits de l'afficheur
     */
    protected abstract short[] getSegmentMasks(short trigger);

    /**
     * Returns the count before decrementing, as post-decrement does.
     */
    static int decrementPressCount(SegmentKeypad canvas) {
        return canvas.pressCount--;
    }

    static int getPressCount(SegmentKeypad canvas) {
        return canvas.pressCount;
    }

    /**
     * Static accessors taking the canvas, for other classes in the package.
     */
    static boolean isSegmentsVisible(SegmentKeypad canvas) {
        return canvas.segmentsVisible;
    }

    static boolean setSegmentsVisible(SegmentKeypad canvas, boolean visible) {
        return canvas.segmentsVisible = visible;
    }

    /**
     * Setters return the value just assigned.
     */
    static int setPressCount(SegmentKeypad canvas, int count) {
        return canvas.pressCount = count;
    }

    static TimerTask getRepeatTask(SegmentKeypad canvas) {
        // May be null, because the field is cleared on release and on hide.
        return canvas.repeatTask;
    }

    static Timer getKeyTimer(SegmentKeypad canvas) {
        // Set only in the constructor, so it is never null.
        return canvas.keyTimer;
    }
    
    /**
     * This canvas offers no menu command.
     */
    public final Command getMenuCommand() {
        return null;
    }
    
    public final void handleError(Throwable e) {
        // The same handler the key methods use for checked exceptions.
        midlet.handleError(e);
    }
}
