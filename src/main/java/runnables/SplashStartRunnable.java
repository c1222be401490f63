package runnables;

import com.telraren.eitvcloudapi.network.HttpRequester;

import retrofit2.Callback;

/**
 * The splash screen's hand-off after its 2-second delay: asks the server for the instance; the
 * answer comes back to the splash screen's onResponse.
 */
public final class SplashStartRunnable implements Runnable {
    public final Object target;
    public final int mode;

    public SplashStartRunnable(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void run() {
        HttpRequester.requestInstanceInfo((Callback) target);
    }
}
