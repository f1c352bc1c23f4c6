package com.cy.yyjia.mobilegameh5.sdk28;

import android.app.Dialog;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {

    public final int mode;
    public final ResultCallBack callback;
    public final Dialog dialog;

    public DialogButtonListener(ResultCallBack callback, Dialog dialog, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FloatMenu.confirmSpeedCallback(this.callback, this.dialog, view);

                break;
            default:
                FloatMenu.resetSpeedCallback(this.callback, this.dialog, view);

        }
    }
}
