/*
 * Indicator contract for a ViewFlow: it is bound to one ViewFlow, hears its view switches and
 * tracks its scroll offsets.
 */
package com.galvemex.car_treasure_750.widget.viewpager;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
  void setViewFlow(ViewFlow viewFlow);

  void onScrolled(int h, int v, int oldh, int oldv);
}
