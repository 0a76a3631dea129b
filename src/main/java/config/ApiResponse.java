package config;

import com.google.gson.annotations.SerializedName;

/**
 * One answer of the ad server. update tells that the settings changed: 1 to apply them now, 2 to
 * apply them after the next ad is shown.
 */
public class ApiResponse<T> {
    @SerializedName("data")
    public T data;

    /**
     * When the JSON omits it, this stays 0, which calls neither update hook.
     */
    @SerializedName("update")
    public int update;
}
