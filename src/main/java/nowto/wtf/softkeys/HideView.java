/*
 * Puts a draggable, partly transparent button in an overlay window and hides the navigation bar
 * when it is tapped. On a tap, the button's window is replaced by a 1x1 dp window and the
 * hide-navigation flag is requested. When the system reports the bar visible again, the original
 * window and opacity come back. A "show" tag on the view records whether it is attached, so add
 * and remove stay paired.
 */
package nowto.wtf.softkeys;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class HideView {

	private Context mContext;
	private WindowManager mWindowManager = null;
	// 定义浮动窗口布局
	private HideButton mHideButton = null;

	public HideView(Activity context, int viewW, int viewH) {
		mContext = context;

		mWindowManager = (WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		WindowManager.LayoutParams wmParams = getNot_FocusableParams(viewW, viewH);
		// 10 dp becomes the tap tolerance in pixels for this screen density.
		mHideButton = new HideButton(mContext, mWindowManager,
				wmParams,
				DisplayUtil.DipToPx(context, 10));
		mHideButton.setImageResource(R.drawable.hide_button);
		// ImageView's int alpha runs from 0 to 255, so 100 is partly see-through and 0 below is
		// invisible.
		mHideButton.setAlpha(100);
		mHideButton
				.setOnViewClickListener(new HideButton.OnViewClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onViewClickListener(int x, int y) {
						// A click while the bar is already hidden does nothing.
						if (mHideButton.getSystemUiVisibility() != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
							// The window is swapped for getParams(1, 1), which drops
							// FLAG_NOT_FOCUSABLE, while the button is hidden.
							remove(mHideButton);
							mHideButton
									.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
							mHideButton.setAlpha(0);
							add(mHideButton, getParams(1, 1));

						}
					}

				});
		mHideButton
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// Equality with SYSTEM_UI_FLAG_VISIBLE holds only when no system UI flag
						// is set.
						if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
							remove(mHideButton);
							mHideButton.setAlpha(100);
							// Restores the size and flags built at construction.
							add(mHideButton,
									wmParams);
						}
					}

				});
		add(mHideButton, wmParams);
	}

	public void removeAll(){
		remove(mHideButton);
	}
	
	private void add(View view, WindowManager.LayoutParams layoutParams) {
		if (mWindowManager != null && view != null) {
			mWindowManager.addView(view, layoutParams);
			view.setTag("show");
		}
	}

	private void remove(View view) {
		if (mWindowManager != null && view != null
				&& "show".equals(view.getTag())) {
			mWindowManager.removeView(view);
			view.setTag("");
		}
	}

	/**
	 * Sizes are given in dp. TYPE_PHONE draws over other apps. FLAG_NOT_FOCUSABLE leaves key input
	 * to other windows, and FLAG_NOT_TOUCH_MODAL passes touches outside the button to windows
	 * below.
	 */
	private WindowManager.LayoutParams getNot_FocusableParams(int viewW,
			int viewH) {

		// 配置windows的布局参数
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		// 设置window type
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.TRANSLUCENT;

		wmParams.format = PixelFormat.RGBA_8888;
		// 设置Window flag
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// 调整悬浮窗口至左上角
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值
		wmParams.x = 0;
		wmParams.y = 0;
		// 设置悬浮窗口长宽数据
		wmParams.width = DisplayUtil.DipToPx(mContext, viewW);
		wmParams.height = DisplayUtil.DipToPx(mContext, viewH);
		return wmParams;
	}

	/**
	 * Same as getNot_FocusableParams except FLAG_NOT_FOCUSABLE is left out, so this window can
	 * take focus.
	 */
	private WindowManager.LayoutParams getParams(int viewW, int viewH) {

		// 配置windows的布局参数
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		// 设置window type
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.TRANSLUCENT;

		wmParams.format = PixelFormat.RGBA_8888;
		// 设置Window flag
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// 调整悬浮窗口至左上角
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值
		wmParams.x = 0;
		wmParams.y = 0;
		// 设置悬浮窗口长宽数据
		wmParams.width = DisplayUtil.DipToPx(mContext, viewW);
		wmParams.height = DisplayUtil.DipToPx(mContext, viewH);
		return wmParams;
	}
}
