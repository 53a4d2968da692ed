/*
 * Describes one function number loaded from configuration: the byte-protocol and JSON function
 * numbers, a mode value, a repeat-row-number string and stock-index flags, plus three lists of
 * nested entries for inputs, outputs and out-sets. Each nested entry pairs names with a type
 * string and a length; InputBean adds a default value and OutPutBean an unsigned flag. All fields
 * are public and every accessor reads or writes a field directly, with no validation or copying.
 * As a result, the lists are shared with whoever set them and stay null until set.
 */
package com.android.jalvirex.framework.config;

public class FunctionBean {
    public String byteFuncNo;
    /**
     * Ordered request input entries; null until setInputs is called, and the list reference is
     * kept exactly as given, so later changes through the caller's list show here.
     */
    public java.util.ArrayList<com.android.jalvirex.framework.config.FunctionBean.InputBean> inputs;
    public boolean isStockIndex;
    public String jsonFuncNo;
    /**
     * Mode is a bare int; no values are defined or checked here, and it reads 0 until set.
     */
    public int mode;
    public java.util.ArrayList<com.android.jalvirex.framework.config.FunctionBean.OutPutBean> outPuts;
    public java.util.ArrayList<com.android.jalvirex.framework.config.FunctionBean.OutSetBean> outsets;
    /**
     * Kept as a String and not parsed to a number here.
     */
    public String repeatRowNum;
    public boolean stockIndex;
    public String getByteFuncNo() {
        return byteFuncNo;
    }
    public java.util.ArrayList<com.android.jalvirex.framework.config.FunctionBean.InputBean> getInputs() {
        return inputs;
    }
    public String getJsonFuncNo() {
        return jsonFuncNo;
    }
    public int getMode() {
        return mode;
    }
    public java.util.ArrayList<com.android.jalvirex.framework.config.FunctionBean.OutPutBean> getOutPuts() {
        return outPuts;
    }
    public java.util.ArrayList<com.android.jalvirex.framework.config.FunctionBean.OutSetBean> getOutsets() {
        return outsets;
    }
    public String getRepeatRowNum() {
        return repeatRowNum;
    }
    public boolean isStockIndex() {
        return stockIndex;
    }
    public void setByteFuncNo(String p0) {
        this.byteFuncNo = p0;
    }
    public void setInputs(java.util.ArrayList<com.android.jalvirex.framework.config.FunctionBean.InputBean> p0) {
        this.inputs = p0;
    }
    public void setIsStockIndex(boolean p0) {
        this.isStockIndex = p0;
    }
    public void setJsonFuncNo(String p0) {
        this.jsonFuncNo = p0;
    }
    public void setMode(int p0) {
        this.mode = p0;
    }
    public void setOutPuts(java.util.ArrayList<com.android.jalvirex.framework.config.FunctionBean.OutPutBean> p0) {
        this.outPuts = p0;
    }
    public void setOutsets(java.util.ArrayList<com.android.jalvirex.framework.config.FunctionBean.OutSetBean> p0) {
        this.outsets = p0;
    }
    public void setRepeatRowNum(String p0) {
        this.repeatRowNum = p0;
    }

    /**
     * One request input: byte-side and JSON-side names, a type string, a length and a default
     * value string. byteName and description have setters but no getters, so readers use the
     * public fields.
     */
    public static class InputBean {
        public String byteName;
        public String defaultValue;
        public String description;
        public String jsonName;
        public int length;
        public String type;
        public String getDefaultValue() {
            return defaultValue;
        }
        public String getJsonName() {
            return jsonName;
        }
        public int getLength() {
            return length;
        }
        public String getType() {
            return type;
        }
        public void setByteName(String p0) {
            this.byteName = p0;
        }
        public void setDefaultValue(String p0) {
            this.defaultValue = p0;
        }
        public void setDescription(String p0) {
            this.description = p0;
        }
        public void setJsonName(String p0) {
            this.jsonName = p0;
        }
        public void setLength(int p0) {
            this.length = p0;
        }
        public void setType(String p0) {
            this.type = p0;
        }
    }

    /**
     * One response output: byte-side and JSON-side names, a type string, a length and an unsigned
     * flag that reads false when never set.
     */
    public static class OutPutBean {
        public String byteName;
        public String description;
        public String jsonName;
        public int length;
        public String type;
        public boolean unsign;
        public String getJsonName() {
            return jsonName;
        }
        public int getLength() {
            return length;
        }
        public String getType() {
            return type;
        }
        public boolean isUnsign() {
            return unsign;
        }
        public void setByteName(String p0) {
            this.byteName = p0;
        }
        public void setDescription(String p0) {
            this.description = p0;
        }
        public void setJsonName(String p0) {
            this.jsonName = p0;
        }
        public void setLength(int p0) {
            this.length = p0;
        }
        public void setType(String p0) {
            this.type = p0;
        }
        public void setUnsign(boolean p0) {
            this.unsign = p0;
        }
    }

    /**
     * One out-set entry, described only by name, type string, length and description; unlike the
     * input and output entries, it has no byte/JSON name pair.
     */
    public static class OutSetBean {
        public String description;
        public int length;
        public String name;
        public String type;
        public int getLength() {
            return length;
        }
        public String getName() {
            return name;
        }
        public String getType() {
            return type;
        }
        public void setDescription(String p0) {
            this.description = p0;
        }
        public void setLength(int p0) {
            this.length = p0;
        }
        public void setName(String p0) {
            this.name = p0;
        }
        public void setType(String p0) {
            this.type = p0;
        }
    }
}
