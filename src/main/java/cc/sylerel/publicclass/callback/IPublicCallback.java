/*
 * Single-method result callback in which codes 0 and 1 mark failure and success.
 */
package cc.sylerel.publicclass.callback;

public interface IPublicCallback {
	int CALLBACK_FAIL = 0;
	int CALLBACK_SUCCESS = 1;

	void onResult(int code);
}
