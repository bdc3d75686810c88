/*
 * A full-screen canvas whose own thread drives the current NForm through a state machine. Each
 * pass dispatches on the form's state (update, loading, timed enter or exit animation, clear),
 * then repaints synchronously and sleeps 25 ms. On clear it asks the old form for the next form id
 * and builds that form, passing D's shared menu state. paint publishes its Graphics in grActive so
 * D's drawing helpers render into the current paint, and key and pointer input reach the form only
 * in STATE_UPDATE.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.World;
import javax.microedition.midlet.MIDletStateChangeException;

public class NCanvas extends Canvas implements Runnable {

    // engine parts
    public World field;
    //***************************************************
    private NForm curForm;
    /**
     * Loop flag for run: clearing it ends the thread and destroys the MIDlet.
     */
    public boolean appInProcess;
    public static final byte STATE_LOADING = 1;
    public final byte STATE_ANIM_ENTER = 2;
    public final byte STATE_UPDATE = 0;
    public final byte STATE_ANIM_EXIT = 3;
    public final byte STATE_CLEAR = 4;
    public static NCanvas instance;
    ////////////////////////////////
    // FORM DEFINES
    public final byte FORM_MAIN_SCENE = 0;
    public final byte FORM_MAIN_MENU = 1;
    public final byte FORM_START = 2;
    public final byte FORM_SETTINGS = 3;
    public final byte FORM_HELP = 4;
    public final byte FORM_MORE_GAMES = 5;
    public final byte FORM_ABOUT = 6;
    public final byte FORM_EXIT_CONFIRMATION = 7;
    public final byte FORM_POSES = 8;

    ///////////////////////////////
    public static Graphics grActive;

    /* GS GAME STATES */
    public final byte GS_MENU = 0;
    public final byte GS_GAME = 1;

    public NCanvas() {
        appInProcess = true;
        Snd.load();

        setFullScreenMode(true);

        // curForm is set before the thread starts, so the first pass of run already has a form to
        // drive.
        curForm = new NFormLoad(this, STATE_UPDATE, STATE_LOADING);
        //**********************************************      
        new Thread(this).start();
    }

    // AAA ACTIVE PAINT
    protected void paint(Graphics gr) { // Метод рисования
        // Stored first so that any D drawing done by the form goes to this paint's Graphics.
        NCanvas.grActive = gr;
        //****************************    

        if (curForm != null) {
            curForm.paint(gr);
        }
        //****************************
    }

    public void run() {
        while (appInProcess) {
            //**************** Управляем формами **************************
            if (curForm != null) {
                switch (curForm.state) {
                    case STATE_UPDATE:
                        // Each handler returns the form's next state, so forms move themselves
                        // between phases.
                        curForm.state = curForm.update();
                        break;
                    case STATE_LOADING:
                        curForm.state = curForm.loading();
                        break;
                    case STATE_ANIM_ENTER:

                        // Enter and exit animations are time-boxed: frames run until animEndTime,
                        // then the end handler chooses the next state.
                        if (System.currentTimeMillis() < curForm.animEndTime) {
                            curForm.animationEnter();
                        } else {
                            curForm.state = curForm.endAnimationEnter();
                        }
                        break;
                    case STATE_ANIM_EXIT:
                        if (System.currentTimeMillis() < curForm.animEndTime) {
                            curForm.animationExit();
                        } else {
                            curForm.state = curForm.endAnimationExit();
                        }
                        break;
                    case STATE_CLEAR:
                        // The old form is cleared and garbage collection is requested before the
                        // next form is built, so its resources can be reclaimed before new ones
                        // load.
                        curForm.clear();
                        System.gc();
                        switch (curForm.getNextForm()) {
                            case FORM_MAIN_SCENE:
                                // add arena
                                curForm = new NFormArena(this, STATE_LOADING, STATE_LOADING);
                                break;
                            case FORM_SETTINGS:
                                curForm = new NFormSettings(this, STATE_LOADING, STATE_LOADING);
                                break;
                            case FORM_HELP:
                                curForm = new NFormHelp(this, STATE_LOADING, STATE_LOADING);
                                break;
                            // main menu
                            case FORM_MAIN_MENU:
                                // Menu forms get the current menu's item list and its remembered
                                // focus from D.
                                curForm = new NFormMainMenu(this, STATE_LOADING, STATE_LOADING, D.SCROLL_MENUS[D.curScrollableMenu], D.curItemAtMenu[D.curScrollableMenu]);
                                break;
                            case FORM_ABOUT:
                                curForm = new NFormAbout(this, STATE_LOADING, STATE_LOADING);
                                break;
                            case FORM_START:
                                curForm = new NFormStart(this, STATE_LOADING, STATE_LOADING, D.SCROLL_MENUS[D.curScrollableMenu], D.curItemAtMenu[D.curScrollableMenu]);
                                break;
                            case FORM_EXIT_CONFIRMATION:
                                curForm = new NFormExitConfirmation(this, STATE_LOADING, STATE_LOADING);
                                break;
                            case FORM_POSES:
                                curForm = new NFormPoses(this, STATE_LOADING, STATE_LOADING, D.SCROLL_MENUS[D.curScrollableMenu], D.curItemAtMenu[D.curScrollableMenu]);
                                break;
                        }
                        break;
                }
                // After a pointer press, the form's pressed state is cleared once
                // pointerActionTime has passed.
                if (curForm.isPointed && curForm.pointerActionTime <= System.currentTimeMillis()) {
                    curForm.isPointed = false;
                    curForm.resetKeys();
                }
            }

            // Runs every pass, whatever the state. Because serviceRepaints blocks, each paint
            // finishes before the next state step.
            flushGraphics();
            //*************************************************************
        }
        try {
            NMIDlet.instance.destroyApp(true);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
    }

    //*****************************************************************
    //*** Перерисовка экрана
    public void flushGraphics() {
        // repaint only queues a paint; serviceRepaints waits for it. The 25 ms sleep then limits
        // the loop to at most 40 passes per second.
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(25l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void keyPressed(int key) {
        // Input during loading, animation or clearing is dropped.
        if (curForm != null && STATE_UPDATE == curForm.state) {
            curForm.keyPressed(key);
        }
    }

    protected void keyReleased(int key) {
        if (curForm != null && STATE_UPDATE == curForm.state) {
            curForm.keyReleased(key);
        }
    }

    protected void keyRepeated(int key) {
        // Auto-repeat is treated as a fresh press.
        keyPressed(key);
    }

    protected void pointerPressed(int aX, int aY) {
        if (curForm != null && STATE_UPDATE == curForm.state) {
            curForm.pointerPressed(aX, aY);
        }
    }

    protected void showNotify() {
        // Music resumes on return only if enabled and not already playing. Resetting keys stops
        // keys held while hidden from staying pressed.
        if (D.bSoundOn && !Snd.isPlaying) {
            Snd.sndPlay();
        }
        if (curForm != null) {
            curForm.resetKeys();
        }
    }

    protected void hideNotify() {
        // Sound stops whenever the canvas leaves the screen.
        Snd.sndStop();
        if (curForm != null) {
            curForm.resetKeys();
        }
    }
}
