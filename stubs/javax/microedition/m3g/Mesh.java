/*
 * Stand-in for the phone's M3G (JSR 184) Mesh: one submesh, which starts with an Appearance of its
 * own. No geometry.
 */
package javax.microedition.m3g;

public class Mesh extends Node {

    private final Appearance[] appearances = {new Appearance()};

    public Appearance getAppearance(int index) {
        return appearances[index];
    }

    public void setAppearance(int index, Appearance appearance) {
        appearances[index] = appearance;
    }
}
