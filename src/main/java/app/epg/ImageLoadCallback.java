/*
 * Receives a bitmap that Glide has loaded and shows it with a fade-in, with kind choosing the
 * view: kinds 0 and 1 both set the channel guide fragment's currentImage, and any other kind sets
 * the player fragment's channelImage. The fragment passed in must match the kind, because each
 * branch casts it without a check and a mismatch throws ClassCastException.
 */
package app.epg;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import app.ui.EitvMediaPlayerFragment;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telraren.vntplay.R;

public final class ImageLoadCallback extends CustomTarget<Bitmap> {
    public final Fragment fragment;
    public final int kind;

    public ImageLoadCallback(int kind,Fragment fragment){
        this.kind=kind;
        this.fragment=fragment;
    }

    @Override
    public final void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> transition) {
        switch(kind) {
            case 0:
                ((ChannelEpgFragment)fragment).currentImage.setImageBitmap(loadedImage);
                ((ChannelEpgFragment)fragment).currentImage.setAnimation(AnimationUtils.loadAnimation(((ChannelEpgFragment)fragment).requireContext(), R.anim.fadein));
                break;
            case 1:
                ((ChannelEpgFragment)fragment).currentImage.setImageBitmap(loadedImage);
                ((ChannelEpgFragment)fragment).currentImage.setAnimation(AnimationUtils.loadAnimation(((ChannelEpgFragment)fragment).requireContext(), R.anim.fadein));
                break;
            default:
                ((EitvMediaPlayerFragment)fragment).channelImage.setImageBitmap(loadedImage);
                ((EitvMediaPlayerFragment)fragment).channelImage.setAnimation(AnimationUtils.loadAnimation(((EitvMediaPlayerFragment)fragment).context, R.anim.fadein));
                // The player artwork is replaced only when audioOnly is set. Failures are printed
                // and swallowed, so the bitmap already shown stays.
                if (((EitvMediaPlayerFragment)fragment).audioOnly) {
                    try {
                        Drawable defaultArtwork = new BitmapDrawable(((EitvMediaPlayerFragment)fragment).getResources(), loadedImage);
                        ((EitvMediaPlayerFragment)fragment).playerView.setDefaultArtwork(defaultArtwork);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    /**
     * Clearing does nothing, so the views keep the last bitmap that was set.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }
}
