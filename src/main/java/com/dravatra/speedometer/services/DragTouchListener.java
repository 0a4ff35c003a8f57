package com.dravatra.speedometer.services;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Drags the overlay window by the finger's travel since ACTION_DOWN.
 */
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
        WindowManager.LayoutParams paramsF = (WindowManager.LayoutParams) this.service.windowView.getLayoutParams();

        //Current touch coordinates on the screen
        int Xdiff = (int) (event.getRawX());
        // Raw screen coordinates stay stable while the window moves under the finger.
        // View-relative coordinates would shift with every move.
        int Ydiff = (int) (event.getRawY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remember the initial position.
                try {
                    System.currentTimeMillis();

                    handler.postDelayed(longPressTask, 1000);
                    service.touchDownX = Xdiff;
                    service.touchDownY = Ydiff;
                    service.initialX = paramsF.x;
                    service.initialY = paramsF.y;


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;

            case MotionEvent.ACTION_UP:

                //A small movement while pressing still counts as a click.
                if (Math.abs(Xdiff - service.touchDownX) < 20 && Math.abs(Ydiff - service.touchDownY) < 20) {
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                //Calculate the X and Y coordinates of the view.
                try {
                    // For example, window x = 100, press at raw x = 300 and finger now at 350
                    // gives x = 150.
                    paramsF.x = service.initialX + (Xdiff - service.touchDownX);
                    paramsF.y = service.initialY + (Ydiff - service.touchDownY);
                            service.windowManager.updateViewLayout(service.windowView, paramsF);
                } catch (Exception ignored) {

                }

                return true;
        }
        return false;
    }
}
