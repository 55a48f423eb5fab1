/*
 * Exposes DownloadHelper through the IDownloadPlugin interface, forwarding prepare() and the
 * six-argument startDownload.
 */
package cc.sylerel.framework.updateplugin.export;

import cc.sylerel.publicclass.download.plugin.IDownloadPlugin;

public class ImplJDownloadManagerPlugin implements IDownloadPlugin {

	@Override
	public void prepare(){
		DownloadHelper.prepare();
	}
	
	@Override
	public void startDownload(final String apkUrl, final boolean
            isShowNotification, final int downloadType, final int fileSize, final String
                                      notifyTitle, final String notifyPackageName) {
		// This overload saves to the default external path with the normal APK type, so direct
		// install is allowed.
		DownloadHelper.startDownload(apkUrl,isShowNotification,downloadType,fileSize,notifyTitle,notifyPackageName);
	}
}
