/*
 * Holds the server-supplied pay channel list in one static field. The setter stores the caller's
 * list object itself, so later changes to that list show through here.
 */
package cc.sylerel.framework.recharge;

import java.util.ArrayList;

/**
 * 服务端下发的支付方式列表
 */
public class AkPayChannelList {

    private static ArrayList<String> sServerPayList = new ArrayList<String>();

    public static void setServerPayList(ArrayList<String> payList) {
        sServerPayList = payList;
    }

    public static ArrayList<String> getServerPayList() {
        return sServerPayList;
    }
}
