package com.weltaren.resumer.sdk.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import cipher.text.util.CipherUtil;

/**
 * A utility that wraps an {@link Object} or a {@link Class} to perform reflection on it in a simplified manner.
 * <p>
 * Reflection related exceptions are wrapped in a {@link ReflectException}, which is an unchecked
 * exception, so client code does not have to handle them.
 * </p>
 * <p>
 * Start wrapping by calling {@link #wrap(Object)} or {@link #wrap(Class)}, depending on whether
 * the instance context or the static context of the wrapped type is used.
 * </p>
 */
public final class Reflect {

	/**
	 * Unchecked wrapper for the checked reflection exceptions, so callers of this class never have
	 * to declare or catch them.
	 */
	public static final class ReflectException extends RuntimeException {

		/**
		 * Generated serial version UID
		 */
		private static final long serialVersionUID = -6213149635297151442L;

		public ReflectException() {
			super();
		}

		private ReflectException(String message) {
			super(message);
		}

		private ReflectException(String message, Throwable cause) {
			super(message, cause);
		}

		public ReflectException(Throwable cause) {
			super(cause);
		}

	}

	/**
	 * The wrapped object, or the Class itself when isClass is true; static members are then
	 * reached with the Class as receiver, which Method.invoke ignores for static methods.
	 */
	public final Object target;

	/**
	 * Whether this reflection object is created for a class or for an object
	 */
	private final boolean isClass;

	/**
	 * A marker type standing for a <code>null</code> argument when matching
	 * parameter types
	 */
	private static class NullType {
		
	}

	// ---------------------------------------------------------------------------------------- //

	/**
	 * Wrap a class.
	 * <p>
	 * Use this when you want to access static fields and methods on a
	 * {@link Class} object, or as a basis for constructing objects of that
	 * class using {@link #construct(Object...)}
	 *
	 * @param clazz
	 *            The class to be wrapped
	 * @return A wrapped class
	 */
	public static Reflect wrap(Class<?> clazz) {
		return new Reflect(clazz);
	}

	public static Reflect wrap(Object object) {
		return new Reflect(object);
	}

	/**
	 * Wrap a class name.
	 * <p>
	 * Use this when you want to wrap a class, but not reference it in your code
	 * <p>
	 * This is equivalent to calling {@link #wrap(Class)} with
	 * <code>Class.forName(name, true, classLoader)</code>
	 *
	 * @param name
	 *            The fully qualified class name to be wrapped
	 * @return A wrapped class
	 */
	private static Reflect wrapClassName(String name, ClassLoader classLoader) throws ReflectException {
		return wrap(classForName(name, classLoader));
	}

	/**
	 * Get the POJO value of this object
	 */
	@SuppressWarnings("unchecked")
	private <T> T value() {
		return (T) target;
	}

	/**
	 * @see #wrap(Object)
	 * 
	 * @param object the object to wrap
	 */
	private Reflect(Object object) {
		this.target = object;
		this.isClass = false;
	}

	private Reflect(Class<?> type) {
		this.target = type;
		this.isClass = true;
	}

	/**
	 * Set a field on the wrapped object.
	 *
	 * @param name
	 *            The name of the field
	 * @param value
	 *            The new value, unwrapped if it is a {@link Reflect}
	 * @return This wrapper
	 * @throws ReflectException
	 *             If any reflection exception occurred.
	 */
	private Reflect setField(String name, Object value) throws ReflectException {
		try {
			Field field = findField(name);
			field.set(target, unwrap(value));
			return this;
		} catch (Exception e) {
			throw new ReflectException(e);
		}
	}

