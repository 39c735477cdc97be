/*
 * Wraps reflective lookups and calls so callers get null instead of exceptions.
 */
package reflection;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import logging.Logger2;

/**
 * Finds and calls methods by name; failures are logged and give null.
 */
public class ReflectionUtils {
    public static Method getMethod(Class owner, String name, Class... parameterTypes) {
        try {
            // Class.getMethod finds public methods only, inherited ones included.
            return owner.getMethod(name, parameterTypes);
        } catch (Exception e) {
            Logger2.logException(e);
            return null;
        }
    }

    /**
     * target is the instance, or for a static method its class.
     */
    public static Object invoke(Object target, Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            // A static method gets a null receiver, so target is ignored for it; null also comes
            // back from void methods and from a method that throws, so null alone cannot tell
            // these apart.
            return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, args);
        } catch (Exception e) {
            Logger2.logException(e);
            return null;
        }
    }
}
