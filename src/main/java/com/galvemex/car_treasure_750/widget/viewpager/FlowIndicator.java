package com.galvemex.car_treasure_750.widget.viewpager;

public abstract interface FlowIndicator extends ViewFlow.ViewSwitchListener {
  public abstract void setViewFlow(ViewFlow viewFlow);

  public abstract void onScrolled(int h, int v, int oldh, int oldv);
}
