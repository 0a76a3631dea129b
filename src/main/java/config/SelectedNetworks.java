/*
 * The data of the select answer: the chosen networks' ids.
 */
package config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelectedNetworks {
    @SerializedName("network_ids")
    public List<String> networkIds;
}
