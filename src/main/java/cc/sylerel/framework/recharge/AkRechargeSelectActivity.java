/*
 * Lets the user choose a pay channel for one order. It builds a vertical list with a price title
 * and one button per server channel. A tap stamps the order with that channel and the current
 * time, records it through checkOrderId, and closes the screen. The order must be handed in
 * through setAkPayParam before the activity starts, because onCreate reads it immediately.
 */
package cc.sylerel.framework.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.checkOrderId;

/**
 * 选择支付方式：列出服务端下发的支付方式，选中后订单按该方式记为待支付
 */
public class AkRechargeSelectActivity extends Activity {

    /**
     * Static, so the value carries over from setAkPayParam to onCreate; a later call replaces the
     * order for any screen that is still open.
     */
    private static AkPayParam sPayParam;

    public static void setAkPayParam(AkPayParam payParam) {
        sPayParam = payParam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(sPayParam.getProductName() + "  ￥" + sPayParam.getPrice());
        layout.addView(title);
        // An empty channel list leaves only the title on screen, so the user has no button to pay
        // with.
        for (final String channel : AkPayChannelList.getServerPayList()) {
            Button button = new Button(this);
            button.setText(channel);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AKLogUtil.d("AkRechargeSelectActivity", "pay " + sPayParam.getOrderID() + " by " + channel);
                    sPayParam.setPayType(channel);
                    sPayParam.setCreteTime(System.currentTimeMillis());
                    checkOrderId.addOrderId(AkRechargeSelectActivity.this, sPayParam.getOrderID(), sPayParam);
                    finish();
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}
