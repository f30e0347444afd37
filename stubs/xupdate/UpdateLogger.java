// Part of the XUpdate stand-in (see UpdateClient.java): receives its debug log lines.
package xupdate;

public interface UpdateLogger {
    void log(int priority, String tag, String message, Throwable t);
}
