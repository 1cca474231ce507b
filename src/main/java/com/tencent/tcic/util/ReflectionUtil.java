package com.tencent.tcic.util;

import java.lang.reflect.Method;

public class ReflectionUtil {

    /**
     * Looks up a method declared by the named class or inherited as public.
     *
     * @return the method, made accessible, or null when the class or method is absent
     */
    public static Method getMethod(String className, String methodName, Class<?>[] parameterTypes) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method;
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                method = clazz.getMethod(methodName, parameterTypes);
            }
            method.setAccessible(true);
            return method;
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException e) {
            return null;
        }
    }
}
