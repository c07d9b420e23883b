/*
 * Keeps an image view in its own floating window so that it follows a finger drag and still
 * reports a short tap. On touch down it stores where the finger sits inside the view and where it
 * sits on screen. Each move then places the window so that grip point stays under the finger. On
 * release, if the finger ended within size pixels of where it started on both axes, the listener
 * gets the window's new top-left corner.
 */
package nowto.wtf.softkeys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class HideButton extends ImageView {
         private WindowManager mWindowManager;
         private WindowManager.LayoutParams wmParams;
         private float mTouchStartX;//触点相对于view的坐标
         private float mTouchStartY;
         private float x;//触点相对于屏幕的坐标
         private float y;
         private int MoveX;//屏幕点击坐标
         private int MoveY;//屏幕点击坐标
                          /**
                           * Tap tolerance in pixels; with 0 the strict bounds below admit no
                           * displacement, so no click is ever reported.
                           */
                          private int size;//侦测灵敏度
                          public interface OnViewClickListener{
                                       public void onViewClickListener(int x,int y);
                          }               
                          private OnViewClickListener listener;         
          /**
           * The window manager and params must be the ones the view is added through, since
           * dragging updates its layout there.
           */
          public HideButton(Context context,WindowManager windowManager,WindowManager.LayoutParams params,int size) {
                   super(context);
                   mWindowManager = windowManager;
                   wmParams = params;
                   this.size=size;
         }
         public HideButton(Context context, AttributeSet attrs) {
           super(context, attrs);
         }
         @Override
         public boolean onTouchEvent(MotionEvent event) {
                   // Raw coordinates are screen-relative and are read before the switch, so
                   // ACTION_UP also uses the final point.
                   x = event.getRawX();
                   y =event.getRawY();
                   switch (event.getAction()) {
                   case MotionEvent.ACTION_DOWN:
                            mTouchStartX = event.getX();
                            mTouchStartY =event.getY();
                            MoveX=(int)event.getRawX();
                            MoveY=(int)event.getRawY();
                            break;
                   case MotionEvent.ACTION_MOVE:
                            updateViewPosition();
                            break;
                   case MotionEvent.ACTION_UP:
                            updateViewPosition();
                            // Example: down at (200,300), up at (205,296) gives (-5,4), which
                            // counts as a tap when size is 30.
                            int tmpMoveX=(int)(MoveX-x);
                            int tmpMoveY=(int)(MoveY-y);
                            if(tmpMoveX<size&&tmpMoveX>-size&&tmpMoveY<size&&tmpMoveY>-size){
                                     if(listener!=null){
                                               // Finger position minus grip offset equals the
                                               // window's top-left corner, the same value given to
                                               // wmParams.
                                               listener.onViewClickListener((int)(x-mTouchStartX),(int)(y-mTouchStartY));
                                     }
                            }
                            mTouchStartX = mTouchStartY = 0;
                            break;
                   }
                   return false;
         }
         private void updateViewPosition() {
                   // While the bar is hidden, HideView has re-added the window with 1x1 params.
                   wmParams = (WindowManager.LayoutParams) getLayoutParams();
                   // Example: finger at (400,600) gripping the view at (20,30) puts the window at
                   // (380,570).
                   wmParams.x = (int) (x - mTouchStartX);
                   wmParams.y = (int) (y - mTouchStartY);
                   mWindowManager.updateViewLayout(this, wmParams);
         }
         public void setOnViewClickListener(OnViewClickListener listener) {
                   this.listener = listener;
         }
}
