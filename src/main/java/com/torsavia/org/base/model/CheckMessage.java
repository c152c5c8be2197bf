/*
 * Reads a flag by name through reflection, searching declared fields from the runtime class up
 * through its parents. For example, with a subclass field x holding 1, getFiledValue("x") gives
 * "1", while an unknown name gives "".
 */
package com.torsavia.org.base.model;

import java.lang.reflect.Field;

/**
 * 各类消息的红点提示标记，字段名即服务端返回的标记名，值 "1" 表示有新消息
 */
public class CheckMessage {

    public CheckMessage() {
    }

    /**
     * 按字段名反射读取标记值，没有该字段或值为空时返回 ""
     */
    public String getFiledValue(String filedName) {
        Class<?> clz = getClass();
        while (clz != null && clz != Object.class) {
            try {
                Field field = clz.getDeclaredField(filedName);
                field.setAccessible(true);
                Object value = field.get(this);
                return value == null ? "" : String.valueOf(value);
            } catch (NoSuchFieldException e) {
                clz = clz.getSuperclass();
            } catch (IllegalAccessException e) {
                return "";
            }
        }
        return "";
    }
}
