/*
 * Defines the int codes for a bubble's open type: 0 opens email and -1 is the default.
 */
package cc.sylerel.publicclass.config;

public class FloatBallConstant {
    //红点-气泡打开类型，0：打开邮件
    public static final int BUBBLE_OPEN_TYPE_EMAIL = 0;
    public static final int BUBBLE_OPEN_TYPE_DEFAULT = -1;
}
