// Stand-in for the callbacks-package client-certificate request type of the other WebView build
// (TbsWebViewClientAdapter wraps the platform request in it).
package callbacks;

public abstract class ClientCertBase {
}
