/*
 * Maps XML onto plain Java objects by reflection. Each element whose name matches a field declared
 * directly in the target class has its text converted by changeValue and stored in that field.
 * getObject fills one fresh instance from a whole document, and getList starts a new instance
 * after each closing item tag. Both create instances from the sample object's class, so that class
 * needs an accessible no-argument constructor. getValue reads a String field back by name, and
 * analysisClassInfo finds the first type argument of an object's generic superclass.
 */
package com.torsavia.org.base.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 将xml转为对象
 */
public class ObjectUtil {

    /**
     * 将xml数据解析为与object同类型的新对象，标签名对应字段名
     *
     * @param xmlInfoByte xml数据
     * @param object 目标类型的实例
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static Object getObject(byte[] xmlInfoByte,Object object)
            throws IllegalAccessException, InstantiationException, XmlPullParserException, IOException{
        // A null sample has no class to instantiate, so the method fails at once with an unchecked
        // exception instead of one of the declared ones.
        if(object==null){
            throw new RuntimeException("object class is null");
        }
        // The sample object is used only for its class, so the result starts with whatever the
        // no-argument constructor sets.
        Object returnObj = (object.getClass()).newInstance();
        // Null or empty input skips parsing and returns the fresh instance unchanged.
        if(xmlInfoByte!=null&&xmlInfoByte.length>0){
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
            ByteArrayInputStream bai = new ByteArrayInputStream(xmlInfoByte);
            xmlParser.setInput(bai, "UTF-8");
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xmlParser.getName();
                        // A tag with no matching field is skipped without moving the parser, so
                        // its child elements are still visited; for example,
                        // <user><name>abc</name></user> fills name even though user is not a
                        // field.
                        try{
                            // getDeclaredField finds only fields declared in the class itself, not
                            // inherited ones, and the tag name must match the field name exactly,
                            // including case.
                            Field field =returnObj.getClass().getDeclaredField(tagName);
                            field.setAccessible(true);
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, which the next() below moves past. An element that holds child
                            // elements makes nextText throw XmlPullParserException. For example,
                            // <age>7</age> with an int field named age stores 7.
                            String value = xmlParser.nextText();
                            // field.set throws IllegalArgumentException when changeValue returns a
                            // String for a field of another type, such as double. A repeated tag
                            // overwrites the field, so the last occurrence wins.
                            field.set(returnObj, changeValue(field,value));
                            field.setAccessible(false);
                        }catch(NoSuchFieldException e){
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
        }
        return returnObj;
    }

    /**
     * 将xml数据解析为对象列表，每个item结束标签生成一个与object同类型的对象
     *
     * @param xmlInfoByte xml数据
     * @param object 目标类型的实例
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static List<Object> getList(byte[] xmlInfoByte,Object object)
            throws IllegalAccessException, InstantiationException, XmlPullParserException, IOException{
        if(object==null){
            throw new RuntimeException("object class is null");
        }
        List<Object> returnObjList = new ArrayList<>();

        // objectBase gathers the fields of the record being read. A closing item tag adds it to
        // the list and replaces it.
        Object objectBase =  (object.getClass()).newInstance();
        // With null or empty input, the list comes back empty.
        if(xmlInfoByte!=null&&xmlInfoByte.length>0){
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();

            ByteArrayInputStream bai = new ByteArrayInputStream(xmlInfoByte);
            xmlParser.setInput(bai, "UTF-8");
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xmlParser.getName();
                        try{
                            // Fields are matched as in getObject. Because nextText consumes each
                            // matched field's end tag, the END_TAG branch only sees tags that are
                            // not fields.
                            Field field =objectBase.getClass().getDeclaredField(tagName);
                            field.setAccessible(true);
                            String value = xmlParser.nextText();
                            field.set(objectBase, changeValue(field,value));
                            field.setAccessible(false);
                        }catch(NoSuchFieldException e){
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Lowercasing lets </ITEM> and </Item> close a record too. Fields read
                        // after the last closing item tag are dropped, because only that tag adds
                        // objectBase. For example,
                        // <list><item><id>1</id></item><item><id>2</id></item></list> yields two
                        // objects with id 1 and 2.
                        String endTagName = xmlParser.getName().toLowerCase();
                        if("item".equals(endTagName)){
                            returnObjList.add(objectBase);
                            // A fresh instance for each record keeps the list entries independent;
                            // reusing objectBase would make every entry the same object.
                            objectBase =  (object.getClass()).newInstance();
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
        }

        return returnObjList;
    }


    /**
     * 通过反射读取object中名为name的String字段
     *
     * @param name 字段名
     * @param object 对象
     */
    public static String getValue(String name, Object object){
        // A null object gives null. A field holding null also gives null.
        if(object==null){
            return null;
        }
        // The empty string stays as the result when the field is missing, is not a String (the
        // cast fails), or cannot be read, because every exception is caught and only printed.
        String value = "";
        try {
            Field field =object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            value = (String) field.get(object);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The tag's text as the field's type: long, int and boolean fields (boxed or not) are parsed;
     * text that does not parse gives null for a boxed field and 0 or false for a primitive one.
     */
    public static Object changeValue(Field field,String value){
        // A null field gives null, before any type test.
        if(field==null){
            return null;
        }else if (field.getType()==Long.class||field.getType()==long.class){
            long longValue = 0;
            try {
               // Long.parseLong rejects surrounding spaces and null. For example, "12" gives 12,
               // while "12a" gives 0 for a long field and null for a Long field.
               longValue = Long.parseLong(value);
            }catch (Exception e){
                return field.getType()==long.class ? longValue : null;
            }
            return longValue;
        }else if (field.getType()==Integer.class||field.getType()==int.class){
            int intValue = 0;
            try {
               intValue = Integer.parseInt(value);
            }catch (Exception e){
                return field.getType()==int.class ? intValue : null;
            }
            return intValue;
        }else if (field.getType()==Boolean.class||field.getType()==boolean.class){
            return Boolean.parseBoolean(value);
        }else {
            // Any other type gets the raw text, which field.set accepts only for a field that can
            // hold a String.
            return value;
        }

    }

    /**
     * 获取object的父类的第一个泛型参数类型
     *
     * @param object 对象
     */
    public static Class<?> analysisClassInfo(Object object) {
        // This works only when the object's class directly extends a generic class with a concrete
        // class argument; for example, class A extends B<String> returns String.class. A
        // non-generic superclass fails the ParameterizedType cast. An argument that is itself
        // generic, or is a type variable, fails the Class cast. Both failures throw
        // ClassCastException.
        Type genType = object.getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        return (Class<?>) params[0];
    }
}
