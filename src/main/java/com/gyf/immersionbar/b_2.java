/*
 * Holds a set of fields with fixed defaults: black colours, zero floats, n set to 4, several final
 * true flags and a HashMap. clone makes a shallow copy through Object.clone, so copies share the
 * same map t. Because the class implements Cloneable, the null-returning catch is not reached.
 */
package com.gyf.immersionbar;

import android.graphics.Color;

import java.util.HashMap;

public final class b_2 implements Cloneable {

    public final int i = Color.BLACK;
    public int j = Color.BLACK;
    public float k = 0.0F;
    public float l = 0.0F;
    public boolean m = false;
    public int n = 4;
    public boolean o = false;
    public boolean p = false;
    public final boolean q = true;
    public final int r = Color.BLACK;
    public final int s = Color.BLACK;
    public final HashMap t = new HashMap<>();
    public final boolean u = true;
    public final boolean v = true;
    public final boolean w = true;
    public final boolean x = true;
    public final boolean y = true;

    @Override
    public final Object clone() throws CloneNotSupportedException {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
