/*
 * Callback for a tap on the update screen's close control, given the tapped view.
 */
package cc.sylerel.framework.updateplugin.inter;

import android.view.View;

/**
 * 更新界面的关闭按钮
 */
public interface ICloseViewCallback {

    void onClick(View v);
}
