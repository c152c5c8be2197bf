/*
 * Sends a JSON POST built from alternating key/value arguments on a ThreadPoolUtils worker and
 * turns the response envelope into a Message for an HttpHandler. post copies the builder's fields
 * into locals before handing off, so setter calls made afterwards do not affect a request already
 * started. doPost does the blocking I/O, and parseResponse sorts the envelope into success,
 * no-data or error. toData, toList, toValue and toObject map JSON values onto Java types by
 * reflection, recursing through collections, arrays and fields. Transport failures are reported
 * with code -100, and any unusable response with -1.
 */
package com.torsavia.org.base.http;

import android.os.Bundle;
import android.os.Message;

import com.torsavia.org.base.util.ThreadPoolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 网络请求（JSON）：
 * <pre>
 * new HttpUtils().setUrl(url).setParams("k1", v1, "k2", v2).setMode(HttpUtils.Mode.List)
 *         .setClass(Model.class).post(new HttpHandler() {...});
 * </pre>
 * 以 POST 发送 JSON 对象（参数按 键,值,键,值 排列），服务器返回
 * {"resCode":0,"resMsg":"成功","data":对象/数组/null}，data 按字段名解析为 setClass 指定的类型，
 * 结果回到 HttpHandler 所在的主线程。
 */
public class HttpUtils {

    /**
     * Object：data 为单个对象；List：data 为数组；Flag：只看 resCode
     */
    public enum Mode {
        /**
         * Flag succeeds even when data is null, while List and Object report no-data in that case.
         */
        Object, List, Flag
    }

    /**
     * Envelope resCode values: 0 continues to data handling, 10007 becomes no-data, and any other
     * code becomes an error.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_NO_DATA = 10007;
    // 服务器返回无法识别（非200、非JSON）
    private static final int RESULT_FAIL = -1;

    private String url;
    /**
     * Starts as an empty array so buildBody works when setParams is never called.
     */
    private Object[] params = new Object[0];
    private Mode mode = Mode.Object;
    private Class<?> clz;
    /**
     * Defaults are an 8 s connect timeout and a 10 s read timeout, both in milliseconds.
     */
    private int connectTimeout = 8000;
    private int timeOut = 10000;
    private String successMsg;

    public HttpUtils() {
    }

    public HttpUtils setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 参数按 键,值,键,值 的顺序传入
     */
    public HttpUtils setParams(Object... params) {
        // A null array, as in setParams((Object[]) null), becomes empty; an odd count loses its
        // last key in buildBody.
        this.params = params == null ? new Object[0] : params;
        return this;
    }

    public HttpUtils setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    /**
     * data 解析成的类型（List 模式下为列表元素的类型）
     */
    public HttpUtils setClass(Class<?> clz) {
        this.clz = clz;
        return this;
    }

    /**
     * 连接超时(毫秒)
     */
    public HttpUtils setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * 读取超时(毫秒)
     */
    public HttpUtils setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    /**
     * 请求成功时的提示
     */
    public HttpUtils setSuccessMsg(String successMsg) {
        this.successMsg = successMsg;
        return this;
    }

