/*
 * Works through the holder's field b. h casts it to ag1, calls c(immediately), and then passes the
 * context, wrapped in u5.b_2, to V2. Any failure in those steps ends as cn0 carrying the cause.
 * a_6 casts b to vv and turns a RemoteException into qf1.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.RemoteException;

public final class l11 implements dn0, jf0 {

    public final a11 i;

    public l11(a11 holder) {
        i = holder;
    }

    @Override
    public final void h(boolean immediately, Context context, ii0 callback) throws cn0 {
        try {
            ((ag1) i.b).c(immediately);
            ag1 adapter = (ag1) i.b;
            try {
                adapter.a.V2(new u5.b_2<>(context));
            } catch (Throwable e) {
                throw new qf1(e);
            }
        } catch (qf1 e) {
            throw new cn0(e.getCause());
        }
    }

    @Override
    public final w4.d2_2 a_6() throws qf1 {
        try {
            return ((vv) i.b).b();
        } catch (RemoteException e) {
            throw new qf1(e);
        }
    }

}
