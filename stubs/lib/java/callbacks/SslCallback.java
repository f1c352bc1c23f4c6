// Stand-in for the callbacks-package SSL error details type of the other WebView build.
package callbacks;

public interface SslCallback {
}