	/**
	 * Get a field on the wrapped object.
	 *
	 * @param name
	 *            The name of the field
	 * @return The wrapped field
	 * @throws ReflectException
	 *             If any reflection exception occurred.
	 */
	private Reflect wrapField(String name) throws ReflectException {
		try {
			Field field = findField(name);
			Object value = field.get(target);
			return wrap(value);
		} catch (Exception e) {
			throw new ReflectException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Reflect invokeMethod(Method method, Object object, Object... args) throws ReflectException {
		try {
			accessible(method);

			// A void method yields the receiver, so calls can be chained. Its static type is
			// Object, so wrap(Object) is chosen and a wrapped Class comes back in instance mode.
			if (method.getReturnType() == void.class) {
				method.invoke(object, args);
				return wrap(object);
			} else {
				return wrap(method.invoke(object, args));
			}
		} catch (Exception e) {
			throw new ReflectException(e);
		}
	}

	private Reflect construct(Object... args) throws ReflectException {
		Class<?>[] types = types(args);

		try {
			// An exact lookup needs every argument's runtime class to equal the declared type, so
			// a null argument (NullType) or a subclass argument always falls through to the loop
			// below.
			Constructor<?> constructor = type().getDeclaredConstructor(types);
			return newInstanceFrom(constructor, args);
		} catch (NoSuchMethodException e) {
			// Takes the first constructor whose boxed parameter types accept the arguments; with
			// several candidates, which one wins depends on the order getDeclaredConstructors
			// returns.
			for (Constructor<?> constructor : type().getDeclaredConstructors()) {
				if (matchTypes(constructor.getParameterTypes(), types)) {
					return newInstanceFrom(constructor, args);
				}
			}

			throw new ReflectException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Reflect newInstanceFrom(Constructor<?> constructor, Object... args) throws ReflectException {
		try {
			return wrap(accessible(constructor).newInstance(args));
		} catch (Exception e) {
			throw new ReflectException(e);
		}
	}

	/**
	 * Create a field-based Map
	 * 
	 * <p>This returns a map of all instance fields (or all static fields, if a class is wrapped)
	 * in the type hierarchy. Mutations of the map are not reflected on fields.
	 * 
	 * @return a map of field names and field values for the wrapped Object.
	 */
	private Map<String, Reflect> fieldMap() {
		Map<String, Reflect> result = new LinkedHashMap<String, Reflect>();
		Class<?> type = type();

		do {
			for (Field field : type.getDeclaredFields()) {
				// Keeps a field when isClass equals its static flag. For a wrapped class, !true ^
				// isStatic keeps static fields only; for an instance, !false ^ isStatic keeps
				// non-static fields only.
				if (!isClass ^ Modifier.isStatic(field.getModifiers())) {
					String name = field.getName();
					
					// The walk starts at the most derived type, so a subclass field hides a
					// superclass field of the same name.
					if (!result.containsKey(name)) {
						result.put(name, wrapField(name));
					}
				}
			}

			type = type.getSuperclass();
		} while (type != null);

		return result;
	}

	/**
	 * Create an instance proxy for this wrapped object according to a given
	 * proxy type.
	 * <p>
	 * A dynamic proxy is created for the wrapped object, proxying all
	 * methods of the given <code>proxyType</code>. This is useful if the wrapped
	 * object's physical type does not implement a given interface, but proxying
	 * is required.
	 *
	 * @param proxyType
	 *            The interface to be proxied
	 * @return A dynamic proxy
	 */
	@SuppressWarnings("unchecked")
	private <P> P proxy(Class<P> proxyType) {
		final boolean isMap = (target instanceof Map);
		final InvocationHandler handler = new InvocationHandler() {

			@Override
			public final Object invoke(Object proxy, Method method, Object[] args)
					throws Throwable {
				final String name = method.getName();

				try {
					// Every proxied call goes first to a same-named method on the target. Only
					// when that fails does a Map target get getter and setter handling by name
					// prefix.
					return Reflect.wrap(target).call(name, args).target;
				} catch (ReflectException e) {
					if (isMap) {
						Map<?, ?> map = (Map<?, ?>) target;
						// Proxy passes null, not an empty array, for a method without parameters.
						int length = (args == null ? 0 : args.length);

						// The substring offsets 3, 2 and 3 below strip the prefix, so each must
						// equal the length of the matching decoded prefix.
						if (length == 0 && name.startsWith(CipherUtil.decode(361))) {
							return map.get(decapitalize(name.substring(3)));
						} else if (length == 0 && name.startsWith(CipherUtil.decode(362))) {
							return map.get(decapitalize(name.substring(2)));
						} else if (length == 1 && name.startsWith(CipherUtil.decode(363))) {
							((Map) map).put(decapitalize(name.substring(3)), args[0]);
							return null;
						}
					}

					// Non-Map targets, or names that match no prefix, get the original failure.
					throw e;
				}
			}
		};

		// The proxy is defined in proxyType's loader, and Proxy accepts only interfaces here.
		return (P) Proxy.newProxyInstance(proxyType.getClassLoader(),
				new Class[] { proxyType }, handler);
	}

	/**
	 * Check whether two arrays of types match for reflection.
	 * <p>
	 * If one of the arrays contains primitive types, the types are made
	 * compatible through autoboxing
	 * 
	 * @param declaredTypes the declared types
	 * @param actualTypes the actual types
	 * 
	 * @return whether the types match
	 */
	private static boolean matchTypes(Class<?>[] declaredTypes, Class<?>[] actualTypes) {
		// Arity must match exactly; varargs parameters are not expanded.
		if (declaredTypes.length != actualTypes.length) {
			return false;
		}
		
		for (int i = 0; i < actualTypes.length; i++) {
			// A null argument matches any declared type, including a primitive one, which invoke
			// then rejects with IllegalArgumentException.
			if (actualTypes[i] == NullType.class) {
				continue;
			}
			
			// Boxing both sides lets an int parameter accept an Integer argument. There is no
			// widening: a long parameter does not accept an Integer.
			if (box(declaredTypes[i]).isAssignableFrom(box(actualTypes[i]))) {
				continue;
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Get the POJO instance that is currently wrapped by this {@link Reflect}
	 * instance
	 */
	private static Object targetOf(Reflect value) {
		return value.target;
	}

	/**
	 * Get the wrapped object if the argument is a {@link Reflect}, or the
	 * argument itself otherwise.
	 */
	private static Object unwrap(Object object) {
		return object instanceof Reflect ? ((Reflect) object).target : object;
	}

	/**
	 * Check whether a method has the given name and matching parameter types
	 */
	private static boolean matchesMethod(Method method, String name, Class<?>[] types) {
		return method.getName().equals(name) 
				&& matchTypes(method.getParameterTypes(), types);
	}
	
	/**
	 * Get a wrapper type for a primitive type, or the argument type itself, if
	 * it is not a primitive type.
	 */
	private static Class<?> box(Class<?> type) {
		if (type == null) {
			return null;
		} else if (type.isPrimitive()) {
			if (boolean.class == type) {
				return Boolean.class;
			} else if (int.class == type) {
				return Integer.class;
			} else if (long.class == type) {
				return Long.class;
			} else if (short.class == type) {
				return Short.class;
			} else if (byte.class == type) {
				return Byte.class;
			} else if (double.class == type) {
				return Double.class;
			} else if (float.class == type) {
				return Float.class;
			} else if (char.class == type) {
				return Character.class;
			} else if (void.class == type) {
				return Void.class;
			}
		}

		return type;
	}

	/**
	 * Make a member accessible unless it is a public member of a public class.
	 */
	private static <T extends AccessibleObject> T accessible(T accessible) {
		if (accessible == null) {
			return null;
		}

		if (accessible instanceof Member) {
			Member member = (Member) accessible;

			// A public member of a public class is usable without setAccessible.
			if (Modifier.isPublic(member.getModifiers()) && Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
				return accessible;
			}
		}

		// The accessible flag is set to false by default, also for
		// public members.
		if (!accessible.isAccessible()) {
			// setAccessible may throw SecurityException; callers catch it as Exception and wrap
			// it.
			accessible.setAccessible(true);
		}

		return accessible;
	}

	/**
	 * Get the type of the wrapped object.
	 */
	private Class<?> type() {
		if (isClass) {
			return (Class<?>) target;
		} else {
			return target.getClass();
		}
	}

	/**
	 * Get the {@link Field} searched for by name
	 *
	 * @throws ReflectException
	 *             If any reflection exception occurred.
	 */
	private Field findField(String name) throws ReflectException {
		Class<?> type = type();
		
		// Try getting a public field
		try {
			// getField finds public fields, inherited ones included; the walk below also finds
			// non-public ones, declared on the type or its superclasses.
			return type.getField(name);
		} catch (NoSuchFieldException e) {
			do {
				try {
					return accessible(type.getDeclaredField(name));
				} catch (NoSuchFieldException ignore) {}
				
				type = type.getSuperclass();
			} while (type != null);
			
			// Reports the first lookup's NoSuchFieldException, not one from the walk.
			throw new ReflectException(e);
		}
	}

	/**
	 * Find a method with a matching name and types
	 * @param name      the method name
	 * @param types     the parameter types
	 *
	 * @return The method
	 *
	 * @throws NoSuchMethodException
	 *             if no method of that signature was found
	 */
	private Method findMethod(String name, Class<?>[] types) throws NoSuchMethodException {
		Class<?> type = type();

		// first priority: find a public method with exact signature match in class
		// hierarchy
		try {
			// types comes from runtime classes, so an argument of a subclass of a declared type,
			// or a null argument, never matches here.
			return type.getMethod(name, types);
		}

		// second priority: find a private method with exact signature match on
		// the declaring class
		catch (NoSuchMethodException e) {
			do {
				try {
					return type.getDeclaredMethod(name, types);
				} catch (NoSuchMethodException ignore) {}
	
				type = type.getSuperclass();
			} while (type != null);
			
			throw new NoSuchMethodException();
		}

	}

	/**
	 * Find a method whose parameter types match after boxing
	 */
	private Method lookupMethod(String name, Class<?>[] types)
			throws NoSuchMethodException {
		final Class<?> lookupType = type();

		// first priority: find a public method with a "similar" signature in class hierarchy
		// similar interpreted in when primitive argument types are converted to their wrappers
		for (Method method : lookupType.getMethods()) {
			if (matchesMethod(method, name, types)) {
				return method;
			}
		}

		// second priority: find a private method with a "similar" signature on
		// the declaring class
		Class<?> type = lookupType;
		do {
			for (Method method : type.getDeclaredMethods()) {
				if (matchesMethod(method, name, types)) {
					return method;
				}
			}
	
			type = type.getSuperclass();
		} while (type != null);

		throw new NoSuchMethodException(CipherUtil.decode(246) + name + CipherUtil.decode(247)
				+ Arrays.toString(types) + CipherUtil.decode(248) + (type()) + CipherUtil.decode(249));
	}

	// ---------------------------------------------------------------------------------------- //

	/**
	 * @see #forName(String)
	 */
	private static Class<?> classForName(String name, ClassLoader classLoader)
			throws ReflectException {
		try {
			// Passing true runs the class's static initializers during loading.
			return Class.forName(name, true, classLoader);
		} catch (Exception e) {
			throw new ReflectException(e);
		}
	}

	/**
	 * Load a class by name.
	 * <p>
	 * This is equivalent to calling
	 * <code>Class.forName(name)</code>.
	 *
	 * @param name
	 *            The fully qualified class name
	 * @return The class
	 * @throws ReflectException
	 *             If any reflection exception occurred.
	 */
	public static Class<?> forName(String name) throws ReflectException {
		try {
			return Class.forName(name);
		} catch (Exception e) {
			throw new ReflectException(e);
		}
	}

	/**
	 * Get the runtime types of the arguments, using {@link NullType} for
	 * <code>null</code> arguments
	 * @param signature     the arguments
	 * @return The types
	 */
	private static Class<?>[] types(Object... signature) {
		if (signature == null) {
			// Reached by call(name, (Object[]) null), which is treated as a call with no
			// arguments.
			return new Class[0];
		}

		Class<?>[] result = new Class[signature.length];

		for (int i = 0; i < signature.length; i++) {
			// A null argument has no class, so NullType marks it and matchTypes lets it match any
			// parameter.
			result[i] = (signature[i] == null ? NullType.class
					: signature[i].getClass());
		}

		return result;
	}

	/**
	 * Decapitalizes a String
	 * @param name
	 *            The string to be decapitalized
	 * @return The decapitalized string
	 */
	private static String decapitalize(String name) {
		int length = name.length();
		if (length == 0) {
			return CipherUtil.decode(250);
		} else if (length == 1) {
			return name.toLowerCase();
		} else {
			// Only the first character is lowered: "UserName" gives "userName", and "URL" gives
			// "uRL".
			return name.substring(0, 1).toLowerCase() + name.substring(1);
		}
	}

	// ---------------------------------------------------------------------------------------- //

	private Reflect construct() throws ReflectException {
		return construct(new Object[0]);
	}
	
	// ---------------------------------------------------------------------------------------- //

	/**
	 * Wrap a class name.
	 * <p>
	 * Use this when you want to wrap a class, but not reference it in your code
	 * <p>
	 * This is equivalent to calling {@link #wrap(Class)} with
	 * <code>Class.forName(name)</code>
	 *
	 * @param name
	 *            The fully qualified class name to be wrapped
	 * @return A wrapped class
	 */
	private static Reflect wrapClass(String name) throws ReflectException {
		return wrap(forName(name));
	}

	/**
	 * Lookup order: an exact signature (public, then declared up the hierarchy), then a boxed
	 * match among public methods, then a boxed match among declared methods from the runtime type
	 * upward. The first hit is invoked.
	 */
	public final Reflect call(String name, Object... args) throws ReflectException {
		Class<?>[] types = types(args);
		
		// Try invoking the "canonical" method, i.e. the one with exact
		// matching argument types
		try {
			Method method = findMethod(name, types);
			return invokeMethod(method, target, args);
		} 
		
		// If there is no exact match, try to find one that has a "similar"
		// signature if primitive argument types are converted to their wrappers
		catch (NoSuchMethodException e) {
			// first priority: find a public method with a "similar" signature in class hierarchy
			// similar interpreted in when primitive argument types are converted to their wrappers
			for (Method method : type().getMethods()) {
				if (matchesMethod(method, name, types)) {
					return invokeMethod(method, target, args);
				}
			}

			// second priority: find a private method with a "similar" signature on
			// the declaring class
			Class<?> type = type();
			do {
				for (Method method : type.getDeclaredMethods()) {
					if (matchesMethod(method, name, types)) {
						return invokeMethod(method, target, args);
					}
				}
		
				type = type.getSuperclass();
			} while (type != null);

			// Thrown only after every stage has failed; the cause is a new NoSuchMethodException,
			// not the one caught from findMethod.
			throw new ReflectException(new NoSuchMethodException(CipherUtil.decode(246) + name + CipherUtil.decode(247)
					+ Arrays.toString(types) + CipherUtil.decode(248) + type() + CipherUtil.decode(249)));
		}
	}

	/**
	 * Get a field on the wrapped object.
	 *
	 * @param name
	 *            The name of the field
	 * @return The field value
	 * @throws ReflectException
	 *             If any reflection exception occurred.
	 */
	@SuppressWarnings("unchecked")
	public final <T> T getField(String name) throws ReflectException {
		// The cast is unchecked, so a wrong T surfaces as ClassCastException at the caller's
		// assignment.
		return (T) wrapField(name).target;
	}

	/**
	 * Call a method by its name with no arguments
	 * 
	 * @param name      the method name
	 * @return The wrapped result object
	 * @throws ReflectException
	 *             If any reflection exception occurred.
	 * @see #call(String, Object...)
	 */
	public final Reflect callNoArgs(String name) throws ReflectException {
		return call(name, new Object[0]);
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof Reflect) {
			// Compares targets only, so a class wrapper and an instance wrapper holding the same
			// Class object are equal.
			return target.equals(((Reflect) obj).target);
		}

		return false;
	}

	@Override
	public final int hashCode() {
		return target.hashCode();
	}

	@Override
	public final String toString() {
		return target.toString();
	}

}
