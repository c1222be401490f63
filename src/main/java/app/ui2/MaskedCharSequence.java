/*
 * Presents any text as a run of '*' of the same length; source must be set before use, because
 * length reads it directly.
 */
package app.ui2;

public final class MaskedCharSequence implements CharSequence {

    public CharSequence source;

    @Override
    public final char charAt(int index) {
        return '*';
    }

    @Override
    public final int length() {
        return source.length();
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return source.subSequence(start, end);
    }
}
