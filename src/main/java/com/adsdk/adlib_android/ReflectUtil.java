/*
 * Sets a field by name with reflection, searching the object's class and then each superclass, so
 * a field in a subclass wins over one of the same name higher up.
 */
package com.adsdk.adlib_android;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public final class ReflectUtil {

    /**
     * 按名称设置对象的字段(可为私有或继承的字段)
     */
    public static void setField(Object obj, String name, Object value) {
        for (Class cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                field.set(obj, value);
                return;
            } catch (NoSuchFieldException e) {
                // 在父类中继续查找
            } catch (Exception e) {
                // Any failure other than a missing field stops the search; a name found nowhere is
                // ignored silently.
                AdUtils.logError("setField:" + e.getMessage());
                return;
            }
        }
    }
}
