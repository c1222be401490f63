/*
 * One class serves as both kinds of Glide encoder, with type choosing the branch: plainEncoder
 * uses 0 and resourceEncoder uses 1. Every branch of p returns false without writing to the
 * stream, and getId gives the same value for any type.
 */
package resource;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.BufferedOutputStream;

public final class SimpleEncoder implements Encoder, ResourceEncoder {
    public static final SimpleEncoder plainEncoder = new SimpleEncoder(0);
    public static final SimpleEncoder resourceEncoder = new SimpleEncoder(1);
    public final int type;

    public SimpleEncoder(int i) {
        this.type = i;
    }

    public final boolean p(Object obj, BufferedOutputStream bufferedOutputStream) {
        switch (type) {
            case 0:
                return false;
            default:
                // Only a type other than 0 casts obj, so for those instances an argument that is
                // not a Resource throws ClassCastException.
                Resource resource = (Resource) obj;
                return false;
        }
    }

    public final String getId() {
        switch (type) {
            case 0:
            default:
                return "";
        }
    }
}
