package com.android.jalvirex.framework.config;

public class FunctionBean {
    public String byteFuncNo;
    public java.util.ArrayList<com.android.jalvirex.framework.config.FunctionBean.InputBean> inputs;
    public boolean isStockIndex;
    public String jsonFuncNo;
    public int mode;
    public Object outPuts;
    public Object outsets;
    public String repeatRowNum;
    public Object stockIndex;
    public Object getByteFuncNo() {
        return null;
    }
    public Object getInputs() {
        return null;
    }
    public Object getJsonFuncNo() {
        return null;
    }
    public Object getMode() {
        return null;
    }
    public java.util.ArrayList<com.android.jalvirex.framework.config.FunctionBean.OutPutBean> getOutPuts() {
        return null;
    }
    public java.util.ArrayList<com.android.jalvirex.framework.config.FunctionBean.OutSetBean> getOutsets() {
        return null;
    }
    public Object getRepeatRowNum() {
        return null;
    }
    public boolean isStockIndex() {
        return false;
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
    }
    public void setOutsets(java.util.ArrayList<com.android.jalvirex.framework.config.FunctionBean.OutSetBean> p0) {
    }
    public void setRepeatRowNum(String p0) {
        this.repeatRowNum = p0;
    }

    public static class InputBean {
        public String byteName;
        public String defaultValue;
        public String description;
        public String jsonName;
        public int length;
        public String type;
        public Object getDefaultValue() {
            return null;
        }
        public Object getJsonName() {
            return null;
        }
        public Object getLength() {
            return null;
        }
        public Object getType() {
            return null;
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

    public static class OutPutBean {
        public String byteName;
        public String description;
        public String jsonName;
        public int length;
        public String type;
        public Object unsign;
        public Object getJsonName() {
            return null;
        }
        public Object getLength() {
            return null;
        }
        public Object getType() {
            return null;
        }
        public boolean isUnsign() {
            return false;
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
        }
    }

    public static class OutSetBean {
        public String description;
        public int length;
        public String name;
        public String type;
        public Object getLength() {
            return null;
        }
        public Object getName() {
            return null;
        }
        public Object getType() {
            return null;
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
