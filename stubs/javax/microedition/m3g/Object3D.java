/*
 * Stand-in for the phone's M3G (JSR 184) Object3D: a user ID and animate(). No animation data is
 * read, so animate() changes nothing.
 */
package javax.microedition.m3g;

public abstract class Object3D {

    int userID;

    public Object3D find(int userID) {
        return this.userID == userID ? this : null;
    }

    /**
     * Returns how long the animated state stays valid: always, since nothing is animated.
     */
    public int animate(int time) {
        return Integer.MAX_VALUE;
    }
}
