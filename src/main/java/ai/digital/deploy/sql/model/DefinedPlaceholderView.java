/*
 * Immutable pair of a placeholder key and a configuration item id, set in the constructor;
 * toString prints both, showing null for a missing one.
 */
package ai.digital.deploy.sql.model;

public class DefinedPlaceholderView {
    private final String key;
    private final String ciId;

    public DefinedPlaceholderView(String key, String ciId) {
        this.key = key;
        this.ciId = ciId;
    }

    public String getKey() {
        return key;
    }

    public String getCiId() {
        return ciId;
    }

    @Override
    public String toString() {
        return "DefinedPlaceholderView{" + "key=" + key + ", " + "ciId=" + ciId + "}";
    }
}
