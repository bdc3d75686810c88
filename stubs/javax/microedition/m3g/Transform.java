/*
 * Stand-in for the phone's M3G (JSR 184) Transform: a 4x4 float matrix, row-major.
 */
package javax.microedition.m3g;

/**
 * Keeps a row-major 4x4 matrix; each post-call multiplies a new matrix in on the right.
 */
public class Transform {

    private final float[] matrix = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            matrix[i] = (i % 5 == 0) ? 1 : 0;
        }
    }

    public void set(Transform transform) {
        System.arraycopy(transform.matrix, 0, matrix, 0, 16);
    }

    public void set(float[] matrix) {
        System.arraycopy(matrix, 0, this.matrix, 0, 16);
    }

    public void get(float[] matrix) {
        System.arraycopy(this.matrix, 0, matrix, 0, 16);
    }

    public void postMultiply(Transform transform) {
        postMultiply(transform.matrix);
    }

    public void postTranslate(float tx, float ty, float tz) {
        postMultiply(new float[] {
            1, 0, 0, tx,
            0, 1, 0, ty,
            0, 0, 1, tz,
            0, 0, 0, 1});
    }

    public void postScale(float sx, float sy, float sz) {
        postMultiply(new float[] {
            sx, 0, 0, 0,
            0, sy, 0, 0,
            0, 0, sz, 0,
            0, 0, 0, 1});
    }

    /**
     * Rotates by the angle in degrees about the normalised axis; a zero axis leaves the matrix as
     * it is.
     */
    public void postRotate(float angle, float ax, float ay, float az) {
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis returns quietly here, unlike M3G, which throws IllegalArgumentException when
        // the axis is zero and the angle is not.
        if (length == 0) {
            return;
        }
        float x = ax / length, y = ay / length, z = az / length;
        double radians = Math.toRadians(angle);
        float c = (float) Math.cos(radians), s = (float) Math.sin(radians), t = 1 - c;
        postMultiply(new float[] {
            t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0,
            0, 0, 0, 1});
    }

    private void postMultiply(float[] right) {
        float[] product = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                for (int k = 0; k < 4; k++) {
                    product[row * 4 + column] += matrix[row * 4 + k] * right[k * 4 + column];
                }
            }
        }
        System.arraycopy(product, 0, matrix, 0, 16);
    }
}
