/*
 * Abstract JobNode subtype that declares no members of its own.
 */
package task.scheduler;

public abstract class AbstractJobState extends JobNode {
}
