/*
 * Robolectric tests launch MainActivity through its launch intent and find its floating HideButton
 * among the views held by the shadow window manager. Helpers read the button's window layout
 * params and send synthetic touches. assertShown and assertHidden check the two states in pixels
 * at density 2. The tests cover start and destroy, dragging, tapping to hide the navigation bar,
 * the system bringing the bar back, and removeAll after destroy, each from a freshly started
 * activity.
 */
package nowto.wtf.softkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

// xhdpi (density 2) so that sizes in dip and in pixels differ.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MainActivityTest {

	private ActivityController<MainActivity> start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("nowto.wtf.softkeys");
		// Checks that the package's launch intent resolves to MainActivity; setup() then drives
		// the activity through create, start and resume.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	/**
	 * Returns the first HideButton the window manager holds, or null once none is attached, which
	 * is how the tests prove removal.
	 */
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

	/** Sends one finger event: raw is the point on the screen, local the point inside the view. */
	private static void touch(View view, int action, float rawX, float rawY, float localX, float localY) {
		// obtain places the event at the raw screen point; setLocation then offsets it so
		// getX/getY report the view-local point while getRawX/getRawY keep the screen one.
		MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
		event.setLocation(localX, localY);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** DOWN, then UP 19 px (just inside the 10-dip, 20-px tolerance) away on both axes. */
	private static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 100, 100, 30, 40);
		touch(view, MotionEvent.ACTION_UP, 119, 81, 49, 21);
	}

	/** Full size (48 dip), not focusable, not touch-modal, image alpha 100. */
	private static void assertShown(HideButton button) {
		assertEquals(100, button.getImageAlpha());
		WindowManager.LayoutParams params = params(button);
		// 48 dip times density 2, plus 0.5 and truncated, gives 96.
		assertEquals(96, params.width);
		assertEquals(96, params.height);
		int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		assertEquals(flags, params.flags & flags);
	}

	/** 1x1 dip, focusable (the hide flag needs it), SYSTEM_UI_FLAG_HIDE_NAVIGATION, image alpha 0. */
	private static void assertHidden(HideButton button) {
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, button.getSystemUiVisibility());
		assertEquals(0, button.getImageAlpha());
		WindowManager.LayoutParams params = params(button);
		// 1 dip at density 2 gives 2 px.
		assertEquals(2, params.width);
		assertEquals(2, params.height);
		// The flag must be fully cleared, not just masked, for the hidden state.
		assertEquals(0, params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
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
		assertShown(button);
		WindowManager.LayoutParams params = params(button);
		// A TYPE_PHONE overlay with LEFT|TOP gravity, so x and y are offsets from the top-left
		// corner, starting at the origin.
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);
		assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
		assertEquals(0, params.x);
		assertEquals(0, params.y);

		controller.destroy();
		// onDestroy calls removeAll, so no HideButton remains attached after destroy.
		assertNull(button());
	}

	@Test
	public void dragMovesButtonUnderFingerAndHidesNothing() {
		start();
		HideButton button = button();
		touch(button, MotionEvent.ACTION_DOWN, 100, 100, 30, 40);
		touch(button, MotionEvent.ACTION_MOVE, 250, 300, 30, 40);
		// The window follows the finger minus the touch offset inside the view: 250 - 30 = 220 and
		// 300 - 40 = 260.
		assertEquals(220, params(button).x);
		assertEquals(260, params(button).y);

		// 20 px is 10 dip at xhdpi: no tap.
		touch(button, MotionEvent.ACTION_UP, 120, 100, 30, 40);
		// The same rule applies on UP: 120 - 30 = 90 and 100 - 40 = 60.
		assertEquals(90, params(button).x);
		assertEquals(60, params(button).y);
		assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, button.getSystemUiVisibility());
		assertShown(button);
	}

	@Test
	public void tapHidesNavigationBarAndTapWhileHiddenDoesNothing() {
		start();
		HideButton button = button();
		tap(button);
		assertSame(button, button());
		assertHidden(button);

		// The window is not added again: it keeps its token.
		shadowOf(Looper.getMainLooper()).idle();
		IBinder token = button.getWindowToken();
		tap(button);
		shadowOf(Looper.getMainLooper()).idle();
		// An unchanged token shows the second tap neither removed nor re-added the window.
		assertSame(token, button.getWindowToken());
		assertHidden(button);
	}

	@Test
	public void barBackRestoresButtonThatHidesAgain() {
		start();
		HideButton button = button();
		tap(button);
		// The system's part: it clears the view's own flag, then tells the view the bar is visible.
		ReflectionHelpers.callInstanceMethod(button, "updateLocalSystemUiVisibility",
				ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
		// Reports the bar as visible, which must restore the full-size, shown button in the same
		// window.
		button.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
		assertSame(button, button());
		assertShown(button);

		// A restored button hides the bar again on the next tap.
		tap(button);
		assertHidden(button);
	}

	@Test
	public void removeAllAfterCloseDoesNothing() {
		ActivityController<MainActivity> controller = start();
		// Reads the private field by reflection so that removeAll can be called after the activity
		// is gone.
		HideView hideView = ReflectionHelpers.getField(controller.get(), "mHideView");
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// A second removeAll must not throw, and nothing is left attached.
		hideView.removeAll();
		assertNull(button());
	}
}
