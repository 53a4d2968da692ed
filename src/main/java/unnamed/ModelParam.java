/*
 * Holds a model id and sub id as public fields, both defaulting to 0.
 */
package unnamed;

public class ModelParam {

    public int modelId;
    public int subId;

    public int getModelId() {
        return modelId;
    }

    public int getSubId() {
        return subId;
    }
}
