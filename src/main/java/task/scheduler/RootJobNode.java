/*
 * Job whose completion flag is fixed at construction. The flag is true if any ancestor reached
 * through ChildHandle handles reports completed, and false otherwise. It does not change
 * afterwards.
 */
package task.scheduler;

public final class RootJobNode extends AbstractJob {
    public final boolean completed;

    public RootJobNode(Job job) {
        super(true);
        this.initParent(job);
        boolean n;
        Handle parentCurr = (Handle) AbstractJob.handleUpdater.get(this);
        // A handle that is not a ChildHandle, or no handle at all, ends the walk at once, giving
        // false.
        JobNode stateJob = parentCurr instanceof ChildHandle ? (ChildHandle) parentCurr : null;

        if (stateJob != null) {
            // Walk up the chain of parent jobs until one reports true or the chain ends
            AbstractJob parent = stateJob.getJob();
            // Example: if the parent is not completed and the grandparent is, the flag is true. If
            // the chain reaches a job whose handle is not a ChildHandle before any completed job,
            // the flag is false.
            do {
                if (parent.isCompleted()) {
                    n = true;
                    completed = n;
                    return;
                }
                else {
                    parentCurr = (Handle) AbstractJob.handleUpdater.get(parent);

                    JobNode stateJobParent = parentCurr instanceof ChildHandle ? (ChildHandle) parentCurr : null;
                    if (stateJobParent == null) {
                        break;
                    } else {
                        parent = stateJobParent.getJob();
                    }
                }
            }while (true);
        }
        n = false;
        completed = n;
    }

    @Override
    public final boolean isCompleted() {
        return completed;
    }
}
