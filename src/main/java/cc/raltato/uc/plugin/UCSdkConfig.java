package cc.raltato.uc.plugin;

/**
 * UC渠道配置
 */
public class UCSdkConfig {

    // UC的游戏id（即appId）
    public static int gameId = 0;
}
