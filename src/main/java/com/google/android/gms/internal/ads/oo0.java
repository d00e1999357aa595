/*
 * Abstract subclass of xd0 with no members of its own.
 */
package com.google.android.gms.internal.ads;

public abstract class oo0 extends xd0 {
}
