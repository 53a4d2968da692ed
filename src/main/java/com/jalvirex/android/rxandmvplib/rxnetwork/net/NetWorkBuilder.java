/*
 * Turns an annotated service interface into a dynamic proxy whose method calls become network
 * requests returned as Flowable streams. On every call the proxy reads the method's SERVICE
 * annotation (url name, socket or HTTP, bizcode, funcNo, caching) and each parameter's annotations
 * (Param, Header, MapParam, MapHeader, ParamMap, HeaderMap) into one RequestBean of parameters and
 * headers. The type argument of the Flowable return type picks which INetWorkFactory call
 * MethodHandler makes. setUrlName and setNetFactory set shared state that proxies read at call
 * time: BaseUrl while parsing, the factory while invoking, which falls back to BaseNetWorkFactory
 * if none was set. The nested Types helper resolves a parameter's declared map type to Map<K, V>
 * so its key and value types can be checked.
 */
package com.jalvirex.android.rxandmvplib.rxnetwork.net;

import android.text.TextUtils;

import com.android.jalvirex.framework.network.ProtocolType;
import com.android.jalvirex.framework.network.RequestBean;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.util.Log;
import com.jalvirex.android.rxandmvplib.Utils;
import com.jalvirex.android.rxandmvplib.jsonbean.BaseResultBean;
import com.jalvirex.android.rxandmvplib.rxnetwork.BaseNetWorkFactory;
import com.jalvirex.android.rxandmvplib.rxnetwork.INetWorkFactory;
import com.jalvirex.android.rxandmvplib.rxnetwork.annotation.Header;
import com.jalvirex.android.rxandmvplib.rxnetwork.annotation.HeaderMap;
import com.jalvirex.android.rxandmvplib.rxnetwork.annotation.MapHeader;
import com.jalvirex.android.rxandmvplib.rxnetwork.annotation.MapParam;
import com.jalvirex.android.rxandmvplib.rxnetwork.annotation.Param;
import com.jalvirex.android.rxandmvplib.rxnetwork.annotation.ParamMap;
import com.jalvirex.android.rxandmvplib.rxnetwork.annotation.SERVICE;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import io.reactivex.Flowable;

/**
 * One instance's BaseUrl and factory are shared by every proxy it creates, so changing them later
 * affects proxies already handed out.
 */
@SuppressWarnings("unused")
public final class NetWorkBuilder {
    /**
     * loadMethodHandler synchronizes on this map; nothing is put into it, so each call parses its
     * method anew.
     */
    public final Map<Method, MethodHandler> methodHandlerCache = new LinkedHashMap<>();
    /**
     * Request backend; null until setNetFactory is called or the first MethodHandler.invoke
     * installs a BaseNetWorkFactory.
     */
    public INetWorkFactory iNetWorkFactory;
    /**
     * Fallback url name for a bean whose SERVICE urlname is empty; read on each call, so a later
     * setUrlName also applies to existing proxies.
     */
    public String BaseUrl;

