/*
 * Each call wraps the current text in a fresh MaskedCharSequence, so the field shows one star per
 * character while the underlying text stays unchanged.
 */
package app.ui2;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Convert password to stars transformation.
 */
public final class MaskTransformationMethod extends PasswordTransformationMethod {

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        MaskedCharSequence masked = new MaskedCharSequence();
        masked.source = source;
        return masked;
    }
}
