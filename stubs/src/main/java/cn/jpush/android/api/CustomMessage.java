// Stand-in for the push-service client library (cn.jpush.android.*, not served on Maven Central): only the members this app calls.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
