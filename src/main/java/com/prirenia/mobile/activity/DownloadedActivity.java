/*
 * Opens a finished download in whatever app handles its MIME type, or tells the user why it can't.
 * The integer "result" extra picks the path: -1 (also the default when the extra is absent) and 0
 * go to init, which checks the shared DownloadUtil record, fires an ACTION_VIEW intent and
 * finishes; 1 and 2 show a non-cancelable dialog whose only button finishes the activity.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.deyx.framework.app.AppConfigure;
import com.prirenia.hydh.R;
import com.prirenia.mobile.util.DownloadUtil;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.view.CustomDialog;

import java.io.File;

/**
 * 打开下载的文件
 */
public class DownloadedActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int result = getIntent().getIntExtra("result", -1);
        String mes = "";
        switch (result) {
            case -1:
                init();
                break;
            case 0: {// 下载成功
                init();
                return;
            }
            case 1:
                mes = getString(R.string.no_sdcard);
                break;
            case 2:
                mes = getString(R.string.download_err);
                break;
            // An unlisted result code leaves mes empty, so neither a dialog nor finish() runs.
            default:
                break;
        }
        if (mes != "") {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getString(R.string.wxts));
            dialog.setMessage(mes);
            dialog.setCancelable(false);
            dialog.setOtherButtons(new int[] { R.string.com_ok });
            dialog.setListener(new CustomDialog.ActionListener() {
                @Override
                public void onClick(CustomDialog dialog, int buttonIndex) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    void init() {
        DownloadUtil.DownloadInfo di = DownloadUtil.getInstance().getDownloadInfo();
        // Only a completed download is opened: fileLength must be positive and curLength at least
        // that, e.g. 2048 of 2048 bytes.
        if (di != null && di.fileLength > 0 && di.curLength >= di.fileLength) {
            // The path is plain concatenation, so savePath must end with a separator:
            // "/sdcard/dl/" + "app" + "." + "apk" gives "/sdcard/dl/app.apk".
            File file = new File(di.savePath + di.fileName + "." + di.fileExt);
            Intent intent = new Intent();
            // NEW_TASK is required because the intent is started from the application context
            // rather than from this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = SystemUtil.getMIMEType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
            AppConfigure.getAppContext().startActivity(intent);
        }
        finish();
    }
}
