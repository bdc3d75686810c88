/*
 * Stand-in for the phone's M3G (JSR 184) Node, with the Transformable members the game uses. It
 * keeps what it is given and hands it back.
 */
package javax.microedition.m3g;

public abstract class Node extends Object3D {

    private final float[] translation = new float[3];
    private final float[] scale = {1, 1, 1};
    private final float[] orientation = new float[4];
    private final Transform transform = new Transform();
    private boolean renderingEnabled = true;

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    public void getTranslation(float[] xyz) {
        System.arraycopy(translation, 0, xyz, 0, 3);
    }

    public void getScale(float[] xyz) {
        System.arraycopy(scale, 0, xyz, 0, 3);
    }

    /**
     * Fills the angle in degrees, then the axis.
     */
    public void getOrientation(float[] angleAxis) {
        System.arraycopy(orientation, 0, angleAxis, 0, 4);
    }

    public void setTranslation(float tx, float ty, float tz) {
        translation[0] = tx;
        translation[1] = ty;
        translation[2] = tz;
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation[0] = angle;
        orientation[1] = ax;
        orientation[2] = ay;
        orientation[3] = az;
    }

    public void setTransform(Transform transform) {
        this.transform.set(transform);
    }
}
