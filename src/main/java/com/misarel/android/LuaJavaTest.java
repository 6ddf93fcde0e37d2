/*
 * Static methods with fixed inputs and outputs for checking how a caller converts numbers, arrays,
 * nested maps and sets across a call into Java, plus two methods that show a Toast with the
 * current thread id. The thread id shows which thread made the call. The Toast methods need
 * MainActivityHolder.ACTIVITY to be set first.
 */
package com.misarel.android;

import android.widget.Toast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LuaJavaTest {
    public static class A {
        private int value;

        public A(int value) {
            this.value = value;
        }

        public int showValue() {
            return value;
        }
    }

    public static double add(double a, double b) {
        return a + b;
    }

    public static double[] arrayTest1() {
        double[] ds = new double[3];
        ds[0] = 1.1;
        ds[1] = 2.2;
        ds[2] = 3.3;
        return ds;
    }

    public static String arrayTest2(float[] fs) {
        return Arrays.toString(fs);
    }

    /**
     * Builds a map keyed by both an Integer and a String. Its values include an Object[] holding
     * an Integer, a Boolean and a nested map (with an int[] and non-ASCII text), and a set holding
     * an empty map and Integer.MAX_VALUE.
     */
    public static Object convertTest() {
        Map<Object, Object> m = new HashMap<Object, Object>();
        Map<Object, Object> inner = new HashMap<Object, Object>();
        inner.put("xx", new int[] {-1, 0, 1});
        inner.put("哈哈", "呵呵");
        m.put(1, new Object[] {33, false, inner});
        Set<Object> set = new HashSet<Object>();
        set.add(Collections.emptyMap());
        set.add(0x7fffffff);
        m.put("k", set);
        return m;
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the UI thread, so this checks which
     * thread the call arrives on.
     */
    public static void callOnUIThread() {
        Toast.makeText(MainActivityHolder.ACTIVITY, "invoke callOnUIThread:" + Thread.currentThread().getId(),
                Toast.LENGTH_LONG).show();
    }

    public static int callOnUIThreadReturnInt() {
        Toast.makeText(MainActivityHolder.ACTIVITY, "invoke callOnUIThreadReturnInt:" + Thread.currentThread().getId(),
                Toast.LENGTH_LONG).show();
        return 1;
    }
}
