/*
 * Immutable triple of dictionary id, key and value, fixed by the constructor and read through
 * getters.
 */
package ai.digital.deploy.sql.model;

public class DictionaryWithValueView {
    private final String dictionaryId;
    private final String key;
    private final String value;

    public DictionaryWithValueView(String dictionaryId, String key, String value) {
        this.dictionaryId = dictionaryId;
        this.key = key;
        this.value = value;
    }

    public String getDictionaryId() {
        return dictionaryId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // The value is printed in full, so anything that prints this object shows whatever the
        // dictionary holds for the key.
        return "DictionaryWithValueView{" + "dictionaryId=" + dictionaryId + ", " + "key=" + key + ", " + "value=" + value + "}";
    }
}
