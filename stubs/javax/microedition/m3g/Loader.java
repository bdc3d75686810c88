/*
 * Stand-in for the phone's M3G (JSR 184) Loader. It reads the M3G file layout only as far as the
 * game needs: uncompressed sections, and of each object its type and user ID. Appearance, Camera,
 * Mesh, SkinnedMesh and World are made; every node read is put into the first World. Geometry and
 * animation data are not read.
 */
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Adler32;

public class Loader {

    private static final byte[] IDENTIFIER = {
        (byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};

    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("No such resource: " + name);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1;) {
            bytes.write(chunk, 0, n);
        }
        in.close();

        List<Object3D> objects = new ArrayList<Object3D>();
        ByteBuffer file = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        try {
            byte[] identifier = new byte[IDENTIFIER.length];
            file.get(identifier);
            if (!Arrays.equals(identifier, IDENTIFIER)) {
                throw new IOException("Not an M3G file: " + name);
            }
            while (file.hasRemaining()) {
                readSection(file, objects);
            }
        } catch (RuntimeException e) {
            throw new IOException("Not an M3G file: " + name);
        }

        World world = null;
        for (Object3D object : objects) {
            if (object instanceof World) {
                world = (World) object;
                break;
            }
        }
        for (Object3D object : objects) {
            if (world != null && object != world && object instanceof Node) {
                world.addChild((Node) object);
            }
        }
        // Every object made is returned, whereas the JSR 184 Loader returns only the root-level
        // objects, the ones no other loaded object refers to.
        return objects.toArray(new Object3D[objects.size()]);
    }

    private static void readSection(ByteBuffer file, List<Object3D> objects) throws IOException {
        int start = file.position();
        int compression = file.get();
        int totalLength = file.getInt();
        int objectsLength = file.getInt();
        int objectsEnd = file.position() + objectsLength;
        if (compression != 0) {
            // JSR 184 files may hold zlib-compressed sections (scheme 1), which the real Loader
            // inflates; this stub throws for them.
            throw new IOException("Compressed sections are not read");
        }
        while (file.position() < objectsEnd) {
            int type = file.get() & 0xFF;
            int length = file.getInt();
            int next = file.position() + length;
            Object3D object = create(type);
            if (object != null) {
                object.userID = file.getInt();
                objects.add(object);
            }
            file.position(next);
        }
        Adler32 checksum = new Adler32();
        checksum.update(file.array(), start, totalLength - 4);
        file.position(start + totalLength - 4);
        if ((int) checksum.getValue() != file.getInt()) {
            throw new IOException("Section checksum does not match");
        }
    }

    private static Object3D create(int type) {
        switch (type) {
            case 3:
                return new Appearance();
            case 5:
                return new Camera();
            case 14:
                return new Mesh();
            case 16:
                return new SkinnedMesh();
            case 22:
                return new World();
            default:
                return null;
        }
    }
}
