/*
 * Shows up to three timed splash images while a background thread loads texts, the 3D world and
 * the figures, then hands over to the main menu. loading() starts run() on a new thread and parks
 * animEndTime at Long.MAX_VALUE. run() loads, waits out the current splash, makes sure the second
 * logo was shown, shows zastavka.png for another delay, and only then sets animEndTime. paint()
 * and run() share tempAnimEndTime and isSecondLogoLoaded.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.World;

public class NFormLoad extends NForm implements Runnable {

    private final short LOGO_DELAY = 3000;
    private long tempAnimEndTime;
    private boolean isSecondLogoLoaded;
    private boolean isLoading;

    public NFormLoad(NCanvas parent, int grIndex, int startState) {
        super(parent, grIndex, startState);
    }

    //load texts and other required objects with given graphics set index
    public byte loading() {

        try {
            D.imgLogo = Image.createImage("/logo.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        canRender = true;

        new Thread(this).start();
        // Held at the maximum so the enter phase cannot end before run() sets a real time.
        animEndTime = Long.MAX_VALUE;
        tempAnimEndTime = System.currentTimeMillis() + LOGO_DELAY;

        // Later-built forms compute their layout constants from these values.
        D.W = parent.getWidth();
        D.H = parent.getHeight();
        D.W2 = D.W >> 1;
        D.H2 = D.H >> 1;

        isLoading = true;

        return parent.STATE_ANIM_ENTER;
    }

    //draw everyting
    public void paint(Graphics gr) {
        if (canRender) {
            gr.drawImage(D.imgLogo, 0, 0, 0);

            // paint() and run() may both switch to the second logo. The isSecondLogoLoaded guard
            // makes the later call do nothing.
            if (System.currentTimeMillis() >= tempAnimEndTime) {

                if (!isSecondLogoLoaded) {
                    loadSecondLogo();
                    tempAnimEndTime = System.currentTimeMillis() + LOGO_DELAY;
                    return;
                }

                // After the second logo's time has run out, the caption shows until run() clears
                // isLoading.
                if (isLoading) {
                    gr.setColor(0xFFFFFFFF);
                    gr.drawString("Loading..", parent.getWidth() >> 1, parent.getHeight() - 20, Graphics.BOTTOM | Graphics.HCENTER);
                }
            }

        }
    }

    /**
     * Always returns STATE_CLEAR and ignores state.
     */
    public byte update() {
        return parent.STATE_CLEAR;
    }

    public void clear() {
        try {
            D.imgLogo = Image.createImage("/elements.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        canRender = false;
        setNextForm(parent.FORM_MAIN_MENU);
    }

    public void run() {
        try {

            D.loadTextAndFonts();

            // Reuses an existing world; otherwise takes the first World among the loaded objects.
            if (parent.field == null) {

                Object3D[] loadSet = Loader.load("/s0.m3g");

                for (int i = 0; i < loadSet.length; i++) {
                    if (loadSet[i] instanceof World) {
                        parent.field = (World) loadSet[i];
                        break;
                    }
                }


            }
            
            
            D.cam = (Camera) parent.field.find(D.CAMERA_ID);
            
            parent.field.setActiveCamera(D.cam);
            
            float[] tempProjection = new float[4];
            // For a perspective camera this holds field of view, aspect, near and far; only far is
            // replaced, with 1000.
            D.cam.getProjection(tempProjection);
            
            D.cam.setPerspective(tempProjection[0], tempProjection[1], tempProjection[2], 1000);

            D.maskaHuman = ((Mesh) parent.field.find(D.MASKA_ID)).getAppearance(0);

            D.man = (SkinnedMesh) parent.field.find(D.MAN_ID);
            D.woman = (SkinnedMesh) parent.field.find(D.WOMAN_ID);

            // Read before the next lines overwrite appearance 0 with the mask, so the colour
            // appearance is stored before it leaves the figure.
            D.colorHumanTexture = D.woman.getAppearance(0);

            D.man.setAppearance(0, D.maskaHuman);
            D.woman.setAppearance(0, D.maskaHuman);

            D.man.animate(D.humanPositions[0][0]);
            D.woman.animate(D.humanPositions[0][0]);
            
            D.gr3D = Graphics3D.getInstance();

            // The fixed left and right steps that NFormArena multiplies into the camera transform.
            D.transform2.postRotate(D.NAV_SPEED, 0, 1, 0);
            D.transform3.postRotate(-D.NAV_SPEED, 0, 1, 0);

            setCamera();

        } catch (Exception e) {
            // A failure anywhere above is only printed; settings still load and the splash
            // sequence still runs.
            e.printStackTrace();

        }

        D.loadSettings();
        isLoading = false;


        while (System.currentTimeMillis() < tempAnimEndTime) {
            Thread.yield();
        }

        if (!isSecondLogoLoaded) {
            loadSecondLogo();
            tempAnimEndTime = System.currentTimeMillis() + LOGO_DELAY;
            while (System.currentTimeMillis() < tempAnimEndTime) {
                Thread.yield();
            }
        }

        try {
            D.imgLogo = Image.createImage("/zastavka.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        tempAnimEndTime = System.currentTimeMillis() + LOGO_DELAY;
        while (System.currentTimeMillis() < tempAnimEndTime) {
            Thread.yield();
        }

        // Set to the end of the last splash, which has already passed, so the enter phase can
        // finish.
        animEndTime = tempAnimEndTime;
    }

    private void loadSecondLogo() {

        if (isSecondLogoLoaded) {
            return;
        }

        try {
            isSecondLogoLoaded = true;
            D.imgLogo = Image.createImage("/logo1.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Folds the camera's loaded translation, orientation and scale into transform1, then zeroes
     * the node's own translation and orientation so they are not applied again on top of it.
     */
    private void setCamera() {
        
        D.cam.getTranslation(D.translation);
        D.cam.getScale(D.scale);
        D.cam.getOrientation(D.orient);

        D.transform1.setIdentity();
        D.transform1.postTranslate(D.translation[0], D.translation[1], D.translation[2]);
        D.transform1.postRotate(D.orient[0], D.orient[1], D.orient[2], D.orient[3]);
        D.transform1.postScale(D.scale[0], D.scale[1], D.scale[2]);

        D.cam.setOrientation(0, 0, 0, 0);
        D.cam.setTranslation(0, 0, 0);

        D.cam.setTransform(D.transform1);
    }
}
