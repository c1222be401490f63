/*
 * Receives a bitmap from the image loader and places it in the fragment's channel cover ImageView
 * with a fade-in animation. The fragment is held only to get a Context for loading the animation.
 */
package player.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telraren.vntplay.R;


/**
 * Glide target that shows the loaded channel image with a fade-in.
 */
public final class CoverImageTarget extends CustomTarget<Bitmap> {
    public final YouTubePlayerFragment fragment;
    public final ImageView imageView;

    public CoverImageTarget(YouTubePlayerFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        imageView.setImageBitmap(bitmap);
        // The animation is attached after the bitmap is set, so the new image is what fades in.
        imageView.setAnimation(AnimationUtils.loadAnimation(fragment.getContext(), R.anim.fadein));
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }
}
