package config;

/**
 * The ad settings as the app ships them: the NetworkConfig is the answer's data.
 */
public class ConfigResponse extends ApiResponse<NetworkConfig> {

    /**
     * Null when the shipped JSON has no data.
     */
    public NetworkConfig getConfig() {
        return data;
    }
}
