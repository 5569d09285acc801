/*
 * Fluent reflection helper: wrap an object, chain field lookups that each return a new Reflector
 * around the field's value, then unwrap with get. Field lookup tries public fields first, then
 * searches declared fields up the superclass chain, forcing access where needed.
 */
package com.dalneno.telecom.baselib.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

/**
 * 反射工具
 */
public class Reflector {
    private final Object target;
    private final boolean isClass;

    private Reflector(Object target) {
        this.target = target;
        // isClass is always false here, so type() always returns the wrapped object's runtime
        // class.
        this.isClass = false;
    }

    /**
     * 封装反射对象.
     */
    public static Reflector wrap(Object target) {
        return new Reflector(target);
    }

    /**
     * 把不可访问的成员设为可访问.
     */
    public static <T extends AccessibleObject> T makeAccessible(T accessible) {
        if (accessible == null) {
            return null;
        } else if (accessible instanceof Member) {
            Member member = (Member) accessible;
            // Public members of public classes are returned untouched, skipping setAccessible.
            if (Modifier.isPublic(member.getModifiers()) &&
                    Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return accessible;
            }
        }
        if (accessible.isAccessible()) {
            return accessible;
        }
        accessible.setAccessible(true);
        return accessible;
    }

    /**
     * 获取反射对象的值
     */
    public <T> T get() {
        return (T) target;
    }


    /**
     * 查找字段
     */
    public Reflector field(String name) {
        try {
            Field field = findField(name);
            // A null field value is wrapped as is; later type, hashCode or toString calls on it
            // throw NullPointerException.
            return wrap(field.get(target));
        } catch (Exception ex) {
            throw new ReflectionException(ex);
        }
    }


    private Field findField(String name) {
        Class<?> type = type();
        try {
            // getField covers public fields, including inherited ones; the fallback below also
            // reaches private and protected fields of superclasses.
            return type.getField(name);
        } catch (NoSuchFieldException ex) {
            do {
                try {
                    return makeAccessible(type.getDeclaredField(name));
                } catch (NoSuchFieldException ignored) {
                }
                type = type.getSuperclass();
            } while (type != null);
            // Reports the first NoSuchFieldException, from the public lookup, once every class up
            // to Object has been tried.
            throw new ReflectionException(ex);
        }
    }


    @Override
    public int hashCode() {
        return target.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Reflector && target.equals(((Reflector) obj).get());
    }

    @Override
    public String toString() {
        return target.toString();
    }

    public Class<?> type() {
        return isClass ? (Class<?>) target : target.getClass();
    }
}
