/*
 * Click handler that flips a checked flag stored in the clicked view's tag and then passes the
 * view to checkedChange in subclasses.
 */
package com.galvemex.car_treasure_750.interfaces;

import android.view.View;

public abstract class CheckedListener implements View.OnClickListener {
    private boolean checked;

    public CheckedListener(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onClick(View v) {
        // An unset tag counts as unchecked, so the first click on a fresh view yields true
        // whatever the constructor was given.
        if (v.getTag() == null || v.getTag().toString() == "false") {
            checked = true;
        } else {
            checked = false;
        }
        v.setTag(checked);
        checkedChange(v);
    }

    public abstract void checkedChange(View v);
}
