/*
 * String-keyed multimap built through Builder. set replaces all values for a name with one value,
 * and add2 appends to the existing list. build() hands the builder's own map to the new object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringListMap {
    public Map<String, List<String>> values;

    public Map<String, List<String>> getValues() {
        return this.values;
    }

    /**
     * The map is taken by reference, so later builder calls still change the built object's
     * values.
     */
    public StringListMap(Builder builder) {
        this.values = builder.values;
    }

    public void setValues(Map<String, List<String>> map) {
        this.values = map;
    }

    public static final class Builder {
        public Map<String, List<String>> values = new HashMap<>();

        private void validate(String name, String value) {
            if (name == null) {
                throw new NullPointerException("name can not be null");
            }
            if (value == null) {
                throw new NullPointerException("value can not be null");
            }
        }

        /**
         * Unlike add2, this does not call validate, so a null name or value is stored as given.
         */
        public Builder set(String name, String value) {
            if (this.values.containsKey(name)) {
                this.values.remove(name);
            }
            List<String> arrayList = new ArrayList<>();
            arrayList.add(value);
            this.values.put(name, arrayList);
            return this;
        }

        /**
         * For example, add2("a","x") then add2("a","y") gives a=[x, y], and set("a","z")
         * afterwards gives a=[z].
         */
        public Builder add2(String name, String value) {
            validate(name, value);
            if (this.values.containsKey(name)) {
                // A key present with a null list gets a fresh list before the append, avoiding a
                // NullPointerException.
                if (this.values.get(name) == null) {
                    this.values.put(name, new ArrayList<>());
                }
                this.values.get(name).add(value);
            } else {
                List<String> arrayList = new ArrayList<>();
                arrayList.add(value);
                this.values.put(name, arrayList);
            }
            return this;
        }

        public StringListMap build() {
            return new StringListMap(this);
        }
    }
}
