package com.galmeto.bangim.frame.tlslibrary.helper;

import android.os.CountDownTimer;
import android.widget.Button;

class CountDownButtonTimer extends CountDownTimer {

  Button button;
  String tickText;
  String finishText;
  CountDownButtonHelper helper;

  @Override
  public void onFinish() {
    // The button is re-enabled and relabelled before the listener runs; the listener may be null.
    button.setEnabled(true);
    button.setText(finishText);
    if (helper.onFinishListener != null) {
      helper.onFinishListener.onFinish();
    }
  }

  protected CountDownButtonTimer() {
    super(0, 0);
  }

  CountDownButtonTimer(CountDownButtonHelper helper, Button button, String tickText, String finishText,
      long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.helper = helper;
    this.button = button;
    this.tickText = tickText;
    this.finishText = finishText;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Adding 15 ms before integer division keeps an early tick from losing a second, e.g. 2990 ms
    // shows 3, not 2.
    button.setText(tickText+"(" + (millisUntilFinished + 15) / 1000 + ")");
  }
}
