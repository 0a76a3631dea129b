package config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetworkConfig {
    @SerializedName("networks")
    public List<AdNetwork> networks;

    @SerializedName("log")
    public int logLevel;

    @SerializedName("timeout")
    public int timeout;

    @SerializedName("event_listener")
    public String eventListener;

    /**
     * Returns the units of the first network whose id matches; null when networks is absent or no
     * match exists. A null id throws.
     */
    public List<AdUnit> getEntriesFor(String name) {
        if (networks == null) {
            return null;
        }

        for (AdNetwork network : networks) {

            if (name.equals(network.id)) {
                return network.units;
            }

        }

        return null;
    }

    /**
     * Largest ad unit list across networks; 0 when networks is null, empty, or all lists are null.
     */
    public int getMaxEntryCount() {
        int max = 0;

        if (networks == null) {
            return max;
        }

        for (AdNetwork network : networks) {

            if ((network.units != null) && (network.units.size() > max)) {
                max = network.units.size();
            }

        }

        return max;
    }
}
