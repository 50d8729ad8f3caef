/*
 * Base Fragment that gives subclasses helpers to start activities, show short toasts and set up
 * the title bar through BaseActivity.initTitle. It registers as a click listener with an empty
 * handler, which subclasses override.
 */
package com.prirenia.mobile.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.prirenia.mobile.activity.BaseActivity;

/**
 * Fragment 基类：跳转、提示、标题栏
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    public void gotoActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void gotoActivity(Intent intent) {
        startActivity(intent);
    }

    public void showToast(int resId) {
        // getActivity returns null when the fragment is detached, and getString needs an attached
        // fragment, so the check comes first.
        if (getActivity() != null) {
            showToast(getString(resId));
        }
    }

    public void showToast(String text) {
        // Null or empty text shows nothing.
        if (getActivity() != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void setTitle(View root, int title, int leftIcon, int rightIcon, View.OnClickListener l) {
        // A title of 0 means no title, so null is passed instead of looking up resource 0.
        BaseActivity.initTitle(root, title == 0 ? null : getString(title), leftIcon, rightIcon, null, l);
    }

    @Override
    public void onClick(View v) {
    }
}
