package com.galvemex.car_treasure_750.widget.viewpager;

public abstract interface FlowIndicator extends ViewFlow.ViewSwitchListener {
  public abstract void setViewFlow(ViewFlow paramViewFlow);

  public abstract void onScrolled(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
}
