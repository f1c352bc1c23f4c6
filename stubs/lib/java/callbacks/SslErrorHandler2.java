// Stand-in for the callbacks-package SSL error handler type of the other WebView build.
package callbacks;

public interface SslErrorHandler2 {
}
