/*
 * Retrofit callback that acts on its code: with code 15 and a GeneralMedia body, the media's info
 * is added to the target, which must then be a MediaRowLoader. Other codes and bodies are ignored.
 */
package callbacks;

import com.telraren.eitvcloudapi.model.GeneralMedia;

import app.browse.MediaRowLoader;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answers a request on behalf of a row loader. Code 15: a slider item's media, appended to the
 * loader's row. A failed request adds nothing.
 */
public final class RequestCallback implements Callback<Object> {
    public final Object target;
    public final int code;

    public RequestCallback(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The target is cast only after both the code check and the body check pass.
        if (code == 15 && response.body() instanceof GeneralMedia) {
            ((MediaRowLoader) target).mediaAdapter.add(((GeneralMedia) response.body()).info);
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
    }
}
