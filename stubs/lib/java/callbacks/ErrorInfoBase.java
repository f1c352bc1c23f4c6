// Stand-in for the callbacks-package resource error type of the other WebView build (ResourceErrorInfo).
package callbacks;

public abstract class ErrorInfoBase {
    public abstract CharSequence getDescription();

    public abstract int getErrorCode();
}
