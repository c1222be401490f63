/*
 * Lays out keyed entries in a Parcel. Each entry is a size int, then a key int, then its body.
 * beginEntry writes a zero size and the key, and it back-fills the previous entry's size once the
 * next entry starts. seekKey walks entries from position by their sizes until it finds a key. nest
 * makes a child over the current entry's body that shares the three IntHolder caches.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import app.util.IntHolder;

/**
 * Reads and writes keyed entries in a {@link Parcel}.
 */
public final class ParcelWriter extends ParcelWriterBase {
    public final Parcel parcel;

    public final int start;
    public final int end;
    public final String indent;

    public int position;
    public int nextKey;
    public int currentKey;
    public final SparseIntArray positions;

    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new IntHolder(0), new IntHolder(0), new IntHolder(0));
    }

    public ParcelWriter(Parcel parcel, int start, int end, String indent,
            IntHolder readCache, IntHolder writeCache, IntHolder classCache) {
        super(readCache, writeCache, classCache);
        positions = new SparseIntArray();
        // -1 means no entry has been started or read yet. beginEntry then skips the size patch.
        nextKey = currentKey = -1;
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        position = start;
        this.indent = indent;
    }

    @Override
    public final ParcelWriter nest() {
        // After a seek, position is the end of the entry just read, so the child spans from the
        // parcel's current position to that end. If nothing was scanned, it keeps the parent's
        // end.
        return new ParcelWriter(parcel, parcel.dataPosition(), position == start ? end : position,
                indent + "  ", readCache, writeCache, classCache);
    }

    @Override
    public final boolean seekKey(int key) {
        // Each entry starts with its total size followed by its key.
        while (position < end) {
            int cmp = nextKey;
            if (cmp == key) {
                return true;
            }
            // Keys are ordered by their decimal text. Seeking 9 past key 10 keeps scanning,
            // because "10" sorts before "9". Key -1 also sorts before any non-negative key.
            if (String.valueOf(cmp).compareTo(String.valueOf(key)) > 0) {
                return false;
            }
            parcel.setDataPosition(position);
            int size = parcel.readInt();
            nextKey = parcel.readInt();
            // The size includes the two header ints, so this lands on the next entry's size. The
            // parcel is left just after the key that was read, at the start of that entry's body.
            position += size;
        }
        return nextKey == key;
    }

    @Override
    public final void beginEntry(int key) {
        // Patch the size of the previous entry before starting a new one.
        final int prevKey = currentKey;
        if (prevKey >= 0) {
            final int prevPos = positions.get(prevKey);
            final int curPos = parcel.dataPosition();
            parcel.setDataPosition(prevPos);
            // Writes the distance from the previous entry's size int to here. That covers the
            // 8-byte header plus the body.
            parcel.writeInt(curPos - prevPos);
            parcel.setDataPosition(curPos);
        }
        currentKey = key;
        positions.put(key, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(key);
    }
}
