/*
 * Single-method callback that receives an int result; implementers decide what each value means.
 */
package ixsavan.wibl.com;

public interface IMessageBoxCallback {
	public void MessageBoxResult(int result);
}
