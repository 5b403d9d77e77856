/*
 * Immutable row for one placeholder: a key with its value and the dictionary, environment and host
 * ids it belongs to, all fixed at construction.
 */
package ai.digital.deploy.sql.model;

public class ResolvedPlaceholderView {
    private final String key;
    private final String value;
    private final String dictionaryId;
    private final String environmentId;
    private final String hostId;

    /**
     * Five String parameters in the order key, value, dictionaryId, environmentId, hostId; the
     * compiler cannot catch a swapped pair, so callers must keep this order.
     */
    public ResolvedPlaceholderView(String key, String value, String dictionaryId, String environmentId, String hostId) {
        this.key = key;
        this.value = value;
        this.dictionaryId = dictionaryId;
        this.environmentId = environmentId;
        this.hostId = hostId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getDictionaryId() {
        return dictionaryId;
    }

    public String getEnvironmentId() {
        return environmentId;
    }

    public String getHostId() {
        return hostId;
    }

    @Override
    public String toString() {
        return "ResolvedPlaceholderView{" + "key=" + key + ", " + "value=" + value + ", " + "dictionaryId=" + dictionaryId + ", " + "environmentId=" + environmentId + ", " + "hostId=" + hostId + "}";
    }
}
