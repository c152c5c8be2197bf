/*
 * Declares the network layer: building request parameters, parsing XML responses into strings,
 * objects or lists, and sending GET, POST, XML and JSON requests. The parse methods take raw
 * response bytes and a template object and declare reflection exceptions, so callers must handle a
 * failure to create or fill that object. Request methods return nothing and deliver results
 * through the Handler or CcHandler passed in; the trailing int... lets callers omit the read
 * timeout.
 */
package com.torsavia.org;

import android.os.Handler;

import com.torsavia.org.base.circle.app.CcHandler;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

/**
 * 网络接口（XML协议），实现类 BaseInterfaceImpl
 */
public interface BaseInterface {

    String createRequestParam(Map<String, String> condition);

    String createRequestParam(String params);

    List<String> getField(Object object);

    String parseString(byte[] data) throws XmlPullParserException, IOException;

    /**
     * Callers must catch two kinds of failure: the XML could not be parsed, or the result object
     * could not be built from it.
     */
    Object parseObject(byte[] data, Object object) throws XmlPullParserException,
            IOException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, InstantiationException;

    List<Object> parseObjectList(byte[] data, Object object) throws XmlPullParserException,
            IOException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, InstantiationException;

    void HttpURLConnection_Get(String urls, Handler handler);

    void HttpURLConnection_Post(String urlPath, Map<String, String> param, Handler handler);

    void httpPost(String URL, Map<String, String> param, CcHandler handler);

    void getCcObjectList(String url, String params, Object object, CcHandler handler, int... readTimeOut);

    void getCcObjectInfo(String url, String params, Object objects, CcHandler handler, int... readTimeOut);

    void getCcStringResult(String url, String params, CcHandler handler, int... readTimeOut);

    void getCcStringResultByCode(String url, String params, String code, CcHandler handler, int... readTimeOut);

    InputStream sendXMLData(byte[] data, String urlPath, int readTimeOut);

    InputStream sendXMLData(byte[] data, String urlPath, int readTimeOut, int connectTimeout);

    void sendJsonRequest(String adress_Http, JSONObject jsonObject, CcHandler handler);

    void sendBlueTooth(String adress_Http, JSONObject jsonObject, CcHandler handler);
}
