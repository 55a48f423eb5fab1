/*
 * STAND-IN for the UC (九游) game SDK's event receiver: the game subclasses it and marks its
 * handlers with @Subscribe(event = N); the stand-in UCGameSdk calls them by reflection.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
