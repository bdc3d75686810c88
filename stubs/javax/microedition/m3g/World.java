/*
 * Stand-in for the phone's M3G (JSR 184) World: the nodes the Loader puts into it and the active
 * camera.
 */
package javax.microedition.m3g;

import java.util.ArrayList;
import java.util.List;

public class World extends Node {

    private final List<Node> children = new ArrayList<Node>();
    private Camera activeCamera;

    void addChild(Node child) {
        children.add(child);
    }

    public Object3D find(int userID) {
        Object3D found = super.find(userID);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = children.get(i).find(userID);
        }
        return found;
    }

    public void setActiveCamera(Camera camera) {
        activeCamera = camera;
    }
}
