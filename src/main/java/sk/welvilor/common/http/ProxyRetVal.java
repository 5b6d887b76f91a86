/*
 * Holds one proxy call's result; state stays -1 unless the call sets it.
 */
package sk.welvilor.common.http;

public class ProxyRetVal {
	public boolean isError;
	public int count;
	public int state = -1;
	public Object data;
	
}
