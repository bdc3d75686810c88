/*
 * Stand-in for the phone's M3G (JSR 184) SkinnedMesh: a Mesh with no skeleton.
 */
package javax.microedition.m3g;

public class SkinnedMesh extends Mesh {
}
