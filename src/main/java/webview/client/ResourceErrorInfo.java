/*
 * Wraps a platform WebResourceError as an ErrorInfoBase, forwarding getDescription and
 * getErrorCode to it unchanged; a null error makes either call throw NullPointerException.
 */
package webview.client;

import android.webkit.WebResourceError;
import callbacks.ErrorInfoBase;

public final class ResourceErrorInfo extends ErrorInfoBase {

    public final WebResourceError error;

    public ResourceErrorInfo(WebResourceError error) {
        this.error = error;
    }

    @Override
    public final CharSequence getDescription() {
        return error.getDescription();
    }

    @Override
    public final int getErrorCode() {
        return error.getErrorCode();
    }
}
