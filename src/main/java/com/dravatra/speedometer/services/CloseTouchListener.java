/*
 * Touch handler for the floating window's close control. A press records where the finger and the
 * window started. Dragging moves the whole window by the finger's offset. A release near the press
 * point removes the window and stops the service. The press and window origins live in fields of
 * the WindowService, which the drag handler on the container also writes, so each gesture must
 * begin with ACTION_DOWN for the move and release math to use its own origin.
 */
package com.dravatra.speedometer.services;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class CloseTouchListener implements View.OnTouchListener {


    public final WindowService service;

    public Handler handler;
    public Runnable longPressTask;

    public CloseTouchListener(WindowService windowService) {
        this.service = windowService;
        handler = new Handler();

        longPressTask = new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast assumes windowView is non-null and carries WindowManager.LayoutParams; a
        // failure here is thrown outside the try blocks.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.service.windowView.getLayoutParams();

        //Current touch coordinates on the screen
        int touchX = (int) (event.getRawX());
        int touchY = (int) (event.getRawY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remember the initial position.
                try {
                    handler.postDelayed(longPressTask, 1000);
                    service.touchDownX = touchX;
                    service.touchDownY = touchY;
                    service.initialX = params.x;
                    service.initialY = params.y;


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;

            // A release counts as a tap only when the finger moved under 20 pixels on both axes:
            // down at (300, 400) and up at (310, 412) closes the window, while up at (330, 400)
            // only ends the drag.
            case MotionEvent.ACTION_UP:

                //A small movement while pressing still counts as a click.
                if (Math.abs(touchX - service.touchDownX) < 20 && Math.abs(touchY - service.touchDownY) < 20) {
                    // Remove the floating window and stop the service
                    try {
                        WindowManager manager = service.windowManager;
                        if (manager != null) {
                            LinearLayout layout = service.windowView;
                            if (layout != null) {
                                // Removing the view before stopSelf means WindowService.onDestroy
                                // finds it detached and skips a second removal.
                                manager.removeView(layout);
                            }
                        }
                        service.stopSelf();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                //Calculate the X and Y coordinates of the view.
                try {
                    // The new origin is the press-time origin plus the finger's total travel:
                    // window at (100, 50), press at (300, 400) and finger now at (330, 380) give
                    // (130, 30).
                    params.x = service.initialX + (touchX - service.touchDownX);
                    params.y = service.initialY + (touchY - service.touchDownY);
                    service.windowManager.updateViewLayout(service.windowView, params);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return true;
        }
        // Other actions, such as cancel, are not consumed.
        return false;
    }
}
