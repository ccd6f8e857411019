/*
 * Reads field values reflectively and caches lookups at two levels: up to 20 ClassInfo entries
 * keyed by class name, each holding up to 10 resolved Field objects. getFieldValue resolves the
 * class through Class.forName on the object's class name, then asks its ClassInfo for the field,
 * which searches the class and its superclasses.
 */
package com.qq.reader.statistics.utils;

import android.util.LruCache;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectorUtil {
    private static LruCache<String,ClassInfo> classCache = new LruCache<>(20);

    private static ClassInfo getClassInfo(@NonNull String className) throws ClassNotFoundException {
        ClassInfo info = classCache.get(className);
        if (info != null) {
            return info;
        }
        info = new ClassInfo(Class.forName(className));
        classCache.put(className,info);
        return info;
    }

    public static Object getFieldValue(Object obj,String fieldName) throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
        Class<?> clazz = obj.getClass();
        ClassInfo classInfo = getClassInfo(clazz.getName());
        Field field = classInfo.getField(fieldName);
        return field.get(obj);
    }

    public static class ClassInfo {
        private Class<?> clazz;

        private LruCache<String,Field> fieldCache;

        public ClassInfo(Class<?> clazz) {
            this.clazz = clazz;
            new LruCache<String,Method>(10); //TODO 不需要了，后续看是否要删除
            this.fieldCache = new LruCache<String,Field>(10);
        }

        public Field getField(@NonNull String fieldName) throws NoSuchFieldException {
            Field f = fieldCache.get(fieldName);
            if (f != null) {
                return f;
            }
            // Walks up the hierarchy, stopping before Object, until a declaration is found; the
            // nearest declaration shadows any superclass field of the same name.
            for (Class<?> c = clazz; !Object.class.equals(c) && c != null && f == null; c = c
                    .getSuperclass()) {
                try {
                    f = c.getDeclaredField(fieldName);
                } catch (NoSuchFieldException e) {
                    // 继续在父类中查找
                }
            }

            if (f == null) {
                throw new NoSuchFieldException(fieldName);
            }
            // The field is made accessible once here, so cached private fields can be read without
            // repeating this step.
            f.setAccessible(true);
            fieldCache.put(fieldName, f);
            return f;
        }
    }
}
