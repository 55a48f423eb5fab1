package cc.raltato.dkm.plugin.staPublic;

/**
 * 统计事件发生的时间（秒），由AKStatistics在转发前记录
 */
public class staPublic {
    /**
     * Epoch seconds, written by AKStatistics just before it forwards the matching call; they stay
     * 0 until that call first runs.
     */
    public static long inittime = 0;
    public static long logintime = 0;
    public static long loginBtntime = 0;
    public static long regtime = 0;
    public static long regBtntime = 0;
}
