package com.prirenia.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 联系人字母索引条 A-Z 和 #
 */
public class AlphaView extends View {
	public interface OnRulerChangedListener {
		void onTextChanged(char text);

		void onSearchPressed();

		void onActionChanged(boolean actDown);
	}

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRulerChangedListener listener;
	private int last = -1;

	public AlphaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnRulerChangedListener(OnRulerChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length();
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS, i, i + 1, getWidth() / 2f, h * i + (h + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (listener == null) {
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			listener.onActionChanged(true);
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int i = getHeight() == 0 ? 0 : (int) (event.getY() * LETTERS.length() / getHeight());
			i = Math.max(0, Math.min(LETTERS.length() - 1, i));
			if (i != last) {
				last = i;
				listener.onTextChanged(LETTERS.charAt(i));
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			last = -1;
			listener.onActionChanged(false);
		}
		return true;
	}
}
