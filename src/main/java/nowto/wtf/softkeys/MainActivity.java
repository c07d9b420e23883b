package nowto.wtf.softkeys;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	private HideView mHideView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The floating button, 48x48 dip so that a finger can hit it.
		mHideView = new HideView(this, 48, 48);
	}

	@Override
	protected void onDestroy() {
		// The button is its own window, not part of the layout, so remove it here.
		mHideView.removeAll();
		super.onDestroy();
	}
}
