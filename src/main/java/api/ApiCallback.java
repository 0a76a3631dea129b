package api;

import config.AdLog;
import config.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A successful answer with a body goes to onSuccess, and then to onUpdate or onUpdateDeferred when
 * it says the settings changed. Anything else goes to onFailure.
 */
public abstract class ApiCallback<T> implements Callback<ApiResponse<T>> {

    /**
     * Runs before the update hooks, so the answer's data is handled before any settings change.
     */
    protected abstract void onSuccess(ApiResponse<T> response, Response rawResponse);

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        ApiResponse<T> body = response.body();
        if (!response.isSuccessful() || body == null) {
            // A non-2xx code or a null body counts as failure, and the Throwable carries the HTTP
            // code.
            onFailure(call, new Throwable("Bad answer " + response.code()));
            return;
        }
        onSuccess(body, response);
        // Any update value other than 1 or 2 calls neither hook.
        if (body.update == 1) {
            onUpdate();
        } else if (body.update == 2) {
            onUpdateDeferred();
        }
    }

    /**
     * By default this only logs at level 2. Subclasses override it to react.
     */
    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        AdLog.log(2, "request failed " + t.getMessage());
    }

    public void onUpdate() {
    }

    public void onUpdateDeferred() {
    }
}
