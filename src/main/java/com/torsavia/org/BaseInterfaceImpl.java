/*
 * Sends HTTP requests to a server and turns the XML, JSON or plain-text replies into values
 * delivered to Android handlers as Message objects. The getCc* methods run on a ThreadPoolUtils
 * thread: each wraps its parameters with createRequestParam, POSTs them through sendXMLData, reads
 * the reply bytes and parses them with ObjectUtil or parseString, then sends the parsed result, or
 * what -101 on failure. httpPost instead calls HttpURLConnection_Post, which leaves the open
 * connection in the shared urlConn field for httpPost to read, so the two must run in that order
 * under the instance lock. httpPost, sendJsonRequest and sendBlueTooth check connectivity first
 * and report what -100 without making a request, and isSystem switches the console logging used
 * throughout.
 */
package com.torsavia.org;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.torsavia.org.base.circle.app.CcHandler;
import com.torsavia.org.base.circle.util.CcAppUtil;
import com.torsavia.org.base.circle.util.CcStreamUtil;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.util.ObjectUtil;
import com.torsavia.org.base.util.ThreadPoolUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 网络请求及XML解析的统一实现．
 *
 */
@SuppressLint("DefaultLocale")
public class BaseInterfaceImpl implements BaseInterface {

    /**
     * When true, request and response bodies are printed to standard output; every logging branch
     * in this class tests this flag.
     */
    boolean isSystem =  true ;
    /**
     * Shared between HttpURLConnection_Post, which opens and sets it (null after a failure), and
     * httpPost, which reads the response and disconnects it. The set must happen before the read.
     */
    HttpURLConnection urlConn;
    private static final String CHARSET = "utf-8";

    /**
     * Default read timeout in milliseconds for HttpURLConnection_Get, HttpURLConnection_Post and
     * for getCc* calls whose readTimeOut varargs are empty.
     */
    private int timeOut = 10000 ;
    /**
     * Default connect timeout in milliseconds, used by the getCc* methods when fewer than two
     * readTimeOut values are passed.
     */
    private int connectTimeout = 8000 ;

    /** 会上层组织好的条件，转化为一个能上传到服务器的ＥtreeElement */
    @Override
    public synchronized String createRequestParam(Map<String, String> condition) {
        // Only the "param" entry of the map is used; other keys are ignored. {"param":
        // "<id>5</id>"} gives "<request><id>5</id></request>", and a null or empty map gives
        // "<request></request>". A non-empty map without a "param" key makes get return null, and
        // toString then throws NullPointerException.
        StringBuilder sb = new StringBuilder();
        sb.append("<request>");
        if (condition != null && condition.size() > 0) {
            sb.append(condition.get("param").toString());
        }
        sb.append("</request>");
        return sb.toString();
    }

