/*
 * Edits an Alipay account (real name and account) and sends it to the server with
 * SubmitAccountProtocol. The caller passes bankID, userName and bankAccount extras: a non-empty
 * bankID fills in the form and makes the save an update, while an empty one makes it a create. The
 * save button checks that both fields are non-empty, shows a loading dialog and submits. On a code
 * 0 reply, the activity sets RESULT_OK and finishes; otherwise it stays open for another try.
 * getType and getLayout are the points a subclass overrides to reuse this flow for another account
 * kind.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.SubmitAccountProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.SystemUtil;

/**
 * 介绍：支付宝帐户信息编辑界面
 */
public class AlipayInfoEditActivity extends BaseActivity {

    private EditText realName;
    private EditText alipayAccount;

    /**
     * Its emptiness alone decides between the create and the update request in submitAction.
     */
    private String id;
    private String userName;
    private String account;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getLayout so a subclass can supply its own; it must be set before
        // the findViewById calls below.
        setContentView(getLayout());
        // The right title text acts as the save button; its clicks arrive in onClick as
        // tv_title_right.
        setTitle(getString(R.string.aplipay_title), R.drawable.ic_back, getString(R.string.com_save), this);
        realName = (EditText) findViewById(R.id.et_real_name);
        alipayAccount = (EditText) findViewById(R.id.et_alipay_account);

        id = getIntent().getStringExtra("bankID");
        userName = getIntent().getStringExtra("userName");
        account = getIntent().getStringExtra("bankAccount");
        // 已有帐户时填入原有信息
        if (!TextUtils.isEmpty(id)) {
            realName.setText(userName);
            alipayAccount.setText(account);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        // 返回
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                // The account is checked before the name, so when both are empty only the account
                // prompt appears; break returns without submitting.
                if (TextUtils.isEmpty(alipayAccount.getText().toString())) {
                    showToast("请输入支付宝账号");
                    break;
                }
                if (TextUtils.isEmpty(realName.getText().toString())) {
                    showToast("请输入真实姓名");
                    break;
                }
                submitAction();
                break;
            default:
                break;
        }
    }

    // 帐户类型与布局，BankInfoEditActivity 覆盖
    protected String getType() {
        // Sent as the account-type field of the request in both branches of submitAction.
        return "支付宝";
    }

    protected int getLayout() {
        return R.layout.activity_alipay_edit;
    }

    private void submitAction() {
        // Stored in the inherited loadingDialog field so each callback can close it.
        loadingDialog = SystemUtil.createLoadingDialog(AlipayInfoEditActivity.this, getString(R.string.set_account));
        loadingDialog.show();
        // Both branches send the same fields and the getType() account label. Only the update
        // request also carries the id.
        if (TextUtils.isEmpty(id)) {
            new SubmitAccountProtocol(UserConfApp.getUid(AlipayInfoEditActivity.this), UserConfApp.getPwd(AlipayInfoEditActivity.this), getType(),
                    realName.getText().toString(), alipayAccount.getText().toString(), new IProviderCallback<BasePojo>() {
                        @Override
                        public void onCancel() {
                            // The isShowing check keeps dismiss and cancel from running on a
                            // dialog that is already closed.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog.cancel();
                            }
                            UEManager.onEventEnd("set_account", "cancel");
                        }

                        @Override
                        public void onFailed(final int code, final String message, final Object extra) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog.cancel();
                            }
                            // Code -6 is shown as a network error; every other failure code gets
                            // the generic set-account error.
                            if (code == -6) {
                                showToast(R.string.net_error);
                            } else {
                                showToast(R.string.account_set_err);
                            }
                            UEManager.onEventEnd("set_account", "fail");
                        }

                        @Override
                        public void onSuccess(final BasePojo pojo) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog.cancel();
                            }
                            // An empty server msg becomes null. With code 0 and no msg, the
                            // success string is used: the result is RESULT_OK and the activity
                            // finishes. With code 3 and msg "x", "x" is shown and the form stays
                            // open. With a non-zero code and no msg, msg stays null.
                            String msg = null;
                            boolean isSuccess = false;
                            try {
                                if (pojo != null) {
                                    msg = TextUtils.isEmpty(pojo.msg) ? null : pojo.msg;
                                    if (pojo.code == 0) {
                                        isSuccess = true;
                                        msg = (msg == null) ? getString(R.string.account_set_success) : msg;
                                        AlipayInfoEditActivity.this.setResult(RESULT_OK);
                                    }
                                    // Reports the raw server code as the outcome of the
                                    // set_account event.
                                    UEManager.onEventEnd("set_account", pojo.code);
                                } else {
                                    msg = getString(R.string.account_set_err);
                                    UEManager.onEventEnd("set_account", "null");
                                }
                            } catch (final Exception e) {
                                // Any exception while handling the reply falls back to the generic
                                // error toast.
                                msg = getString(R.string.account_set_err);
                                e.printStackTrace();
                            }
                            showToast(msg);
                            // Finishing only on success keeps the typed values on screen after a
                            // rejected save.
                            if (isSuccess) {
                                finish();
                            }
                        }
                    }).send();
        } else {
            // Differs from the create call only by the id placed before the account type, which
            // marks the record being updated.
            new SubmitAccountProtocol(UserConfApp.getUid(AlipayInfoEditActivity.this), UserConfApp.getPwd(AlipayInfoEditActivity.this), id, getType(),
                    realName.getText().toString(), alipayAccount.getText().toString(), new IProviderCallback<BasePojo>() {
                        @Override
                        public void onCancel() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog.cancel();
                            }
                            UEManager.onEventEnd("set_account", "cancel");
                        }

                        @Override
                        public void onFailed(final int code, final String message, final Object extra) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog.cancel();
                            }
                            // Same error mapping as the create branch: -6 as a network error,
                            // anything else as the generic error.
                            if (code == -6) {
                                showToast(R.string.net_error);
                            } else {
                                showToast(R.string.account_set_err);
                            }
                            UEManager.onEventEnd("set_account", "fail");
                        }

                        @Override
                        public void onSuccess(final BasePojo pojo) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog.cancel();
                            }
                            String msg = null;
                            boolean isSuccess = false;
                            try {
                                if (pojo != null) {
                                    msg = TextUtils.isEmpty(pojo.msg) ? null : pojo.msg;
                                    // Code 0 means saved here too; it sets RESULT_OK so the caller
                                    // can reload its account data.
                                    if (pojo.code == 0) {
                                        isSuccess = true;
                                        msg = (msg == null) ? getString(R.string.account_set_success) : msg;
                                        AlipayInfoEditActivity.this.setResult(RESULT_OK);
                                    }
                                    UEManager.onEventEnd("set_account", pojo.code);
                                } else {
                                    msg = getString(R.string.account_set_err);
                                    UEManager.onEventEnd("set_account", "null");
                                }
                            } catch (final Exception e) {
                                msg = getString(R.string.account_set_err);
                                e.printStackTrace();
                            }
                            showToast(msg);
                            // As in the create branch, the activity closes only after a successful
                            // update.
                            if (isSuccess) {
                                finish();
                            }
                        }
                    }).send();
        }
    }
}
