/*
 * Both constructors pass nl1.x() to w62 and ignore the int.
 */
package com.google.android.gms.internal.ads;

public final class ll1 extends w62 implements f82 {
    public ll1() {
        super(nl1.x());
    }

    public ll1(int i) {
        super(nl1.x());
    }
}
