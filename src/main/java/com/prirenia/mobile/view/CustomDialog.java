package com.prirenia.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容和一排按钮，点按钮关闭并回报按钮序号
 */
public class CustomDialog extends Dialog {
	public interface ActionListener {
		void onClick(CustomDialog dialog, int buttonIndex);
	}

	private final TextView tvTitle, tvMessage;
	private final LinearLayout buttons;
	private ActionListener listener;

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad / 2);
		tvTitle = new TextView(context);
		tvTitle.setTextSize(18);
		tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
		tvMessage = new TextView(context);
		tvMessage.setPadding(0, pad, 0, pad);
		buttons = new LinearLayout(context);
		root.addView(tvTitle);
		root.addView(tvMessage);
		root.addView(buttons);
		setContentView(root);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	public void setOtherButtons(int[] titles) {
		buttons.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			Button bt = new Button(getContext());
			bt.setText(titles[i]);
			bt.setOnClickListener(v -> {
				dismiss();
				if (listener != null) {
					listener.onClick(this, index);
				}
			});
			buttons.addView(bt, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
}
