/*
 * STAND-IN for the UC game SDK's parameter map.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
