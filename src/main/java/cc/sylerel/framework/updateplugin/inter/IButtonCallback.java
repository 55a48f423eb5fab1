/*
 * Callback for taps on the update screen's buttons, given the tapped view.
 */
package cc.sylerel.framework.updateplugin.inter;

import android.view.View;

/**
 * 更新界面的准备/开始暂停按钮
 */
public interface IButtonCallback {

    void onClick(View v);
}
