package player.ui;

import android.graphics.Bitmap;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.telraren.vntplay.R;

import images.ImageTarget;

/**
 * Glide target that shows the loaded channel image with a fade-in.
 */
public final class CoverImageTarget extends ImageTarget {
    public final YouTubePlayerFragment fragment;
    public final ImageView imageView;

    public CoverImageTarget(YouTubePlayerFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public final void onResourceReady(Object resource, GlideAnimation animation) {
        // The cast assumes a bitmap was requested; any other resource type throws
        // ClassCastException.
        Bitmap bitmap = (Bitmap) resource;
        ImageView imageView = this.imageView;
        imageView.setImageBitmap(bitmap);
        // The fade-in is attached after the bitmap is set, so it applies to the new image.
        imageView.setAnimation(AnimationUtils.loadAnimation(fragment.N0(), R.anim.fadein));
    }
}
