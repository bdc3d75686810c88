/*
 * Stand-in for the phone's M3G (JSR 184) Camera: it keeps its projection and hands it back.
 */
package javax.microedition.m3g;

public class Camera extends Node {

    private static final int GENERIC = 48;
    private static final int PERSPECTIVE = 50;

    private int projectionType = GENERIC;
    private final float[] projection = new float[4];

    /**
     * Fills fovy, aspect ratio, near and far, and returns the projection type.
     */
    public int getProjection(float[] params) {
        System.arraycopy(projection, 0, params, 0, 4);
        return projectionType;
    }

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        projection[0] = fovy;
        projection[1] = aspectRatio;
        projection[2] = near;
        projection[3] = far;
        projectionType = PERSPECTIVE;
    }
}
