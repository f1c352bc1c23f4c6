// Stand-in for the callbacks-package intercepted response type of the other WebView build.
package callbacks;

public abstract class InterceptedResponse {
}
