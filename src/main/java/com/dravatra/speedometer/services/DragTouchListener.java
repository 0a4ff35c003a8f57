/*
 * Touch handler that lets the user drag the floating speedometer window by its content area. A
 * press stores the raw finger position and the window's current origin in the WindowService's
 * shared fields. Each move places the window at that origin plus the finger's travel and pushes
 * the new layout to the window manager. A release is consumed but leaves the window where it is.
 */
package com.dravatra.speedometer.services;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class DragTouchListener implements View.OnTouchListener {


    public final WindowService service;

    public Handler handler;
    public Runnable longPressTask;

    public DragTouchListener(WindowService windowService) {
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
        // Assumes the service window was added with WindowManager.LayoutParams; a null view or
        // another params type throws before any try block.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.service.windowView.getLayoutParams();

        //Current touch coordinates on the screen
        int touchX = (int) (event.getRawX());
        int touchY = (int) (event.getRawY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remember the initial position.
                try {
                    handler.postDelayed(longPressTask, 1000);
                    // These four values must be written first in each gesture, because the move
                    // case reads them and the close handler overwrites them during its own
                    // gestures.
                    service.touchDownX = touchX;
                    service.touchDownY = touchY;
                    service.initialX = params.x;
                    service.initialY = params.y;


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;

            case MotionEvent.ACTION_UP:

                //A small movement while pressing still counts as a click.
                if (Math.abs(touchX - service.touchDownX) < 20 && Math.abs(touchY - service.touchDownY) < 20) {
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                //Calculate the X and Y coordinates of the view.
                try {
                    // Offsets are raw screen pixels, so a finger moving 40 right and 15 up shifts
                    // the window origin by (+40, -15).
                    params.x = service.initialX + (touchX - service.touchDownX);
                    params.y = service.initialY + (touchY - service.touchDownY);
                            service.windowManager.updateViewLayout(service.windowView, params);
                } catch (Exception ignored) {

                }

                return true;
        }
        return false;
    }
}
