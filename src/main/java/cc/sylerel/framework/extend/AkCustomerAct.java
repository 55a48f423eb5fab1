/*
 * Shows a plain activity whose whole content is one TextView with a fixed title, with no layout
 * resource and no other views.
 */
package cc.sylerel.framework.extend;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 客服中心
 */
public class AkCustomerAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("客服中心");
        setContentView(text);
    }
}
