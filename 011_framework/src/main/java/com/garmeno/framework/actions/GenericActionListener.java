package com.garmeno.framework.actions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Builds a listener of any interface that forwards one of its methods to a method of a target
 * object named by a string. Menus, buttons and boxes use it to bind, for example,
 * ActionListener.actionPerformed to Cleaner.OpenDirectory(ActionEvent).
 */
public class GenericActionListener implements InvocationHandler {
	private final String listenerMethod;
	private final Object target;
	private final String targetMethod;

	private GenericActionListener(String listenerMethod, Object target, String targetMethod) {
		this.listenerMethod = listenerMethod;
		this.target = target;
		this.targetMethod = targetMethod;
	}

	/**
	 * Returns a proxy implementing listenerInterface. Calling listenerMethod on it calls the
	 * public targetMethod of target with the same arguments, or with none when target only has a
	 * method of that name without parameters.
	 */
	public static Object create(Class listenerInterface, String listenerMethod, Object target, String targetMethod) {
		return Proxy.newProxyInstance(listenerInterface.getClassLoader(), new Class[] { listenerInterface },
			new GenericActionListener(listenerMethod, target, targetMethod));
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			if (method.getName().equals("equals")) return Boolean.valueOf(proxy == args[0]);
			if (method.getName().equals("hashCode")) return Integer.valueOf(System.identityHashCode(proxy));
			return "GenericActionListener[" + listenerMethod + " -> " + targetMethod + "]";
		}
		if (!method.getName().equals(listenerMethod)) return null;

		Method called;
		Object[] calledArgs = args;
		try {
			called = target.getClass().getMethod(targetMethod, method.getParameterTypes());
		} catch (NoSuchMethodException e) {
			called = target.getClass().getMethod(targetMethod);
			calledArgs = null;
		}
		try {
			return called.invoke(target, calledArgs);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
