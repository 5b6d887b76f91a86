/*
 * A callback for a finished ProxyBase call, giving the method name, request id, a count, a state
 * and the result object.
 */
package sk.welvilor.common.http;

import java.util.UUID;

/**
 * Result of a ProxyBase call, on the UI thread. On an error methodName is "Error" and data is the
 * name of the failed method.
 */
public interface ProxyAsynchListener {
	void onLoadCompleted(String methodName, UUID requestId, int count, int state, Object data);
}
