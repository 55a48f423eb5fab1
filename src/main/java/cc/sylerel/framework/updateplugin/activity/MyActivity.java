/*
 * Drives the update screen. It takes the package info from the intent, passes it to the download
 * service, and builds the UI from the shared UI helper. It then installs a main-thread handler
 * that turns download messages into progress text and state changes. Button taps choose between
 * starting, pausing and resuming by checking the view ID and the current UI state. The handler is
 * published through BaseModule.mainHandler so that download code can post to this screen, and it
 * is cleared in onDestroy.
 */
package cc.sylerel.framework.updateplugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cc.sylerel.framework.updateplugin.core.BaseModule;
import cc.sylerel.framework.updateplugin.core.ServiceImplement;
import cc.sylerel.framework.updateplugin.core.UpdateUIOperateCls;
import cc.sylerel.framework.updateplugin.entity.ApkInfo;
import cc.sylerel.framework.updateplugin.inter.IButtonCallback;
import cc.sylerel.framework.updateplugin.inter.ICloseViewCallback;
import cc.sylerel.framework.updateplugin.inter.StringConstant;
import cc.sylerel.framework.util.ResourcesUtil;

/**
 * 更新界面：extra "ApkInfo" 给出更新包。准备按钮开始下载，开始/暂停按钮切换下载状态
 * 界面状态：4 未开始，0 下载中，1 已暂停，3 已结束（成功或出错）
 */
public class MyActivity extends Activity {

    private UpdateUIOperateCls mUi;
    private ServiceImplement mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mService = ServiceImplement.getInstance();
        // The intent must carry a serializable ApkInfo under "ApkInfo", because apkInfo is
        // dereferenced below with no null check.
        ApkInfo apkInfo = (ApkInfo) getIntent().getSerializableExtra("ApkInfo");
        mService.setApkInfo(apkInfo);

        mUi = UpdateUIOperateCls.getInstance();
        mUi.init(this);
        mUi.setCurrentState(4);
        // A known size is shown in KB using integer division; for example, 2560000 gives 2500KB. A
        // size of zero or below falls back to the second tip.
        String tips = apkInfo.getApkSize() > 0
                ? String.format(StringConstant.TIPS1, apkInfo.getApkSize() / 1024 + "KB") : StringConstant.TIPS2;
        mUi.setUpdateContent(tips, "#FFFFFF");
        mUi.setButtonClickCallback(new IButtonCallback() {
            @Override
            public void onClick(View v) {
                if (v.getId() == ResourcesUtil.getViewID(MyActivity.this, "btn_prepare_activity_update")) {
                    // A download starts only when checkTargetFile returns false; when it returns
                    // true, the prepare view stays and nothing else changes here.
                    if (!mService.checkTargetFile()) { // 已有md5一致的安装包时直接安装
                        mUi.getPrepareView().setVisibility(View.GONE);
                        mUi.getDownloadView().setVisibility(View.VISIBLE);
                        mService.startDownload();
                        showState(0);
                    }
                } else if (mUi.getCurrentState() == 0) {
                    mService.pauseDownload();
                    showState(1);
                } else {
                    mService.restartDownload();
                    showState(0);
                }
            }
        });
        mUi.setCloseViewCallback(new ICloseViewCallback() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(mUi.getRootView());

        // Assigning this replaces any earlier handler, so only the newest screen receives download
        // messages. It runs on the main looper, so the UI calls inside are allowed.
        BaseModule.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: // 下载进度
                        mUi.setProgress(msg.arg1);
                        mUi.setProgressText(msg.arg1 + StringConstant.sNotifyDownloadPer);
                        break;
                    case 2: // 暂停
                        mUi.setProgressText(StringConstant.sDownloadPause);
                        break;
                    case 3: // 下载结束，obj 为md5校验结果
                        // obj must be a Boolean. True fills the bar to 100; false leaves the bar
                        // where it was and shows the md5 failure text. Either way the state
                        // becomes 3.
                        if ((Boolean) msg.obj) {
                            mUi.setProgress(100);
                            mUi.setProgressText(StringConstant.sDownloadSuccess);
                        } else {
                            mUi.setProgressText(StringConstant.sDownloadFailForMD5);
                        }
                        showState(3);
                        break;
                    case 6: // 未知文件长度
                        mUi.setProgressText(StringConstant.sDownloading);
                        break;
                    default: // 0 下载失败，5 下载地址出错
                        mUi.setProgressText(StringConstant.sDownloadError);
                        showState(3);
                        break;
                }
            }
        };
    }

    /**
     * State 0 turns the spark effect on and any other state turns it off, which ties the animation
     * to an active download.
     */
    private void showState(int state) {
        mUi.setCurrentState(state);
        mUi.setSpecialEffects(state == 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the effect and drops the handler, so later download messages no longer reach this
        // finished screen.
        mUi.setSpecialEffects(false);
        BaseModule.mainHandler = null;
    }
}
