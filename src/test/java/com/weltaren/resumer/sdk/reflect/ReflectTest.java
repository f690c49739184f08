/*
 * Tests Reflect, which wraps an object or class and calls methods or reads fields by name. Boxed
 * arguments match primitive parameters, private and inherited members are reached, and void calls
 * return the wrapper of the target. Static fields are read through a wrapped Class, and each
 * failure comes as ReflectException.
 */
package com.weltaren.resumer.sdk.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.weltaren.resumer.sdk.reflect.Reflect.ReflectException;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ReflectTest {

	/**
	 * Base supplies a static field, an inherited package-private field and a private method, all
	 * looked up through a Sub wrapper.
	 */
	public static class Base {
		public static String kind = "base";
		int inherited = 7;

		private String secret() {
			return "s";
		}
	}

	public static class Sub extends Base {
		public String name = "sub";
		private int hidden = 3;
		int calls;

		private int twice(int n) {
			return 2 * n;
		}

		void touch() {
			calls++;
		}
	}

	@Test
	public void readmeExampleReflect() {
		Reflect list = Reflect.wrap(new ArrayList<String>(Arrays.asList("a", "b")));
		Object second = list.call("get", 1).target;           // "b": get(int) matched by boxing
		Object size = list.call("clear").call("size").target; // clear() is void: list comes back
		int max = Reflect.wrap(Integer.class).getField("MAX_VALUE");
		Class<?> type = Reflect.forName("java.util.ArrayList");

		assertEquals("b", second);
		assertEquals(0, size);
		assertEquals(Integer.MAX_VALUE, max);
		assertSame(ArrayList.class, type);
	}

	@Test
	public void callFindsExactBoxedPrivateAndInheritedMethods() {
		Sub sub = new Sub();
		// concat(String) is an exact match for the String argument.
		assertEquals("ab", Reflect.wrap("a").call("concat", "b").target);
		assertEquals(8, Reflect.wrap(sub).call("twice", 4).target);
		assertEquals("s", Reflect.wrap(sub).call("secret").target);
		// touch returns nothing, so the wrapper of sub comes back, and calls shows the method
		// really ran.
		assertSame(sub, Reflect.wrap(sub).call("touch").target);
		assertEquals(1, sub.calls);
	}

	@Test
	public void getFieldReadsPublicPrivateInheritedAndStaticFields() {
		Reflect sub = Reflect.wrap(new Sub());
		assertEquals("sub", sub.getField("name"));
		assertEquals(3, (int) sub.<Integer>getField("hidden"));
		assertEquals(7, (int) sub.<Integer>getField("inherited"));
		assertEquals("base", Reflect.wrap(Sub.class).getField("kind"));
	}

	@Test
	public void failuresComeAsReflectException() {
		Reflect sub = Reflect.wrap(new Sub());
		// A wrong argument type, a missing method, a missing field and an unknown class must each
		// throw. fail() runs only when nothing was thrown, and its AssertionError is not caught
		// here.
		for (Runnable r : new Runnable[] { () -> sub.call("twice", "x"), () -> sub.call("none"),
				() -> sub.getField("none"), () -> Reflect.forName("no.such.Type") }) {
			try {
				r.run();
				fail();
			} catch (ReflectException expected) {
			}
		}
	}
}
