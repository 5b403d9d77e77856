/*
 * Immutable record linking a placeholder key to an environment id and a dictionary id; the three
 * strings are fixed at construction and read through getters and toString.
 */
package ai.digital.deploy.sql.model;

public class DefinedPlaceholderReference {
    private final String key;
    private final String environmentId;
    private final String dictionaryId;

    /**
     * All three arguments are Strings, so a swapped order still compiles; nulls are kept and print
     * as null.
     */
    public DefinedPlaceholderReference(String key, String environmentId, String dictionaryId) {
        this.key = key;
        this.environmentId = environmentId;
        this.dictionaryId = dictionaryId;
    }

    public String getKey() {
        return key;
    }

    public String getEnvironmentId() {
        return environmentId;
    }

    public String getDictionaryId() {
        return dictionaryId;
    }

    @Override
    public String toString() {
        return "DefinedPlaceholderReference{" + "key=" + key + ", " + "environmentId=" + environmentId + ", " + "dictionaryId=" + dictionaryId + "}";
    }
}
