/*
 * STAND-IN for the UC game SDK's exception thrown when it is given no Activity.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException() {
        super("activity is null");
    }
}
