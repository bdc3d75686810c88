/*
 * Lets the user orbit, tilt and zoom the camera around the two skinned figures while they loop a
 * pose animation. Held direction keys rotate D.transform1 step by step and push it to the camera,
 * 7 and 9 scale its translation, and the soft keys leave for the help or poses screen. The
 * constructor gives the figures their colour texture, and leaving restores the mask appearance.
 * The camera's distance from the origin, norma, is refreshed after each zoom and bounds the tilt.
 */
import javax.microedition.lcdui.Graphics;

public class NFormArena extends NForm {


    private final float
            SCALE_IN = 1.1f,
            SCALE_OUT = 0.909090909f;
    /**
     * curCameraPos picks the row of D.humanPositions, and curHumanPos picks the pair of animation
     * times within that row.
     */
    private int curCameraPos, curHumanPos;
    private final short MOVE_HUMAN_SPEED = 500;
    /**
     * End of the forward half of the current animation cycle. It starts at 0, so the first update
     * opens a new cycle.
     */
    private long curHumanInterpTime;

    private final float NORMA_LIMIT = 0.95f;
    /**
     * normaLimit is 95% of the camera distance. A tilt is refused once the checked component of
     * its translation would reach this limit.
     */
    private double norma, normaLimit;

    private float
            strScale = 1.f,
            strAngleHor = 0.f,
            strAngleVerUp = 0.f,
            strAngleVerDown = 0.f;

    public NFormArena(NCanvas parent, int grIndex, int startState) {
        super(parent, grIndex, startState);
        curCameraPos = D.curItemAtMenu[1];

        curHumanPos = D.curPoses[curCameraPos];

        D.man.setAppearance(0, D.colorHumanTexture);
        D.woman.setAppearance(0, D.colorHumanTexture);

        calculateNorma();
        canPoint = true;
    }

    //load resources, process input, return state,
    public byte update() {
        if (canRender) {
            processKey();

            humanAnimate();
        }
        return state;
    }

    //draw everyting
    public void paint(Graphics gr) {
        if (canRender) {
        
            D.gr3D.bindTarget(gr);
            D.gr3D.render(this.parent.field);

            D.gr3D.releaseTarget();


            gr.setColor(0);
            gr.fillRect(0, BAR_Y, D.W, BAR_H);


            D.drawFrame(D.FRM_HELP, BORDER, FRAME_SOFT_Y);
            D.drawText(Texts.T_Help, ENTER_TEXT_X, SIGN_ENTER_Y, D.AA_TOPLEFT);

            D.drawFrame(D.FRM_BACK, SIGN_BACK_X, FRAME_SOFT_Y);
            D.drawText(Texts.T_Back, SIGN_BACK_X - BORDER, SIGN_ENTER_Y, D.AA_TOPRIGHT);
        }
    }

    private void humanAnimate() {
        int curHumanAnim = 0;
        // Time within the cycle: 0 to 500 ms on the way out and 500 to 1000 ms on the way back.
        int delta = (int) (System.currentTimeMillis() + MOVE_HUMAN_SPEED - curHumanInterpTime);
        int animDuration = D.humanPositions[curCameraPos][curHumanPos * 2 + 1] - D.humanPositions[curCameraPos][curHumanPos * 2];

        // Plays from the first time to the second and back. With times 100 and 300, delta 250
        // gives 100 + 200*250/500 = 200 and delta 750 gives 300 - 200*250/500 = 200; past 1000 ms
        // a new cycle starts at 100.
        if (System.currentTimeMillis() < curHumanInterpTime) {
            curHumanAnim = D.humanPositions[curCameraPos][curHumanPos * 2] + (animDuration * delta) / MOVE_HUMAN_SPEED;
        } else if (System.currentTimeMillis() < curHumanInterpTime + MOVE_HUMAN_SPEED) {
            curHumanAnim = D.humanPositions[curCameraPos][curHumanPos * 2 + 1] - (animDuration * (delta - MOVE_HUMAN_SPEED)) / MOVE_HUMAN_SPEED;
        } else {
            curHumanInterpTime = System.currentTimeMillis() + MOVE_HUMAN_SPEED;
            curHumanAnim = D.humanPositions[curCameraPos][curHumanPos * 2];
        }

        D.man.animate(curHumanAnim);
        D.woman.animate(curHumanAnim);
    }