    /**
     * 在后台线程发送请求，结果交给 handler
     */
    public void post(final HttpHandler handler) {
        final String requestUrl = url;
        // The body is built on the calling thread, so parameter values are read at post time, not
        // when the worker runs.
        final String body = buildBody(params).toString();
        // A null mode falls back to Object.
        final Mode requestMode = mode == null ? Mode.Object : mode;
        final Class<?> requestClz = clz;
        final int requestConnectTimeout = connectTimeout;
        final int requestTimeOut = timeOut;
        final String requestSuccessMsg = successMsg;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // obtainMessage sets this handler as the target, so sendMessage delivers the
                // result on the handler's main looper.
                Message msg = handler.obtainMessage();
                Bundle data = new Bundle();
                String response;
                try {
                    // Only IOException is caught here. Connection failures and timeouts become
                    // code -100, which HttpHandler shows as the network-failure text.
                    response = doPost(requestUrl, body, requestConnectTimeout, requestTimeOut);
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = HttpHandler.WHAT_ERROR;
                    data.putInt(HttpHandler.KEY_RES_CODE, HttpHandler.CODE_NO_NET);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    return;
                }
                parseResponse(response, requestMode, requestClz, msg, data);
                // The success text is attached only on success, so HttpHandler can toast it only
                // then.
                if (msg.what == HttpHandler.WHAT_SUCCESS) {
                    data.putString(HttpHandler.KEY_SUCCESS_MSG, requestSuccessMsg);
                }
                msg.setData(data);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 把整段JSON文本解析为 clz 的对象，失败返回 null
     */
    public <T> T getObject(String json, Class<T> clz) {
        if (json == null) {
            return null;
        }
        try {
            // The text must be a JSON object; an array, malformed text or any mapping failure
            // returns null.
            return clz.cast(toValue(new JSONObject(json), clz));
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject buildBody(Object[] params) {
        JSONObject body = new JSONObject();
        // Steps over pairs, and the i + 1 < length test drops an unpaired trailing key; for
        // example, ("a", 1, "b") sends {"a":1}. Keys are turned into strings, and a repeated key
        // keeps its last value.
        for (int i = 0; i + 1 < params.length; i += 2) {
            try {
                body.put(String.valueOf(params[i]), toJson(params[i + 1]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    /**
     * Null becomes JSON null, collections and arrays become nested arrays recursively, and
     * JSON-native values pass through unchanged. Anything else, such as a Map, is sent as its
     * toString text.
     */
    private static Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Uses reflective access so primitive arrays such as int[] are handled too.
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(toJson(Array.get(value, i)));
            }
            return array;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        return String.valueOf(value);
    }

    private static String doPost(String url, String body, int connectTimeout, int timeOut) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(timeOut);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            byte[] bytes = body.getBytes("UTF-8");
            // Declares the exact byte length up front, so the body is streamed with a
            // Content-Length header instead of being buffered or chunked.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.flush();
            out.close();
            // A null return reaches parseResponse, which reports code -1 instead of the network
            // code -100.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // 非200视为服务器错误，不是网络不通
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads the whole body into memory in 4 KB chunks and decodes it as UTF-8, whatever
            // charset the response declares.
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            // Runs on every path, including the early null return and any thrown IOException.
            conn.disconnect();
        }
    }

    /**
     * 解析返回的信封，填写 msg.what / msg.obj 以及 resCode、resMsg
     */
    private static void parseResponse(String response, Mode mode, Class<?> clz, Message msg, Bundle data) {
        // Starts from error with code -1, so every early return or parse failure is reported as an
        // error unless a later branch changes it.
        msg.what = HttpHandler.WHAT_ERROR;
        data.putInt(HttpHandler.KEY_RES_CODE, RESULT_FAIL);
        if (response == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // resCode may arrive as a number or as text such as "0"; both are parsed through their
            // text. A missing key or text like "0.0" throws and ends in the catch as an error.
            int resCode = Integer.parseInt(String.valueOf(json.get("resCode")).trim());
            data.putInt(HttpHandler.KEY_RES_CODE, resCode);
            // With a null fallback, a missing resMsg stays null, and HttpHandler can then use the
            // ResultCode text.
            data.putString(HttpHandler.KEY_RES_MSG, json.optString("resMsg", null));
            if (resCode == RESULT_NO_DATA) {
                msg.what = HttpHandler.WHAT_NO_DATA;
                return;
            }
            if (resCode != RESULT_SUCCESS) {
                return;
            }
            Object value = json.opt("data");
            // A JSON null and a missing data key both become Java null here.
            if (value == JSONObject.NULL) {
                value = null;
            }
            switch (mode) {
                case Flag:
                    // Data is converted only when it is present and a class was set; otherwise the
                    // raw JSON value, or null, is passed on.
                    msg.obj = value == null || clz == null ? value : toData(value, clz);
                    msg.what = HttpHandler.WHAT_SUCCESS;
                    break;
                case List:
                    // Null data or an empty array counts as no-data. A single non-array value is
                    // wrapped, so data {"x":1} yields a one-item list.
                    if (value == null || (value instanceof JSONArray && ((JSONArray) value).length() == 0)) {
                        msg.what = HttpHandler.WHAT_NO_DATA;
                    } else {
                        JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
                        msg.obj = toList(array, clz);
                        msg.what = HttpHandler.WHAT_SUCCESS;
                    }
                    break;
                default:
                    if (value == null) {
                        msg.what = HttpHandler.WHAT_NO_DATA;
                    } else {
                        // Without setClass the raw JSONObject or JSONArray is handed over; with a
                        // class, array data still becomes a List through toData.
                        msg.obj = clz == null ? value : toData(value, clz);
                        msg.what = HttpHandler.WHAT_SUCCESS;
                    }
                    break;
            }
        } catch (Exception e) {
            // Any parse or mapping failure becomes an error and clears a partly set obj. The
            // stored resCode stays, so a "0" envelope whose data failed to map reports error with
            // code 0.
            e.printStackTrace();
            msg.what = HttpHandler.WHAT_ERROR;
            msg.obj = null;
        }
    }

    /**
     * data 为数组时解析为列表，否则解析为单个对象
     */
    private static Object toData(Object value, Class<?> clz) throws Exception {
        if (value instanceof JSONArray) {
            return toList((JSONArray) value, clz);
        }
        return toValue(value, clz);
    }

    private static List<Object> toList(JSONArray array, Type itemType) throws Exception {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            // JSON null items become null, and when there is no item type the raw JSON value is
            // kept, so the list may hold JSONObjects.
            list.add(item == JSONObject.NULL ? null : itemType == null ? item : toValue(item, itemType));
        }
        return list;
    }

    /**
     * 把JSON值转换为 type 指定的Java类型；对象按Java字段名逐个赋值
     */
    private static Object toValue(Object value, Type type) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // For a generic Collection type over a JSON array, each element is mapped to the type
        // argument; for example, List<Integer> over [1,2] gives [1, 2]. Any other generic type
        // falls back to its raw class.
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            if (Collection.class.isAssignableFrom(raw) && value instanceof JSONArray) {
                return toList((JSONArray) value, argumentType(pt));
            }
            return toValue(value, raw);
        }
        if (type instanceof WildcardType) {
            // A wildcard such as ? extends Item is mapped using its first upper bound.
            return toValue(value, ((WildcardType) type).getUpperBounds()[0]);
        }
        // Type variables and generic array types are not resolved; the JSON value is returned
        // unchanged.
        if (!(type instanceof Class)) {
            return value;
        }
        Class<?> clz = (Class<?>) type;
        if (clz == String.class || clz == CharSequence.class) {
            // Any JSON value converts to its text, so 5 becomes "5" and a nested object becomes
            // its JSON text.
            return String.valueOf(value);
        }
        if (clz == int.class || clz == Integer.class) {
            // Numbers are narrowed as Java casts do, so 1.5 becomes 1. Text is trimmed and then
            // parsed, so " 12 " gives 12, while "1.5" throws NumberFormatException.
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(String.valueOf(value).trim());
        }
        if (clz == long.class || clz == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(String.valueOf(value).trim());
        }
        if (clz == double.class || clz == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(String.valueOf(value).trim());
        }
        if (clz == float.class || clz == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(String.valueOf(value).trim());
        }
        if (clz == short.class || clz == Short.class) {
            return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(String.valueOf(value).trim());
        }
        if (clz == byte.class || clz == Byte.class) {
            return value instanceof Number ? ((Number) value).byteValue() : Byte.valueOf(String.valueOf(value).trim());
        }
        if (clz == boolean.class || clz == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            String text = String.valueOf(value).trim();
            // Accepts true/false, any nonzero number, or the text "true" in any case or "1";
            // anything else, such as "yes", is false.
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        // Object, JSONObject or JSONArray targets receive the parsed value itself.
        if (clz == Object.class || clz.isInstance(value)) {
            return value;
        }
        if (clz.isEnum()) {
            for (Object constant : clz.getEnumConstants()) {
                // Matches on the exact constant name; an unknown name gives null, not an
                // exception.
                if (((Enum<?>) constant).name().equals(String.valueOf(value))) {
                    return constant;
                }
            }
            return null;
        }
        if (clz.isArray() && value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            // Fills the array element by element. A null element leaves a primitive slot at its
            // default, so [1,null,3] as int[] gives {1,0,3}.
            Object result = Array.newInstance(clz.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                Object item = toValue(array.opt(i), clz.getComponentType());
                if (item != null || !clz.getComponentType().isPrimitive()) {
                    Array.set(result, i, item);
                }
            }
            return result;
        }
        if (Collection.class.isAssignableFrom(clz) && value instanceof JSONArray) {
            // A raw Collection carries no element type, so its items stay as raw JSON values.
            return toList((JSONArray) value, null);
        }
        if (value instanceof JSONObject) {
            return toObject((JSONObject) value, clz);
        }
        // Any other pairing, such as a number for a bean class, throws. Inside toObject, this only
        // leaves that one field unset.
        throw new JSONException("cannot convert " + value + " to " + clz.getName());
    }

    private static Type argumentType(ParameterizedType pt) {
        Type[] args = pt.getActualTypeArguments();
        // Only the first type argument is used, which is the element type for single-parameter
        // collections.
        return args.length > 0 ? args[0] : null;
    }

    private static Object toObject(JSONObject json, Class<?> clz) throws Exception {
        // Needs a no-argument constructor of any visibility; without one, the exception propagates
        // and the whole object fails to map.
        Constructor<?> constructor = clz.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object instance = constructor.newInstance();
        // Walks from the class up through its superclasses, stopping before Object, so inherited
        // fields are filled too. A field name declared at two levels is set at both from the same
        // key.
        for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                // Matching uses the exact Java field name. JSON keys with no matching field are
                // ignored, and absent keys leave field defaults in place.
                if (!json.has(field.getName())) {
                    continue;
                }
                Object value = json.opt(field.getName());
                if (value == null || value == JSONObject.NULL) {
                    continue;
                }
                try {
                    Object fieldValue = toValue(value, field.getGenericType());
                    // Setting null on a primitive field would throw, so the default is kept
                    // instead.
                    if (fieldValue == null && field.getType().isPrimitive()) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(instance, fieldValue);
                } catch (Exception e) {
                    // 类型不符的字段保持默认值
                }
            }
        }
        return instance;
    }
}
