/*
 * Sink for log messages tagged with a class name.
 */
package app.log;

public interface Logger2 {
    void log(String classname, String content);
}
