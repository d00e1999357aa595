/*
 * Settles the q field of a ConstraintTrackingWorker when run. The read of p and the call on q
 * happen while holding the worker's o monitor.
 */
package app.work;

import androidx.work.ListenableWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.future.ResultFuture;

public final class DelegateCompleter  implements Runnable{
    public final ConstraintTrackingWorker worker;
    public final ResultFuture completer;

    public DelegateCompleter(ConstraintTrackingWorker constraintTrackingWorker, ResultFuture completer) {
        this.worker = constraintTrackingWorker;
        this.completer = completer;
    }

    // Under the worker's lock, completes its future either with a new result or with the delegate's future
    @Override
    public final void run() {
        synchronized (this.worker.o){
            // When p is true, the completer passed in is ignored and q is given a new a_2.b_2
            // value instead.
            boolean skipDelegate=this.worker.p;
            if (skipDelegate){
                ConstraintTrackingWorker constraintTrackingWorker = this.worker;
                constraintTrackingWorker.q.h(new ListenableWorker.a_2.b_2());
            } else {
                this.worker.q.k(this.completer);
            }
        }
    }

}
