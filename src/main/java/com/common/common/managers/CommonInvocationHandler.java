package com.common.common.managers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards each call on a manager proxy to the target's public method of the same name and
 * parameter types, so the target need not implement the interface itself.
 */
public class CommonInvocationHandler implements InvocationHandler {
    private final Object target;

    public CommonInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The method is looked up by name and parameter types on every call, so the target only
        // needs a public method with the same signature. If it has none, NoSuchMethodException is
        // thrown.
        Method targetMethod = target.getClass().getMethod(method.getName(), method.getParameterTypes());
        try {
            return targetMethod.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrows the target's own exception, so callers see it directly rather than wrapped
            // in InvocationTargetException.
            throw e.getCause();
        }
    }
}