    /**
     * Returns the element type a proxy method's stream carries, or null when the raw return type
     * is neither Flowable nor a class named rx.Single. For Flowable<BaseResultBean<User>> this
     * yields BaseResultBean<User>, for Flowable<JSONObject> it yields JSONObject, and a plain
     * String return yields null. Type variables, wildcards and void are rejected, and a raw
     * Flowable throws IllegalStateException because it has no argument to read.
     */
    private Type getReturnType(Method method) {
        Type returnType = method.getGenericReturnType();
        if (Utils.hasUnresolvableType(returnType)) {
            throw methodError(method,
                    "Method return type must not include a type variable or wildcard: %s", returnType);
        }
        if (returnType == void.class) {
            throw methodError(method, "Service methods cannot return void.");
        }

        Class<?> rawType = Types.getRawType(returnType);
        // rx.Single is matched by its canonical name string, so the check needs no class reference
        // to that library.
        boolean isSingle = "rx.Single".equals(rawType.getCanonicalName());
        if (rawType != Flowable.class && !isSingle) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            String name = isSingle ? "Single" : "Observable";
            throw new IllegalStateException(name
                    + " return type must be parameterized"
                    + " as " + name + "<Foo> or " + name + "<? extends Foo>");
        }
        return ((ParameterizedType) returnType).getActualTypeArguments()[0];
    }

    /**
     * Overload with no cause; the message is a String.format pattern filled from args.
     */
    private RuntimeException methodError(Method method, String message, Object... args) {
        return methodError(null, method, message, args);
    }

    /**
     * Order matters: method annotations create the bean and its base param map, then parameter
     * values are merged on top, so a Param named funcNo or bizcode overrides the annotation's
     * value.
     */
    private RequestBean getRequestBean(Method method, Object[] args) {
        RequestBean bean = parseMethodAnnotations(method);
        bean = parseParameters(method, args, bean);
        Log.d("@@@@@方法解析完毕");
        return bean;
    }

    /**
     * Builds the bean from the SERVICE annotation alone; without one, the defaults give an
     * uncached HTTP bean with an empty param map and BaseUrl as url name.
     */
    private RequestBean parseMethodAnnotations(Method method) {
        String bizcode="";
        String urlName ="";
        SERVICE.NETTYPE type = SERVICE.NETTYPE.HTTP;
        String funcno="";
        long cacheTimeout = 0;
        boolean shouldCache=false;
        Annotation[] annotations=method.getAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation instanceof SERVICE) {
                urlName = ((SERVICE) annotation).urlname();
                type = ((SERVICE) annotation).type();
                funcno = ((SERVICE) annotation).funcNo();
                bizcode = ((SERVICE) annotation).bizcode();
                shouldCache=((SERVICE) annotation).shouldCache();
                cacheTimeout=((SERVICE) annotation).cacheTimeout();
            }
        }
        RequestBean requestBean;
        Map<String, String> param = new HashMap<>();
        // Empty bizcode or funcNo are left out of the map rather than sent as empty values.
        if (!TextUtils.isEmpty(bizcode)) {
            param.put("bizcode", bizcode);
        }
        if (!TextUtils.isEmpty(funcno)) {
            param.put("funcNo", funcno);
        }
        // Only SOCKET switches to SocketRequestBean with its protocol type set; any other NETTYPE
        // gets a plain RequestBean.
        if (type == SERVICE.NETTYPE.SOCKET) {
            requestBean = new SocketRequestBean();
            requestBean.setProtocolType(ProtocolType.SOCKET);
        } else {
            requestBean = new RequestBean();
        }
        requestBean.setParam(param);
        requestBean.setShouldCache(shouldCache);
        requestBean.setCacheTimeout(cacheTimeout);
        // An empty urlname falls back to BaseUrl, which is still null if setUrlName was never
        // called.
        if (!TextUtils.isEmpty(urlName)) {
            requestBean.setUrlName(urlName);
        } else {
            requestBean.setUrlName(BaseUrl);
        }
        return requestBean;
    }

    /**
     * Walks the parameters in declaration order, collecting values into local param and head maps,
     * where a later key overwrites an earlier one. Parameters without a recognised annotation are
     * ignored. Values reach the bean only at the end, so a thrown error leaves the bean's maps
     * untouched.
     */
    private RequestBean parseParameters(Method method, Object[] args, RequestBean bean) {
        Map<String, String> param = new HashMap<>();
        Map<String, String> head = new HashMap<>();
        Type[] methodParameterTypes = method.getGenericParameterTypes();
        Annotation[][] methodParameterAnnotationArrays = method.getParameterAnnotations();
        // The annotation array has one entry per parameter, matching both the generic types array
        // and args index for index.
        int count = methodParameterAnnotationArrays.length;
        for (int i = 0; i < count; i++) {
            Type type = methodParameterTypes[i];
            if (Utils.hasUnresolvableType(type)) {
                throw parameterError(method, i,
                        "Parameter type must not include a type variable or wildcard: %s", type);
            }
            Annotation[] annotations = methodParameterAnnotationArrays[i];
            if (annotations != null) {
                for (Annotation annotation : annotations) {
                    if (annotation instanceof Param) {
                        String key = ((Param) annotation).value();
                        Object obj = args[i];
                        boolean encoded = ((Param) annotation).encoded();
                        // A null argument still sends the key with an empty value; with encoded
                        // set the value is URL-encoded as UTF-8 form data, e.g. "a b&c" becomes
                        // "a+b%26c".
                        String value = obj == null ? "" : String.valueOf(obj);
                        if (encoded) {
                            try {
                                value = URLEncoder.encode(value, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        param.put(key, value == null ? "" : value);
                    } else if (annotation instanceof Header) {
                        String key = ((Header) annotation).value();
                        Object obj = args[i];
                        boolean encoded = ((Header) annotation).encoded();
                        String value = obj == null ? null : String.valueOf(obj);
                        // A null header argument sends nothing; break also skips any further
                        // annotations on this same parameter.
                        if (value == null) {
                            break;
                        }
                        if (encoded) {
                            try {
                                value = URLEncoder.encode(value, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        head.put(key, value == null ? "" : value);
                    } else if (annotation instanceof MapParam) {
                        boolean encoded = ((MapParam) annotation).encoded();
                        String sb = args[i] == null ? null : String.valueOf(args[i]);
                        if (sb == null) {
                            break;
                        }
                        // Expects "key=value" pairs joined by &, e.g. "a=1&b=2" gives a→1 and b→2.
                        // A pair like "a=" splits to just ["a"] and "a=1=2" to three parts, so
                        // both throw; an empty string throws too, since it yields one empty pair.
                        String[] values = sb.split("&");
                        for (String value : values) {
                            String[] parameter = value.split("=");
                            if (parameter.length != 2 || parameter[1] == null) {
                                throw parameterError(method, i, "多个参数拼接错误", type);
                            }
                            // Only the value is encoded; the key goes in as written.
                            if (encoded) {
                                try {
                                    parameter[1] = URLEncoder.encode(parameter[1], "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            param.put(parameter[0], parameter[1] == null ? "" : parameter[1]);
                        }
                    } else if (annotation instanceof ParamMap) {
                        // The declared type, not the runtime argument, is checked: HashMap<String,
                        // String> resolves through Types.getSupertype to Map<String, String> and
                        // passes, while a raw Map fails the generic check and Map<String, Integer>
                        // fails the value check.
                        Class<?> rawParameterType = Types.getRawType(type);
                        if (!Map.class.isAssignableFrom(rawParameterType)) {
                            throw parameterError(method, i, "@ParamMap parameter type must be Map.");
                        }
                        Type mapType = Types.getSupertype(type, rawParameterType, Map.class);
                        if (!(mapType instanceof ParameterizedType)) {
                            throw parameterError(method, i,
                                    "Map must include generic types (e.g., Map<String, String>)");
                        }
                        ParameterizedType parameterizedType = (ParameterizedType) mapType;
                        Type keyType = Utils.getParameterUpperBound(0, parameterizedType);
                        if (String.class != keyType) {
                            throw parameterError(method, i,
                                    "@ParamMap keys must be of type String: " + keyType);
                        }
                        Type valueType = Utils.getParameterUpperBound(1, parameterizedType);
                        if (String.class != valueType) {
                            throw parameterError(method, i,
                                    "@ParamMap value must be of type String: " + valueType);
                        }
                        // Entries are copied without encoding: a null map adds nothing, a null
                        // value skips its entry, and a null key throws.
                        Map<?, ?> values = (Map<?, ?>) args[i];
                        if (values != null) {
                            for (Map.Entry<?, ?> entry : values.entrySet()) {
                                String entryKey = (String) entry.getKey();
                                if (entryKey == null) {
                                    throw new IllegalArgumentException("Query map contained null key.");
                                }
                                String entryValue = (String) entry.getValue();
                                if (entryValue != null) {
                                    param.put(entryKey, entryValue);
                                }
                            }

                        }
                    } else if (annotation instanceof HeaderMap) {
                        // Same checks and null handling as ParamMap, but entries go into the
                        // header map.
                        Class<?> rawParameterType = Types.getRawType(type);
                        if (!Map.class.isAssignableFrom(rawParameterType)) {
                            throw parameterError(method, i, "@HeaderMap parameter type must be Map.");
                        }
                        Type mapType = Types.getSupertype(type, rawParameterType, Map.class);
                        if (!(mapType instanceof ParameterizedType)) {
                            throw parameterError(method, i,
                                    "Map must include generic types (e.g., Map<String, String>)");
                        }
                        ParameterizedType parameterizedType = (ParameterizedType) mapType;
                        Type keyType = Utils.getParameterUpperBound(0, parameterizedType);
                        if (String.class != keyType) {
                            throw parameterError(method, i,
                                    "@HeaderMap keys must be of type String: " + keyType);
                        }
                        Type valueType = Utils.getParameterUpperBound(1, parameterizedType);
                        if (String.class != valueType) {
                            throw parameterError(method, i,
                                    "@HeaderMap value must be of type String: " + valueType);
                        }
                        Map<?, ?> values = (Map<?, ?>) args[i];
                        if (values != null) {
                            for (Map.Entry<?, ?> entry : values.entrySet()) {
                                String entryKey = (String) entry.getKey();
                                if (entryKey == null) {
                                    throw new IllegalArgumentException("Query map contained null key.");
                                }
                                String entryValue = (String) entry.getValue();
                                if (entryValue != null) {
                                    head.put(entryKey, entryValue);
                                }
                            }

                        }
                    } else if (annotation instanceof MapHeader) {
                        // Same "key=value&key=value" parsing and failure cases as MapParam,
                        // writing into headers instead of parameters.
                        boolean encoded = ((MapHeader) annotation).encoded();
                        String sb = args[i] == null ? null : String.valueOf(args[i]);
                        if (sb == null) {
                            break;
                        }
                        String[] values = sb.split("&");
                        for (String value : values) {
                            String[] parameter = value.split("=");
                            if (parameter.length != 2 || parameter[1] == null) {
                                throw parameterError(method, i, "多参数请求头拼接错误", type);
                            }
                            if (encoded) {
                                try {
                                    parameter[1] = URLEncoder.encode(parameter[1], "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            head.put(parameter[0], parameter[1] == null ? "" : parameter[1]);
                        }
                    }
                }
            }
        }
        // Parameters are added to the map the bean already holds from parseMethodAnnotations,
        // while headers replace the bean's header only when at least one was collected.
        if (param.size() > 0) {
            bean.getParam().putAll(param);
        }
        if (head.size() > 0) {
            bean.setHeader(head);
        }
        return bean;
    }

    /**
     * Appends a one-based position, so the first parameter reads "(parameter #1)".
     */
    private RuntimeException parameterError(Method method, int p, String message, Object... args) {
        return methodError(method, message + " (parameter #" + (p + 1) + ")", args);
    }

    /**
     * Every proxy call on a method not declared by Object goes through loadMethodHandler, which
     * reparses annotations and arguments each time. equals, hashCode and toString are answered by
     * the anonymous handler instance itself rather than forwarded.
     */
    public <T> T create(final Class<T> service) {
        Utils.validateServiceInterface(service);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return loadMethodHandler(method, args).invoke();
                    }
                });
    }

    /**
     * Synchronizing on methodHandlerCache serializes return-type and request parsing across all
     * proxies of this builder; the returned handler is new for every call and sends nothing until
     * its invoke runs.
     */
    public MethodHandler loadMethodHandler(final Method method, final Object[] args) {
        synchronized (methodHandlerCache) {
            Type resultClass = getReturnType(method);
            return new MethodHandler(resultClass, getRequestBean(method, args));
        }
    }

    /**
     * Formats message with args via String.format, then appends the declaring interface's simple
     * name and method name, e.g. "\n    for method UserApi.login"; cause may be null.
     */
    public static RuntimeException methodError(Throwable cause, Method method, String message, Object... args) {
        message = String.format(message, args);
        return new IllegalArgumentException(message + "\n    for method " + method.getDeclaringClass().getSimpleName() + "."
                + method.getName(), cause);
    }

    /**
     * Returns a new empty BaseResultBean; the Class argument only fixes T and is not read.
     */
    private <T> BaseResultBean<T> structureBaseResult(Class<T> t) {
        return new BaseResultBean<>();
    }

    /**
     * The result is always the raw BaseResultBean.class; neither the argument nor the instance
     * built first affects it.
     */
    private <T> Class<?> structureReturnType(Class<T> t) {
        BaseResultBean<T> object = new BaseResultBean<T>();
        return BaseResultBean.class;
    }


    /**
     * Pairs the element type from getReturnType with the parsed request and picks a factory call
     * from that type when invoked.
     */
    public class MethodHandler {
        public Type type;
        public RequestBean bean;

        public MethodHandler(Type type, RequestBean bean) {
            this.type = type;
            this.bean = bean;
        }

        /**
         * Chooses the backend call by element type: JSONObject goes to requestJsonObject; a
         * parameterized type such as BaseResultBean<User> passes its first argument, User, to
         * requestBaseResult; anything else, including null from a non-Flowable method, goes to
         * request with the type cast to Class.
         */
        public Flowable<?> invoke() {
            // Defaulted on the outer builder, so the first call without setNetFactory installs
            // BaseNetWorkFactory for every later call as well.
            if (iNetWorkFactory == null) {
                iNetWorkFactory = new BaseNetWorkFactory();
            }

            if (type == JSONObject.class) {
                return iNetWorkFactory.requestJsonObject(bean);
            }
            if (type instanceof ParameterizedType) {
                Type paramsType = ((ParameterizedType) type).getActualTypeArguments()[0];
                return iNetWorkFactory.requestBaseResult(bean, (Class<?>) paramsType);
            }
            return iNetWorkFactory.request(bean, (Class<?>) type);
        }
    }

    /**
     * Fluent setter; the factory is read at each invoke, so it also applies to proxies already
     * created.
     */
    public NetWorkBuilder setNetFactory(INetWorkFactory iNetWorkFactory) {
        this.iNetWorkFactory = iNetWorkFactory;
        return this;
    }

    /**
     * Sets BaseUrl, the url name used when a method's SERVICE urlname is empty.
     */
    public NetWorkBuilder setUrlName(String urlName) {
        BaseUrl = urlName;
        return this;
    }

    /**
     * 反射类型的工具：取原始类型，以及按参数化的声明求某个父类型（如 Map）的泛型形式
     */
    static final class Types {

        /**
         * Reduces a reflective Type to a Class: List<String> gives List, List<String>[] gives
         * List[].class via an empty array instance, and "? extends Number" gives Number from its
         * first upper bound.
         */
        static Class<?> getRawType(Type type) {
            if (type instanceof Class<?>) {
                return (Class<?>) type;
            }
            if (type instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) type).getRawType();
            }
            if (type instanceof java.lang.reflect.GenericArrayType) {
                Type componentType = ((java.lang.reflect.GenericArrayType) type).getGenericComponentType();
                return java.lang.reflect.Array.newInstance(getRawType(componentType), 0).getClass();
            }
            if (type instanceof java.lang.reflect.WildcardType) {
                return getRawType(((java.lang.reflect.WildcardType) type).getUpperBounds()[0]);
            }
            // 类型变量
            return Object.class;
        }

        /**
         * context 的原始类型为 rawType；返回 rawType 对 toResolve 的泛型父类型，类型变量按 context 的实参代入
         */
        static Type getSupertype(Type context, Class<?> rawType, Class<?> toResolve) {
            // A context whose raw type is already the target, such as Map<String, String>, is
            // returned as is; a raw Map stays a Class and later fails the generic check.
            if (rawType == toResolve) {
                return context;
            }
            Type supertype = findGenericSupertype(rawType, toResolve);
            // With no generic form to substitute into, or a raw context, the found type is
            // returned unchanged.
            if (!(supertype instanceof ParameterizedType) || !(context instanceof ParameterizedType)) {
                return supertype;
            }
            // Example: context HashMap<String, String>, rawType HashMap. HashMap's generic
            // interface is Map<K, V>; K and V equal HashMap's own parameters at positions 0 and 1,
            // so args become String and String and the result is Map<String, String>. Only
            // rawType's own type variables are replaced.
            java.lang.reflect.TypeVariable<?>[] variables = rawType.getTypeParameters();
            Type[] actuals = ((ParameterizedType) context).getActualTypeArguments();
            final ParameterizedType generic = (ParameterizedType) supertype;
            // Copied so substitution writes into a private array.
            final Type[] args = generic.getActualTypeArguments().clone();
            for (int i = 0; i < args.length; i++) {
                for (int j = 0; j < variables.length && j < actuals.length; j++) {
                    if (variables[j].equals(args[i])) {
                        args[i] = actuals[j];
                    }
                }
            }
            // Anonymous ParameterizedType over the substituted arguments; getActualTypeArguments
            // hands out a copy each time so callers cannot alter args.
            return new ParameterizedType() {
                @Override
                public Type[] getActualTypeArguments() {
                    return args.clone();
                }

                @Override
                public Type getRawType() {
                    return generic.getRawType();
                }

                @Override
                public Type getOwnerType() {
                    return generic.getOwnerType();
                }
            };
        }

        /**
         * Searches directly implemented interfaces in declaration order before the superclass. An
         * interface equal to toResolve returns its generic form, e.g. Map<K, V>; the first
         * interface merely extending toResolve is searched recursively and its result returned. If
         * nothing reaches toResolve, the raw toResolve class comes back, which callers treat as
         * non-generic.
         */
        private static Type findGenericSupertype(Class<?> rawType, Class<?> toResolve) {
            Class<?>[] interfaces = rawType.getInterfaces();
            Type[] genericInterfaces = rawType.getGenericInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                if (interfaces[i] == toResolve) {
                    return genericInterfaces[i];
                }
                if (toResolve.isAssignableFrom(interfaces[i])) {
                    return findGenericSupertype(interfaces[i], toResolve);
                }
            }
            Class<?> superclass = rawType.getSuperclass();
            if (superclass != null && toResolve.isAssignableFrom(superclass)) {
                // A superclass that is itself the target is returned in generic form from
                // getGenericSuperclass; otherwise the search continues one level up.
                if (superclass == toResolve) {
                    return rawType.getGenericSuperclass();
                }
                return findGenericSupertype(superclass, toResolve);
            }
            return toResolve;
        }
    }
}
