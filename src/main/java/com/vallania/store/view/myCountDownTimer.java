package com.vallania.store.view;

import android.os.CountDownTimer;

/**
 * CountDownTimer is abstract, so these empty overrides of onTick and onFinish make it
 * instantiable.
 */
public class myCountDownTimer  extends CountDownTimer {

    /**
     * @param totalDuration Total countdown time in milliseconds
     * @param interval   The interval between onTick(long) callbacks in milliseconds
     */
    public myCountDownTimer(long totalDuration, long interval) {
        super(totalDuration, interval);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onTick(long millisUntilFinished) {

    }


}