    private void processKey() {

        // Soft keys are cleared so one press leaves only once. The mask appearance is restored
        // first because the constructor replaced it.
        if (keys[KEY_LSK]) {
            keys[KEY_LSK] = false;

            D.man.setAppearance(0, D.maskaHuman);
            D.woman.setAppearance(0, D.maskaHuman);

            state = parent.STATE_CLEAR;
            setNextForm(parent.FORM_HELP);
        }

        if (keys[KEY_RSK]) {
            keys[KEY_RSK] = false;

            D.man.setAppearance(0, D.maskaHuman);
            D.woman.setAppearance(0, D.maskaHuman);

            state = parent.STATE_CLEAR;
            setNextForm(parent.FORM_POSES);
        }

        // Direction keys are not cleared, so holding one rotates on every update. transform3 and
        // transform2 turn by -NAV_SPEED and NAV_SPEED about world Y and are multiplied on the
        // left, so the camera orbits the origin.
        if (keys[KEY_LEFT]) {
            strAngleHor -= 1;

            D.trTemp.set(D.transform3);
            D.trTemp.postMultiply(D.transform1);
            D.transform1.set(D.trTemp);
            D.cam.setTransform(D.transform1);
        }

        if (keys[KEY_RIGHT]) {
            strAngleHor += 1;

            D.trTemp.set(D.transform2);
            D.trTemp.postMultiply(D.transform1);
            D.transform1.set(D.trTemp);
            D.cam.setTransform(D.transform1);
        }

        if (keys[KEY_UP]) {
            // The translation sits in elements 3, 7 and 11 of the row-major matrix. The tilt axis
            // is read from D.newVec after findNormal with the Y axis.
            D.transform1.get(D.trVec);

            D.tempVec[0] = D.trVec[3];
            D.tempVec[1] = D.trVec[7];
            D.tempVec[2] = D.trVec[11];

            D.findNormal(D.yVec, D.tempVec);

            D.trTemp.setIdentity();
            D.trTemp.postRotate(-D.UP_SPEED, D.newVec[0], D.newVec[1], D.newVec[2]);
            // The rotation is built in trTemp so the border check can reject it without touching
            // transform1.
            D.trTemp.postMultiply(D.transform1);

            if (checkUpperBorder(normaLimit)) {
                D.transform1.set(D.trTemp);
                D.cam.setTransform(D.transform1);
            }
        }

        if (keys[KEY_DOWN]) {
            D.transform1.get(D.trVec);

            D.tempVec[0] = D.trVec[3];
            D.tempVec[1] = D.trVec[7];
            D.tempVec[2] = D.trVec[11];
            D.findNormal(D.yVec, D.tempVec);

            D.trTemp.setIdentity();
            D.trTemp.postRotate(D.UP_SPEED, D.newVec[0], D.newVec[1], D.newVec[2]);
            D.trTemp.postMultiply(D.transform1);

            if (checkDownBorder(normaLimit)) {
                D.transform1.set(D.trTemp);
                D.cam.setTransform(D.transform1);
            }
        }


        if (keys[KEY_7]) {
            D.transform1.get(D.trVec);

            // Moves the camera 10% farther out. The test runs before scaling, so from strScale 1
            // the presses give 1.1, 1.21 and 1.331; then 1.331*SCALE_OUT is about 1.21 and further
            // presses are refused.
            if (strScale * SCALE_OUT <= 1.2f) {
                D.trVec[3] *= SCALE_IN;
                D.trVec[7] *= SCALE_IN;
                D.trVec[11] *= SCALE_IN;
                strScale *= SCALE_IN;

                D.transform1.set(D.trVec);
                D.cam.setTransform(D.transform1);
                calculateNorma();
            }
        }

        if (keys[KEY_9]) {
            D.transform1.get(D.trVec);

            if (strScale * SCALE_OUT >= 0.263f) {
                D.trVec[3] *= SCALE_OUT;
                D.trVec[7] *= SCALE_OUT;
                D.trVec[11] *= SCALE_OUT;
                strScale *= SCALE_OUT;

                D.transform1.set(D.trVec);
                D.cam.setTransform(D.transform1);
                calculateNorma();
            }
        }
    }

    /**
     * Rotation keeps this distance, so it is only recomputed after the translation is scaled.
     */
    private void calculateNorma() {
        D.transform1.get(D.trVec);
        norma = Math.sqrt(D.trVec[3] * D.trVec[3] + D.trVec[7] * D.trVec[7] + D.trVec[11] * D.trVec[11]);
        normaLimit = norma * NORMA_LIMIT;
    }

    private boolean checkUpperBorder(double aBorder) {        
        D.trTemp.get(D.trVec);
        strAngleVerUp = (float) (Math.abs(D.trVec[7]) / aBorder);        
        return Math.abs(D.trVec[7]) < aBorder;
    }

    private boolean checkDownBorder(double aBorder) {
        D.trTemp.get(D.trVec);
        double temp = Math.sqrt(D.trVec[11] * D.trVec[11] + D.trVec[3] * D.trVec[3]);
        strAngleVerDown = (float) (temp / aBorder);
        return temp < aBorder;
    }
}
