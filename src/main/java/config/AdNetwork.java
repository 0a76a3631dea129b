/*
 * One ad network in the settings JSON, read by Gson through the SerializedName keys, with its
 * units.
 */
package config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdNetwork {
    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;

    @SerializedName("publisherId")
    public String publisherId;

    @SerializedName("units")
    public List<AdUnit> units;
}
