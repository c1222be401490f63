/*
 * Describes one run of the input text with a mode and an ECI, reading its characters from the
 * encoder held by the SegmentList in order to measure or print the run.
 */
package encoder.minimal;

import appset.SegmentList;

import com.google.android.exoplayer2.text.e_2;

import encoding.EciEncoderSet;

import qrcode.Mode;

public final class Segment {
    public final SegmentList source;
    public final Mode mode;
    public final int start;
    public final int eci;
    public final int length;

    public Segment(final SegmentList source, final Mode mode, final int start, final int eci, final int length) {
        this.source = source;
        this.mode = mode;
        this.start = start;
        this.eci = eci;
        this.length = length;
    }

    public final int byteLength() {
        // BYTE runs count bytes in the charset chosen by eci, so a character that encodes to two
        // bytes counts as 2; other modes count characters.
        if (mode == Mode.BYTE) {
            final var in = (e_2) source.encoder;
            final var encoding = ((EciEncoderSet) in.d_3).encoders[eci];
            return ((String)in.c).substring(start, start + length).getBytes(encoding.charset()).length;
        } else {
            return length;
        }
    }

    @Override
    public final String toString() {
        final var in = (e_2) source.encoder;
        final var sb = new StringBuilder();
        sb.append(mode);
        sb.append('(');
        // ECI runs print the charset's display name instead of their text.
        if (mode == Mode.ECI) {
            final var encoding = ((EciEncoderSet) in.d_3).encoders[eci];
            sb.append(encoding.charset().displayName());
        } else {
            final var data = ((String)in.c).substring(start, start + length);
            final var clean = new StringBuilder();
            // Characters outside printable ASCII, 0x20 to 0x7e, become '.', so "A\nB" prints as
            // A.B.
            for (var i = 0; i < data.length(); i += 1) clean.append(data.charAt(i) >= 0x20 && data.charAt(i) <= 0x7e ? data.charAt(i) : '.');
            sb.append(clean.toString());
        }
        sb.append(')');
        return sb.toString();
    }
}
