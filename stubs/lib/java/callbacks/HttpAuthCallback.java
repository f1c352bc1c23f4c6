// Stand-in for the callbacks-package HTTP auth handler type of the other WebView build.
package callbacks;

public interface HttpAuthCallback {
}
