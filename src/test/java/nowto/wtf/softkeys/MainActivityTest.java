package nowto.wtf.softkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

// xhdpi (density 2) so that sizes in dip and in pixels differ.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MainActivityTest {

	private static final int NOT_FOCUSABLE_NOT_TOUCH_MODAL = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

	private ActivityController<MainActivity> start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("nowto.wtf.softkeys");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	private static HideButton button() {
		ShadowWindowManagerImpl windowManager = Shadow.extract(RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windowManager.getViews()) {
			if (view instanceof HideButton) {
				return (HideButton) view;
			}
		}
		return null;
	}

	private static WindowManager.LayoutParams params(View view) {
		return (WindowManager.LayoutParams) view.getLayoutParams();
	}

	@Test
	public void startShowsAboutAndFloatingButtonAndCloseRemovesIt() {
		ActivityController<MainActivity> controller = start();
		MainActivity activity = controller.get();
		TextView text = activity.findViewById(R.id.textView);
		assertSame(activity.findViewById(R.id.mainLayout), text.getParent());
		assertEquals(activity.getString(R.string.app_about), text.getText().toString());

		HideButton button = button();
		assertEquals(R.drawable.hide_button, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals(100, button.getImageAlpha());
		WindowManager.LayoutParams params = params(button);
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);
		assertEquals(NOT_FOCUSABLE_NOT_TOUCH_MODAL, params.flags & NOT_FOCUSABLE_NOT_TOUCH_MODAL);
		assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
		assertEquals(0, params.x);
		assertEquals(0, params.y);
		assertEquals(96, params.width);
		assertEquals(96, params.height);

		controller.destroy();
		assertNull(button());
	}
}
