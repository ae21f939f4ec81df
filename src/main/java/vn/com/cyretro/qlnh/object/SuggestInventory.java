/*
 * Gson maps the JSON keys confidence, suggest_item, support and tuple onto two floats and two
 * string lists. A missing key leaves its float at 0 and its list null, so the lists need a null
 * check before use.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuggestInventory {
    @SerializedName("confidence")
    private float confidence;
    /**
     * The JSON key is singular while the field is plural; the annotation keeps them linked.
     */
    @SerializedName("suggest_item")
    private List<String> suggestItems;
    @SerializedName("support")
    private float support;
    @SerializedName("tuple")
    private List<String> tuples;

    public float getConfidence() {
        return confidence;
    }

    public List<String> getSuggestItems() {
        return suggestItems;
    }

    public float getSupport() {
        return support;
    }

    public List<String> getTuples() {
        return tuples;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public void setSuggestItems(List<String> suggestItems) {
        this.suggestItems = suggestItems;
    }

    public void setSupport(float support) {
        this.support = support;
    }

    public void setTuples(List<String> tuples) {
        this.tuples = tuples;
    }
}
