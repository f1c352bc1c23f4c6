package com.cy.yyjia.mobilegameh5.sdk28;

import android.view.View;

public final class FloatMenuClickListener implements View.OnClickListener {

    public final int mode;
    public final FloatMenu$3 menu;

    public FloatMenuClickListener(final FloatMenu$3 menu, int mode0) {
        this.mode = mode0;
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FloatMenu$3.speedUp(this.menu, view);

                break;
            default:
                FloatMenu$3.slowDown(this.menu, view);
        }
    }
}
