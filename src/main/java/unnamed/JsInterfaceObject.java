/*
 * Exposes a Java object's @JavascriptInterface methods to a web page through prompt. getScript
 * builds a script defining window.<interfaceName> with one function per method name, each sending
 * its call as JSON and returning whatever prompt yields. On the Java side, isValidMessage and
 * parse recognize such text, getInterfaceName picks the target object, and handle reflects onto
 * the matching method after converting the JSON arguments to its parameter types.
 */
package unnamed;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 低版本系统上代替addJavascriptInterface的js接口：注入的脚本把接口方法的调用
 * 通过prompt传成 {"obj":接口名,"func":方法名,"args":[参数]} ，再反射调用Java对象的同名方法
 */
public class JsInterfaceObject {

    /**
     * These keys must match between the generated script and parse, getInterfaceName and handle.
     */
    private static final String KEY_OBJ = "obj";
    private static final String KEY_FUNC = "func";
    private static final String KEY_ARGS = "args";

    private final Object interfaceObj;
    private final String interfaceName;

    public JsInterfaceObject(Object interfaceObj, String interfaceName) {
        this.interfaceObj = interfaceObj;
        this.interfaceName = interfaceName;
    }

    /**
     * 在页面中定义 window[接口名]，每个可供js调用的方法都通过prompt转给Java
     */
    public String getScript() {
        // For interface "app" with methods a and b the result is
        // window.app={a:function(){...},b:function(){...}}; with each body sending
        // {obj:'app',func:'a',args:[...]}; names are inserted as they are.
        StringBuilder sb = new StringBuilder();
        sb.append("window.").append(interfaceName).append("={");
        boolean first = true;
        for (String name : getMethodNames()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append(name).append(":function(){")
                    .append("return prompt(JSON.stringify({")
                    .append(KEY_OBJ).append(":'").append(interfaceName).append("',")
                    .append(KEY_FUNC).append(":'").append(name).append("',")
                    .append(KEY_ARGS).append(":Array.prototype.slice.call(arguments)}));}");
        }
        sb.append("};");
        return sb.toString();
    }

    /**
     * The LinkedHashSet gives overloaded methods one shared JS function; order follows getMethods,
     * which Java does not specify. A null object yields an empty set, so the script defines an
     * empty object.
     */
    private Set<String> getMethodNames() {
        Set<String> names = new LinkedHashSet<String>();
        if (interfaceObj == null) {
            return names;
        }
        for (Method method : interfaceObj.getClass().getMethods()) {
            if (isCallable(method)) {
                names.add(method.getName());
            }
        }
        return names;
    }

    /**
     * getMethods already lists only public methods, inherited ones included; Object's own methods
     * are excluded and the JavascriptInterface annotation is required.
     */
    private static boolean isCallable(Method method) {
        return Modifier.isPublic(method.getModifiers())
                && method.getDeclaringClass() != Object.class
                && method.isAnnotationPresent(JavascriptInterface.class);
    }

    /**
     * prompt的内容是否为注入的接口发出的调用
     */
    public static boolean isValidMessage(String message) {
        // Only obj and func are required; args may be absent.
        JSONObject json = parse(message);
        return json != null && json.has(KEY_OBJ) && json.has(KEY_FUNC);
    }

    public static JSONObject parse(String message) {
        // Only text starting with "{" is parsed, and invalid JSON yields null instead of an
        // exception, so ordinary prompt text is rejected quietly.
        if (message == null || !message.startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(message);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getInterfaceName(JSONObject json) {
        if (json == null || !json.has(KEY_OBJ)) {
            return null;
        }
        return json.optString(KEY_OBJ, null);
    }

    /**
     * 调用接口对象上参数个数相同的同名方法
     *
     * @return 方法的返回值（转为字符串），没有返回值或调用失败时为空串
     */
    public String handle(WebView view, JSONObject json) {
        // Only name and parameter count are matched, so among overloads of equal arity the first
        // one getMethods returns is used. An empty string results from a null object or JSON, no
        // match, a null or void return, or any failure, which is logged.
        if (interfaceObj == null || json == null) {
            return "";
        }
        String func = json.optString(KEY_FUNC);
        JSONArray args = json.optJSONArray(KEY_ARGS);
        // A missing args array counts as zero arguments, so only no-parameter methods can match
        // and convertArgs never reads args.
        int argCount = args == null ? 0 : args.length();
        for (Method method : interfaceObj.getClass().getMethods()) {
            if (!isCallable(method) || !method.getName().equals(func)
                    || method.getParameterTypes().length != argCount) {
                continue;
            }
            try {
                Object[] values = convertArgs(method.getParameterTypes(), args);
                Object result = method.invoke(interfaceObj, values);
                return result == null ? "" : result.toString();
            } catch (Exception e) {
                Logger2.error("JsInterfaceObject", interfaceName + "." + func + " error:" + e);
                return "";
            }
        }
        return "";
    }

    private static Object[] convertArgs(Class<?>[] types, JSONArray args) throws JSONException {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            // A JSON null becomes null for object parameters and a zero or false default for
            // primitives, since invoke rejects null for a primitive.
            if (args.isNull(i)) {
                values[i] = type.isPrimitive() ? defaultValue(type) : null;
            } else if (type == String.class) {
                values[i] = args.getString(i);
            } else if (type == int.class || type == Integer.class) {
                values[i] = args.getInt(i);
            } else if (type == long.class || type == Long.class) {
                values[i] = args.getLong(i);
            } else if (type == double.class || type == Double.class) {
                values[i] = args.getDouble(i);
            } else if (type == float.class || type == Float.class) {
                // JSONArray has no float getter, so the double is narrowed.
                values[i] = (float) args.getDouble(i);
            } else if (type == boolean.class || type == Boolean.class) {
                values[i] = args.getBoolean(i);
            } else {
                // Any other parameter type receives the raw JSON value; if it does not fit, invoke
                // throws and handle returns "".
                values[i] = args.get(i);
            }
        }
        return values;
    }

    /**
     * Any primitive not listed, int included, gets Integer 0.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == float.class) {
            return 0f;
        }
        return 0;
    }
}
