/*
 * Wraps a class, or a value read from a field, to read and write fields by name through
 * reflection, including private ones and ones declared in superclasses. Wrappers made by of and
 * wrap use the Class object as target, so get and set there reach static fields; get returns a new
 * wrapper around the field's value, typed by the field's declared type, so lookups chain. Final
 * fields have the FINAL bit cleared before use, and failures surface as the unchecked
 * ReflectException.
 */
package com.common.common.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

/**
 *  通过反射读取和修改对象（包括私有、final）的字段
 */
public final class ReflectUtils {

    private final Class<?> type;
    /**
     * The object fields are read from and written to; for a wrapper built from a class it is the
     * Class object itself.
     */
    private final Object target;

    /** 私有不快，让你去用 of方法哦~~ */
    private ReflectUtils(Class<?> type) {
        this(type, type);
    }

    /** 私有不快，让你去用 of方法哦~~ */
    private ReflectUtils(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    private Class<?> getType() {
        return type; // 获取类型，或者说是class
    }

    /**
     * 快速获取一个可以访问的field
     *
     * @return class里的Field
     */
    private Field getAccessibleField(String name) throws IllegalAccessException {
        // findField throws ReflectException, rather than returning null, when no class in the
        // hierarchy declares the name.
        Field field = findField(name);
        if (field == null) {
            return null;
        }
        // Get rid of annoying final declaration -- Field类是有modifiers的修饰符类型
        int modifiers = field.getModifiers();
        // Clearing FINAL through Field's private modifiers field lets Field.set write a final
        // field; where that internal field is absent, the catch only makes the field accessible.
        if ((modifiers & Modifier.FINAL) == Modifier.FINAL) {
            try {
                Field modifiersField = Field.class.getDeclaredField("modifiers"); //获取Field类里的modifiers
                modifiersField.setAccessible(true); //设置可访问
                modifiersField.setInt(field, modifiers & ~Modifier.FINAL);//设置新的修饰符
            } catch (NoSuchFieldException ignore) {
                field.setAccessible(true);
            }
        }
        return field;
    }

    private <T extends AccessibleObject> T makeAccessible(T accessible) {
        // 设置可访问AccessibleObject(Filed,Method,Constructor)
        if (accessible == null) {
            return null;
        }

        // Public members of public classes are returned unchanged; anything else is made
        // accessible.
        if (accessible instanceof Member) {
            Member member = (Member) accessible;
            // 判断字段成员的进行修饰符以及字段成员所属类的修饰符是否是Public
            if (Modifier.isPublic(member.getModifiers()) &&
                    Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return accessible;
            }
        }

        if (!accessible.isAccessible()) {
            // 如果不可访问，设置能够访问
            accessible.setAccessible(true);
        }

        return accessible;
    }

    // ---------------------------------------------------------------------
    // Utility methods
    // ---------------------------------------------------------------------
    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Wrap a class name.
     *
     * @param name The name of the class
     * @return The wrapped class
     */
    public static ReflectUtils of(String name) throws ReflectException {
        return wrap(forName(name));
    }

    /**
     * 返回一个未包装的o
     */
    private Object unwrap(Object object) {
        return  object instanceof ReflectUtils ? ((ReflectUtils) object).get() : object;
    }

    /**
     * Wrap a class.返回一个封装的类
     */
    public static ReflectUtils wrap(Class<?> type) throws ReflectException {
        return new ReflectUtils(type);
    }

    /**
     * 查找指定字段
     */
    private Field findField(String name) {
        Class<?> type = getType();

        // Try getting a public field
        try {
            // getField finds public fields, inherited ones included; the fallback walks
            // getDeclaredField up the superclass chain to reach non-public ones.
            return makeAccessible(type.getField(name));
        }

        // Try again, getting a non-public field
        catch (NoSuchFieldException e) {
            do {
                try {
                    return makeAccessible(type.getDeclaredField(name));
                }
                catch (NoSuchFieldException ignore) {}

                type = type.getSuperclass();
            }
            while (type != null);

            // When no class in the chain declares the field, the exception from getField becomes
            // the cause.
            throw new ReflectException(e);
        }
    }

    /*
    反射调用
     */
    /**
     * Get a field value.
     *
     * @param name 字段名
     * @return A wrapped object, to be used for further reflection.
     */
    public ReflectUtils get(String name) {
        try {
            Field field = getAccessibleField(name);
            if (field == null){
                throw new ReflectException("field 为空...>" + name);
            }
            // The value is wrapped with the field's declared type, so a further get searches that
            // type; of("A").get("x").get("y") reads static A.x, then y on that value.
            return new ReflectUtils(field.getType(),field.get(target));
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    public ReflectUtils set(String name, Object value) {
        try {
            Field field = getAccessibleField(name);
            if (field != null) {
                // A ReflectUtils value is unwrapped so the field receives its target, not the
                // wrapper.
                field.set(target, unwrap(value));
            }
            return this;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both use the wrapped target, so wrappers of equal values are
        // equal.
        return obj instanceof ReflectUtils && target.equals(((ReflectUtils) obj).get());
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }

    @Override
    public String toString() {
        return target.toString();
    }

    /**
     * 返回封装好的值
     */
    public <T> T get() {
        // The cast is unchecked, so a wrong expected type fails only where the result is used.
        return (T) target;
    }

    /**
     * 自定义 反射异常
     */
    public static class ReflectException extends RuntimeException {

        private static final long serialVersionUID = 858774075258496016L;

        public ReflectException(String message) {
            super(message);
        }

        public ReflectException(String message, Throwable cause) {
            super(message, cause);
        }

        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
