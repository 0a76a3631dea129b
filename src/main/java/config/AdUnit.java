/*
 * One ad unit of a network, read by Gson from JSON.
 */
package config;

import com.google.gson.annotations.SerializedName;

public class AdUnit {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public String price;
}