    /** 获得输入对象的属性名列表 */
    @Override
    public List<String> getField(Object object) {
        List<String> fieldList = new ArrayList<String>();
        // getDeclaredFields returns only fields declared on the object's own class, including
        // private and static ones but no inherited ones, and the reflection API does not promise
        // any order. parseObject and parseObjectList match XML tag names against this list.
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field f : fields) {
            fieldList.add(f.getName());
        }
        return fieldList;
    }

    /**
     * 单个字符串
     *
     * @param data
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public String parseString(byte[] data) throws XmlPullParserException, IOException {

        // Returns the text of the first <rt> element found in document order, at any depth.
        // "<response><rt>0</rt></response>" gives "0". The tag match is case-sensitive, and null
        // comes back for null or empty data or when no <rt> tag occurs.
        if (data != null && data.length > 0) {
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
            ByteArrayInputStream bai = new ByteArrayInputStream(data);
            xmlParser.setInput(bai, "UTF-8"); // 为Pull解释器设置要解析的xml数据

            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xmlParser.getName();
                        if ("rt".equals(tagName)) {
                            // nextText reads the element's text up to its end tag, and returning
                            // here stops parsing, so nothing after the first <rt> is read.
                            return xmlParser.nextText();
                        }
                        break;
                }
                // An exception from next() is passed on to the caller: eventType could not move
                // on, so the loop would never end.
                try {
                    eventType = xmlParser.next();
                } catch (Exception e) {
                    throw e;
                }
            }
        }
        return null;

    }

    /**
     * 单个字符串
     *
     * @param data
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public String[] parseString(byte[] data, String code) throws XmlPullParserException, IOException {
        // Slot 0 receives the <rt> text and slot 1 the text of the tag named by code. With code
        // "msg", "<r><rt>1</rt><msg>ok</msg></r>" gives {"1", "ok"}. The whole document is
        // scanned, so a later repeat of a tag overwrites an earlier one, and an absent tag leaves
        // its slot null. Null or empty data returns {null, null} rather than null.
        String[] strings = new String[2];
        if (data != null && data.length > 0) {
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
            ByteArrayInputStream bai = new ByteArrayInputStream(data);
            xmlParser.setInput(bai, "UTF-8"); // 为Pull解释器设置要解析的xml数据

            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xmlParser.getName();
                        if ("rt".equals(tagName)) {
                            // rt is tested first, so when code is "rt" slot 1 is never filled. A
                            // null code throws NullPointerException at the first start tag that is
                            // not rt.
                            strings[0] = xmlParser.nextText();
                        } else if (code.equals(tagName)) {
                            strings[1] = xmlParser.nextText();
                        }
                        break;
                }
                try {
                    eventType = xmlParser.next();
                } catch (Exception e) {
                    throw e;
                }
            }
        }
        return strings;

    }

    /**
     * 解析XML单个对象返回
     *
     * @param data
     * @param object
     * @return
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     * @throws XmlPullParserException
     * @throws IOException
     * @throws InstantiationException
     */
    @Override
    public Object parseObject(byte[] data, Object object) throws XmlPullParserException,
            IOException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, InstantiationException {

        String xmlContent = new String(data);
        // The result is a new instance of the template's class built with its no-argument
        // constructor; the object passed in only supplies the class and is not written to. A class
        // without an accessible no-argument constructor makes newInstance throw.
        Object returnObj = object.getClass().newInstance();
        List<String> fieldList = getField(object);
        // getDeclaredMethods, like getField, covers only the class's own methods, so setters
        // inherited from a superclass are never found.
        Method[] methods = object.getClass().getDeclaredMethods();

        if (data != null && data.length > 0) {
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
            ByteArrayInputStream bai = new ByteArrayInputStream(data);
            xmlParser.setInput(bai, "UTF-8"); // 为Pull解释器设置要解析的xml数据

            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xmlParser.getName();
                        // For each start tag at any depth, every field whose name equals the tag
                        // name ignoring case is matched to declared methods named "set" plus that
                        // field, also ignoring case. A field userName and a tag <USERNAME> lead to
                        // setUserName(text). The setter must take a single String, or invoke
                        // throws IllegalArgumentException.
                        for (String field : fieldList) {
                            if (field.toLowerCase().equals(tagName.toLowerCase())) {
                                String methodName = "set" + field;
                                for (Method method : methods) {
                                    if (method.getName().toLowerCase()
                                            .equals(methodName.toLowerCase())) {
                                        // nextText moves the parser to the end tag. If a second
                                        // method matches, for example an overload, its nextText is
                                        // called off a start tag and throws
                                        // XmlPullParserException. parseObjectList avoids this by
                                        // breaking after the first match.
                                        method.invoke(returnObj, xmlParser.nextText());
                                    }
                                }
                            }
                        }

                        break;
                }
                // After nextText the parser sits on the element's END_TAG, so this next() moves on
                // to whatever follows it.
                eventType = xmlParser.next();
            }
        }

        return returnObj;
    }

    /**
     * 解析XML列表返回
     *
     * @param data   xml数据
     * @param object 结构对象
     * @return
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     * @throws XmlPullParserException
     * @throws IOException
     * @throws InstantiationException
     */
    @Override
    public List<Object> parseObjectList(byte[] data, Object object)
            throws XmlPullParserException, IOException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, InstantiationException {

        String xmlContent = new String(data);
        List<Object> returnObjList = new ArrayList<Object>();
        // objectBase collects setter values until an item end tag closes it.
        // "<list><item><name>a</name></item><item><name>b</name></item></list>" yields two objects
        // with names a and b. Values seen before the first </item> go into the first object, and
        // values after the last one fill an instance that is never added.
        Object objectBase = object.getClass().newInstance();
        List<String> fieldList = getField(object);
        Method[] methods = object.getClass().getDeclaredMethods();

        if (data != null && data.length > 0) {
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
            ByteArrayInputStream bai = new ByteArrayInputStream(data);
            xmlParser.setInput(bai, "UTF-8"); // 为Pull解释器设置要解析的xml数据

            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xmlParser.getName();

                        // 只处理第一个匹配的属性
                        for (String field : fieldList) {
                            if (field.toLowerCase().equals(tagName.toLowerCase())) {
                                String methodName = "set" + field;

                                for (Method method : methods) {
                                    if (method.getName().toLowerCase()
                                            .equals(methodName.toLowerCase())) {
                                        method.invoke(objectBase, xmlParser.nextText());
                                        // Stopping at the first matching setter means nextText
                                        // runs once per tag. The outer break below stops after the
                                        // first matching field even when that field has no setter.
                                        break;
                                    }
                                }
                                break;
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        // The end tag name is lower-cased before the comparison, so </ITEM> and
                        // </Item> also close a record.
                        if ("item".equals(xmlParser.getName().toLowerCase())) {
                            returnObjList.add(objectBase);
                            objectBase = object.getClass().newInstance();
                        }
                        break;
                }
                eventType = xmlParser.next();
            }
        }

        return returnObjList;
    }

    /**
     *  描述：以GET方式请求，结果通过handler返回
     * 
     */
    @Override
    public void HttpURLConnection_Get(String urls , Handler handler)
    {
        // what starts at -1 and becomes 0 only when a 200 response body has been read; obj holds
        // either the body or an error text. The finally block sends the message on every path, so
        // handler must be non-null. The request runs on the calling thread, which blocks until it
        // completes or times out.
        Message msg = Message.obtain();
        msg.what = -1;
        try
        {
            URL url = new URL(urls);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            //设置请求方式
            urlConnection .setRequestMethod("GET");
            //设置超时时间 如果请求的时间超过此时间抛出异常
            urlConnection .setReadTimeout(timeOut);
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
            // getResponseCode sends the request and waits for the status line. Only 200 counts as
            // success; any other status, including other 2xx codes, goes to the else branch.
            if (urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK){
                InputStream is = urlConnection.getInputStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ( (len=is.read(buffer))!=-1)
                    os.write(buffer, 0, len);
                is.close();
                os.close();
                // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
                // Android.
                String result = new String(os.toByteArray());
                if(isSystem)
                {
                    System.out.println(result);
                }
                msg.what = 0 ;
                msg.obj = result ;
            }else{
                msg.obj = "网络连接异常";
                if(isSystem)
                {
                    System.out.println("------------------链接失败-----------------");
                }
            }

        }catch(Exception e){
            msg.obj = "网络请求失败";
            e.printStackTrace();
        }finally
        {
            handler.sendMessage(msg);
        }
    }
    
    /**
     *  描述：以POST方式发送表单数据，连接保存在urlConn中
     * 
     */
    @Override
    public void HttpURLConnection_Post(String urlPath, Map<String, String> param , Handler handler)
    {

        try {
            // On success this only opens urlConn and writes the form body: it sends no message and
            // leaves the response unread, for httpPost to consume.
            URL url = new URL(urlPath);
            // 1:打开远程链接．（客户机械的形式链接服务器）
            urlConn = (HttpURLConnection) url.openConnection();
            // 1.1:需要启动允许输出温馨提示：多http的post请求或get空求模式，如果期望得到服务器的某些数据，那么客户机就必须接收．
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            // 1.2:设置字段信息（post请求送审单的代码格式）
            urlConn.setRequestMethod("POST");
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConn.setReadTimeout(timeOut);
            // All of these settings come before connect() because HttpURLConnection rejects
            // request properties once it is connected, throwing IllegalStateException.
            urlConn.setConnectTimeout(connectTimeout);
            // 建立连接
            urlConn.connect();

            // 2:获得链接的输出流。请求体。（把客户机的数据发送给服务器）
            DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
            // 2.2:拼请求内容格式：key1=value&key2=value2
            StringBuffer sb = new StringBuffer();
            // The body is key=encoded value, with each pair followed by '&': {a: "x y"} gives
            // "a=x+y&". Keys are not encoded, the order follows the map's iteration, and a null
            // value makes URLEncoder.encode throw NullPointerException, which ends in the catch
            // below.
            String str = "";
            if (param != null && param.size() > 0) {
                for (String key : param.keySet()) {
                    String value = param.get(key);
                    sb.append(key + "=" + URLEncoder.encode(value,"utf-8") + "&");
                }
                if (sb.length() != 0)
                    str = sb.substring(0, sb.length());
            }
            if(isSystem)
            {
                System.out.print("HTTP POST: 请求:" + str);
            }

            // 2.3:把数据写出去。
            out.writeBytes(str);
            // writeBytes above keeps only the low byte of each char, which loses nothing for the
            // URL-encoded values since they are ASCII. Closing the output stream does not close
            // urlConn, so httpPost can still read the response.
            out.flush();
            out.close();
        } catch (Exception e) {
            // On failure the half-sent connection is dropped, and this sends its own message with
            // obj "-1" and what 0 to the handler passed in, if any. No exception reaches the caller.
            if (urlConn != null) urlConn.disconnect();
            urlConn = null ;
            String resultData = "-1" ;
            Message mg = Message.obtain();
            mg.obj = resultData ;
            if (handler != null) handler.sendMessage(mg);
            e.printStackTrace();
        }
    }

    @Override
    public void httpPost(final String URL, final Map<String, String> param , final CcHandler handler)
    {
        // The message is created here and filled in by the pool thread. what is 0 on success, -100
        // when there is no network, and 1 when the request or the read fails. handler must be
        // non-null.
        final Message msg = Message.obtain();
        msg.what = 0 ;
        // The connectivity check runs on the caller's thread before anything is queued, so the
        // -100 message arrives without urlConn or the lock being touched.
        if (!CcAppUtil.isNetworkAvailable()) {
            msg.what = -100 ;
            //not network
            handler.sendMessage(msg);
            return ;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Each line read gets "\n" appended, so a body of lines "a" and "b" gives
                // "a\nb\n". A failure resets this to "", so obj is never null.
                String resultData = "";
                // One request at a time: urlConn is shared by every httpPost of this instance.
                synchronized (BaseInterfaceImpl.this) {
                    try {
                        // Runs synchronously on this pool thread and leaves urlConn set. Given no
                        // handler, a failure there only clears urlConn, so the read below throws and
                        // the one message sent is what 1.
                        HttpURLConnection_Post(URL,param,null);
                        // 3:得到和服务器交互后的响应信息.
                        InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
                        // No charset is given to InputStreamReader, so the platform default is
                        // used. getInputStream throws IOException for HTTP error statuses of 400
                        // and above, which ends in the catch with what 1.
                        BufferedReader buffer = new BufferedReader(in);
                        String inputLine = null;
                        //使用循环来读取获得的数据
                        while (((inputLine = buffer.readLine()) != null))
                        {
                            //我们在每一行后面加上一个"\n"来换行
                            resultData += inputLine + "\n";
                        }
                        //关闭InputStreamReader
                        in.close();
                    }catch (Exception e) {
                        msg.what = 1 ;
                        resultData = "" ;
                        e.printStackTrace();
                    } finally {

                        if(isSystem)
                        {
                            System.out.print("HTTP POST: 返回值:" + resultData);
                        }
                        // 关闭连接
                        try {
                            // Wrapped in its own try block so that the handler message below is still
                            // sent if disconnect throws, for example when a failed post cleared urlConn.
                            urlConn.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // obj is set after the disconnect, and the finally block sends one message
                        // per pooled run whatever happened above.
                        msg.obj = resultData ;
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * 请求服务器并把返回的XML解析为对象列表
     */
    @Override
    public void getCcObjectList(final String url, final String params, final Object object,final CcHandler handler,final int... readTimeOut) {
        // Returns at once; the request, parsing and the handler message all happen on a pool
        // thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // what 0 with obj set to the parsed List means success. Each failure exit sends
                // what -101 with no obj and returns, so every exit sends a message. handler must
                // be non-null.
                Message msg = Message.obtain();
                msg.what = 0;
                String urls = null ;
                // A null or empty url falls back to the fixed default address below.
                if(CcStringUtil.checkNotEmpty(url)){
                    urls = url ;
                }else{
                    urls = "http://api-server.example:8088/" ;
                }
                List<Object> list = new ArrayList<Object>();
                try {
                    // "<id>3</id>" becomes "<request><id>3</id></request>". This call and both
                    // sendXMLData overloads are synchronized on this instance, so concurrent
                    // getCc* calls queue on the same lock as httpPost. getBytes uses the platform
                    // default charset.
                    String param = createRequestParam(params);
                    byte[] data = param.getBytes();
                    if(isSystem)
                    {
                        System.out.println("baseInterface getObjectList url request: " + urls + param);
                    }
                    // The first readTimeOut value sets the read timeout and the second the connect
                    // timeout. Passing only 20000 gives a read timeout of 20000 and a connect
                    // timeout of 8000, and passing none gives 10000 and 8000.
                    InputStream inputStream = sendXMLData(data, urls ,
                            readTimeOut.length > 0 ? readTimeOut[0] : timeOut, readTimeOut.length > 1 ? readTimeOut[1] : connectTimeout);
                    // sendXMLData returns null both for network failures and for non-200 statuses,
                    // so both end up as -101.
                    if (inputStream == null) {
                        if(isSystem)
                        {
                            System.out.println("baseInterface getObjectList url request-result: conn is out");
                        }
                        msg.what = -101 ;
                        handler.sendMessage(msg);
                        return ;
                    }
                    byte[] responseData = CcStreamUtil.stream2bytes(inputStream);
                    // A null or empty body is reported the same way as a failed connection.
                    if (responseData == null || responseData.length <= 0) {
                        if(isSystem)
                        {
                            System.out.println("baseInterface getObjectList url response: responseData is null");
                        }
                        msg.what = -101 ;
                        handler.sendMessage(msg);
                        return ;
                    }
                    if(isSystem)
                    {
                        System.out.println("baseInterface getObjectList url response: " + new String(responseData));
                    }
                    // Any exception thrown while parsing the list is caught below and becomes
                    // -101.
                    list = ObjectUtil.getList(responseData, object);
                }catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -101 ;
                    handler.sendMessage(msg);
                    return ;
                }
                msg.obj = list ;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 请求服务器并把返回的XML解析为单个对象
     */
    @Override
    public void getCcObjectInfo(final String url, final String params,final Object objects,final CcHandler handler,final int... readTimeOut) {
        // Same flow and codes as getCcObjectList, except that on success obj holds the single
        // object from ObjectUtil.getObject.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 0;
                String urls = null ;
                if(CcStringUtil.checkNotEmpty(url)){
                    urls = url ;
                }else{
                    urls = "http://api-server.example:8088/" ;
                }
                // This placeholder is never sent, since failures return before obj is set and
                // success replaces it.
                Object info =  new Object() ;
                try {
                    String param = createRequestParam(params);
                    byte[] data = param.getBytes();
                    if(isSystem)
                    {
                        System.out.println("baseInterface getObjectInfo url request: " + urls + param);
                    }
                    InputStream inputStream = sendXMLData(data, urls ,
                            readTimeOut.length > 0 ? readTimeOut[0] : timeOut, readTimeOut.length > 1 ? readTimeOut[1] : connectTimeout);
                    if (inputStream == null) {
                        msg.what = -101 ;
                        handler.sendMessage(msg);
                        if(isSystem)
                        {
                            System.out.println("baseInterface getObjectInfo url request-result: conn is out");
                        }
                        return ;
                    }
                    byte[] responseData = CcStreamUtil.stream2bytes(inputStream);
                    if (responseData == null || responseData.length <= 0) {
                        if(isSystem)
                        {
                            System.out.println("baseInterface getObjectInfo url response: responseData is null");
                        }
                        msg.what = -101 ;
                        handler.sendMessage(msg);
                        return ;
                    }
                    if(isSystem)
                    {
                        System.out.println("baseInterface getObjectInfo url response: " + new String(responseData));
                    }
                    info = ObjectUtil.getObject(responseData , objects);
                }catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -101 ;
                    handler.sendMessage(msg);
                    return ;
                }
                msg.obj = info ;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 请求服务器并取返回的rt值
     * @param url
     * @param params
     * @param handler msg.what 为rt转成的整数，msg.obj 为rt原值
     */
    @Override
    public void getCcStringResult(final String url, final String params,final CcHandler handler,final int... readTimeOut) {
        // Same request flow as getCcObjectList, but the reply is reduced to its <rt> text through
        // parseString.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 0;
                String urls = null ;
                if(CcStringUtil.checkNotEmpty(url)){
                    urls = url ;
                }else{
                    urls = "http://api-server.example:8088/" ;
                }
                // rt stays null when the reply has no <rt> tag; in that case obj is null and "1"
                // is what gets converted.
                String rt = null ;
                try {
                    String param = createRequestParam(params);
                    byte[] data = param.getBytes();
                    if(isSystem)
                    {
                        System.out.println("baseInterface getObjectResult url request: " + urls + param);
                    }
                    InputStream inputStream = sendXMLData(data, urls ,
                            readTimeOut.length > 0 ? readTimeOut[0] : timeOut, readTimeOut.length > 1 ? readTimeOut[1] : connectTimeout);
                    if (inputStream == null) {
                        msg.what = -101 ;
                        handler.sendMessage(msg);
                        if(isSystem)
                        {
                            System.out.println("baseInterface getObjectResult url request-result: conn is out");
                        }
                        return ;
                    }
                    byte[] responseData = CcStreamUtil.stream2bytes(inputStream);
                    if (responseData == null || responseData.length <= 0) {
                        if(isSystem)
                        {
                            System.out.println("baseInterface getObjectResult url response: responseData is null");
                        }
                        msg.what = -101 ;
                        handler.sendMessage(msg);
                        return ;
                    }
                    if(isSystem)
                    {
                        System.out.println("baseInterface getObjectResult url response: " + new String(responseData));
                    }
                    rt = parseString(responseData);
                }catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -101 ;
                    handler.sendMessage(msg);
                    return ;
                }
                // On success obj holds the raw <rt> text and what holds CcStringUtil.toInt applied
                // to it with 1 as the other argument. Here what comes from the server, so 0 does
                // not by itself mean success, and a server rt of -101 reaches the handler looking
                // like a local failure.
                msg.obj = rt ;
                String result = "1";
                if (rt != null) {
                    result = rt ;
                }
                msg.what = CcStringUtil.toInt(result,1) ;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 请求服务器并取返回的rt值及code标签的值
     * @param url
     * @param params
     * @param code
     * @param handler
     * @param readTimeOut
     */
    @Override
    public void getCcStringResultByCode(final String url, final String params,final String code, final CcHandler handler,final int... readTimeOut) {
        // rtAndCode[1], the text of the tag named by code, goes into msg.obj, and <rt> goes into what,
        // as in getCcStringResult.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 0;
                String urls = null ;
                if(CcStringUtil.checkNotEmpty(url)){
                    urls = url ;
                }else{
                    urls = "http://api-server.example:8088/" ;
                }
                // parseString with a code always returns a two-slot array, so after a successful
                // parse rtAndCode is non-null even if neither tag occurs.
                String[] rtAndCode = null ;
                try {
                    String param = createRequestParam(params);
                    byte[] data = param.getBytes();
                    if(isSystem)
                    {
                        System.out.println("baseInterface getObjectResult url request: " + urls + param);
                    }
                    InputStream inputStream = sendXMLData(data, urls ,
                            readTimeOut.length > 0 ? readTimeOut[0] : timeOut, readTimeOut.length > 1 ? readTimeOut[1] : connectTimeout);
                    if (inputStream == null) {
                        msg.what = -101 ;
                        handler.sendMessage(msg);
                        if(isSystem)
                        {
                            System.out.println("baseInterface getObjectResult url request-result: conn is out");
                        }
                        return ;
                    }
                    byte[] responseData = CcStreamUtil.stream2bytes(inputStream);
                    if (responseData == null || responseData.length <= 0) {
                        if(isSystem)
                        {
                            System.out.println("baseInterface getObjectResult url response: responseData is null");
                        }
                        msg.what = -101 ;
                        handler.sendMessage(msg);
                        return ;
                    }
                    if(isSystem)
                    {
                        System.out.println("baseInterface getObjectResult url response: " + new String(responseData));
                    }
                    rtAndCode = parseString(responseData,code);
                }catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -101 ;
                    handler.sendMessage(msg);
                    return ;
                }
                // If <rt> is missing, rtAndCode[0] is null and is passed to toInt as is, whereas
                // getCcStringResult substitutes "1" first.
                String result = "1";
                if (rtAndCode != null) {
                    result = rtAndCode[0] ;
                    msg.obj = rtAndCode[1] ;
                }
                msg.what = CcStringUtil.toInt(result,1) ;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * 参数
     * @param data byte[]对象
     * @param urlPath xml路径
     * @param readTimeOut 超时时间(单位为毫秒[ms])
     * @return InputStream 服务器返回的流信息
     */
    @Override
    public synchronized InputStream sendXMLData(byte[] data,
                                                String urlPath, int readTimeOut) {
        // This overload sets no read timeout, so reading the response waits for as long as the
        // connection's default allows. It is synchronized on this instance like the four-argument
        // version.
        URL url = null;
        InputStream iStream = null;
        try {
            url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST"); // Post方式
            conn.setUseCaches(false); // Post方式不能使用缓存
            conn.setInstanceFollowRedirects(true); // 设置本次连接是否自动处理重定向
            // 连接超时使用 readTimeOut
            conn.setConnectTimeout(readTimeOut);
            conn.setRequestProperty("Content-Type", "text/html;charset=UTF-8"); // utf-8编码
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            // 写出请求数据，失败时直接返回
            try {
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.write(data);
                dos.flush();
                dos.close();
            } catch (Exception e) {
                // iStream is still null here, so a failed write returns null without the stack
                // trace being printed.
                return iStream;
            }
            // 获取服务器的响应内容
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                iStream = conn.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iStream;
    }



    /**
     * 通过HttpURLConnection发送 Json对象 的post请求
     *
     * @param adress_Http
     * @param jsonObject
     * @param handler
     */
    @Override
    public void sendJsonRequest(final String adress_Http, final JSONObject jsonObject, final CcHandler handler){
        // what is 0 for every outcome except no network (-100), so failures are not told apart by
        // what: obj is "" or the response text read so far. handler must be non-null.
        final Message msg = Message.obtain();
        msg.what = 0 ;
        if (!CcAppUtil.isNetworkAvailable()) {
            msg.what = -100 ;
            //not network
            handler.sendMessage(msg);
            return ;
        }
        ThreadPoolUtils.execute(new Runnable() {
            public void run() {
                // Response lines are joined with no separator, so the lines "{" and "\"a\":1}"
                // become "{\"a\":1}".
                String returnLine = "";
                try {
                    if(isSystem)
                    {
                        System.out.println("**************开始http通讯**************");
                        System.out.println("**************调用的接口地址为**************" + adress_Http);
                        System.out.println("**************请求发送的数据为**************" + jsonObject.toString());
                    }
                    URL my_url = new URL(adress_Http);
                    HttpURLConnection connection = (HttpURLConnection) my_url
                            .openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    // No connect or read timeout is set here, unlike in sendXMLData and
                    // HttpURLConnection_Post.
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestProperty("Content-Type",
                            "application/json");
                    connection.connect();
                    DataOutputStream out = new DataOutputStream(connection
                            .getOutputStream());
                    // DataOutputStream.writeBytes将字符串中的16位的unicode字符以8位的字符形式写道流里面
                    byte[] content = jsonObject.toString().getBytes("utf-8");
                    // The JSON is written as a UTF-8 byte array, so multi-byte characters reach
                    // the server intact.
                    out.write(content, 0, content.length);
                    out.flush();
                    out.close(); // flush and close
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(),"utf-8"));
                    String line;
                    if(isSystem)
                    {
                        System.out.println("Contents of post request start");
                    }
                    while ((line = reader.readLine()) != null) {
                        returnLine += line;
                        if(isSystem)
                        {
                            System.out.println(line);
                        }
                    }
                    if(isSystem)
                    {
                        System.out.println("Contents of post request ends");
                    }
                    reader.close();
                    // The reader and connection are closed only on the success path; the finally
                    // block still sends the message after an exception.
                    connection.disconnect();
                    if(isSystem)
                    {
                        System.out.println("========返回的结果的为========" + returnLine);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    msg.obj = returnLine;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 蓝牙
     *
     * @param adress_Http
     * @param jsonObject
     * @param handler
     */
    @Override
    public void sendBlueTooth(final String adress_Http, final JSONObject jsonObject, final CcHandler handler){
        // Makes the same JSON POST with the same message contract as sendJsonRequest: what 0, or
        // -100 with no network, and obj the joined response lines or "".
        final Message msg = Message.obtain();
        msg.what = 0 ;
        if (!CcAppUtil.isNetworkAvailable()) {
            msg.what = -100 ;
            //not network
            handler.sendMessage(msg);
            return ;
        }
        ThreadPoolUtils.execute(new Runnable() {
            public void run() {
                // Lines are concatenated without separators, and any lines already read before an
                // exception are still sent as obj.
                String returnLine = "";
                try {
                    if(isSystem)
                    {
                        System.out.println("**************开始http通讯**************");
                        System.out.println("**************调用的接口地址为**************" + adress_Http);
                        System.out.println("**************请求发送的数据为**************" + jsonObject.toString());
                    }
                    URL my_url = new URL(adress_Http);
                    HttpURLConnection connection = (HttpURLConnection) my_url
                            .openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestProperty("Content-Type",
                            "application/json");
                    connection.connect();
                    DataOutputStream out = new DataOutputStream(connection
                            .getOutputStream());
                    // DataOutputStream.writeBytes将字符串中的16位的unicode字符以8位的字符形式写道流里面
                    byte[] content = jsonObject.toString().getBytes("utf-8");
                    // The body is written as UTF-8 bytes, not with writeBytes, so characters above
                    // one byte are preserved.
                    out.write(content, 0, content.length);
                    out.flush();
                    out.close(); // flush and close
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(),"utf-8"));
                    String line;
                    if(isSystem)
                    {
                        System.out.println("Contents of post request start");
                    }
                    while ((line = reader.readLine()) != null) {
                        returnLine += line;
                        if(isSystem)
                        {
                            System.out.println(line);
                        }
                    }
                    if(isSystem)
                    {
                        System.out.println("Contents of post request ends");
                    }
                    reader.close();
                    connection.disconnect();
                    if(isSystem)
                    {
                        System.out.println("========返回的结果的为========" + returnLine);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    msg.obj = returnLine;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /** 会上层组织好的条件，转化为一个能上传到服务器的ＥtreeElement */
    @Override
    public synchronized String createRequestParam(String params) {
        // "<id>3</id>" gives "<request><id>3</id></request>", and a null or empty params gives
        // "<request></request>". The method uses no fields, but being synchronized it still waits
        // while another thread holds this instance's lock in sendXMLData or httpPost.
        StringBuilder sb = new StringBuilder();
        sb.append("<request>");
        if (CcStringUtil.checkNotEmpty(params)) {
            sb.append(params);
        }
        sb.append("</request>");
        return sb.toString();
    }

    /** 以POST方式发送XML数据，返回服务器的响应流，失败时返回null */
    @Override
    public synchronized InputStream sendXMLData(byte[] data, String urlPath, int readTimeOut , int connectTimeout) {
        // Returns the response stream for status 200 and null otherwise. The lock is released on
        // return, before the caller reads the stream, so callers can read responses in parallel.
        InputStream inputSream = null;
        try {
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST"); // Post方式
            conn.setUseCaches(false); // Post方式不能使用缓存
            conn.setInstanceFollowRedirects(true); // 设置本次连接是否自动处理重定向
            conn.setConnectTimeout(connectTimeout);
            // The read timeout also limits how long getResponseCode below waits for the server's
            // reply headers.
            conn.setReadTimeout(readTimeOut);
            conn.setRequestProperty("Content-Type", "text/html;charset=UTF-8"); // utf-8编码
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // 写出请求数据
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // A null data throws NullPointerException, which none of the catches below handle, so
            // it reaches the caller; the getCc* callers turn it into -101.
            dos.write(data);
            dos.flush();
            dos.close();

            // 获取服务器的响应内容
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // A non-200 status leaves inputSream null and the response body unread.
                inputSream = conn.getInputStream();
            }
        } catch (MalformedURLException e) {
            // MalformedURLException and ProtocolException are both IOException subclasses, so all
            // three catches end the same way: the trace is printed and null is returned.
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputSream;
    }

}
