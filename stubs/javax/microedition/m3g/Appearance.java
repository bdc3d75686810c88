/*
 * Stand-in for the phone's M3G (JSR 184) Appearance: it holds no material or texture.
 */
package javax.microedition.m3g;

public class Appearance extends Object3D {
}
