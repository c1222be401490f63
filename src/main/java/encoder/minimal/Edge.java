/*
 * Models one step in a chain of QR segments: its mode, its input range, its ECI, and a running
 * cost in bits that adds this step's cost to the previous edge's cost.
 */
package encoder.minimal;

import com.google.android.exoplayer2.text.e_2;

import encoding.EciEncoderSet;

import qrcode.Mode;
import qrcode.Version;

public final class Edge {
    public final Mode mode;
    public final int start;
    public final int eci;
    public final int size;
    public final Edge previous;
    public final int cost;

    public Edge(final e_2 in, final Mode mode,
         final int start, final int eci, final int size, final Edge previous, final Version options) {
        this.mode = mode;
        this.start = start;
        // Only BYTE edges take the given ECI; other edges inherit the previous edge's ECI, or use
        // the given one when they start the chain.
        this.eci = mode != Mode.BYTE && previous != null ? previous.eci : eci;
        this.size = size;
        this.previous = previous;

        var cost = previous != null ? previous.cost : 0;
        final var eciChange = mode == Mode.BYTE && previous == null && this.eci != 0 || previous != null && this.eci != previous.eci;
        if (previous == null || mode != previous.mode || eciChange) {
            // A header of 4 bits plus the count field is charged when the chain starts, when the
            // mode changes, or when the ECI switches, and a first BYTE edge with a nonzero ECI
            // counts as a switch.
            cost += 4 + mode.getCharacterCountBits(options);
        }
        switch (mode.ordinal()) {
            case 1:
                // 10 bits per 3, 7 bits per 2, 4 bits per 1
                cost += size == 1 ? 4 : size == 2 ? 7 : 10;
                break;
            case 2:
                // 11 bits per 2, 6 bits per 1
                cost += size != 1 ? 11 : 6;
                break;
            case 4:
                // 8 bits per 1
                final var encoding = ((EciEncoderSet) in.d_3).encoders[eci];
                // Cost follows the encoded byte count, so three characters that encode to four
                // bytes add 32 bits.
                cost += ((String)in.c).substring(start, start + size).getBytes(encoding.charset()).length * 8;
                if (eciChange) cost += 12;
                break;
            case 6:
                // 13 bits per 1
                cost += 13;
                break;
        }
        this.cost = cost;
    }
}
