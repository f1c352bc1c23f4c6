package com.cy.yyjia.mobilegameh5.sdk28;

import android.view.View;

public final class FloatMenuClickListener implements View.OnClickListener {

    public final int mode;
    public final FloatMenu menu;

    public FloatMenuClickListener(final FloatMenu menu, int mode) {
        this.mode = mode;
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FloatMenu.speedUp(this.menu, view);

                break;
            default:
                FloatMenu.slowDown(this.menu, view);
        }
    }
}
