/*
 * Asks the user to accept an agreement, which is shown as an HTML tip over three clickable views.
 * Tapping the tip opens WebViewActivity with a title string and the agreement URL from
 * SdkManager's config. Declining dismisses the dialog, asks SdkCenter to exit the game and reports
 * success to its exit listener. Agreeing dismisses the dialog and calls SdkCenter.Agree. This
 * class declares its own mActivity, which hides BaseDialog's field of the same name, so it sets
 * that field itself.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class AgreementDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Taken from the fragment in initView, so a dialog the system recreates has it too.
     */
    private Activity mActivity;
    private TextView tvAgreement, tvNo, tvAgree;

    /**
     * Calls dismiss() directly, without the getDialog() null check that BaseDialog.dismissDialog
     * does.
     */
    @Override
    public void dismissDialog() {
        dismiss();
    }

    public AgreementDialog() {

    }


    /**
     * Shows the dialog over the given activity.
     */
    public void show(Activity activity) {
        // This stores the activity in this class's own field before showDialog adds the fragment.
        // initView later overwrites it with getActivity().
        this.mActivity = activity;
        this.showDialog(mActivity);
    }


    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_agreement";
    }

    @Override
    public void initView(View view) {
        // BaseDialog.onCreateView only fills the base-class mActivity. This class's field has to
        // be refreshed here so the click handlers have an activity after the system recreates the
        // dialog.
        mActivity = getActivity();

        tvAgreement = view.findViewById(ResourceUtils.getIdById(getActivity(), "tv_agreement"));
        tvNo = view.findViewById(ResourceUtils.getIdById(getActivity(), "tv_no"));
        tvAgree = view.findViewById(ResourceUtils.getIdById(getActivity(), "tv_agree"));

        // Html.fromHtml renders the markup in the tip string resource, so styled parts of the text
        // show as formatted.
        tvAgreement.setText(Html.fromHtml(ResourceUtils.getStringByString(mActivity, "yyj_sdk_agreement_tip")));
        tvAgreement.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by name at runtime rather than through compile-time constants, so
        // an if/else chain is used instead of a switch.
        int id = v.getId();
        if (id == ResourceUtils.getIdById(getActivity(), "tv_agreement")) {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_agreement"));
            intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
            mActivity.startActivity(intent);
        } else if (id == ResourceUtils.getIdById(getActivity(), "tv_no")) {
            // The dialog is dismissed first, then the exit runs, then the listener is told.
            // getExitGameListener() must not return null here.
            dismissDialog();
            SdkCenter.getInstance().exitGame(mActivity);
            SdkCenter.getInstance().getExitGameListener().onSuccess();
        } else if (id == ResourceUtils.getIdById(getActivity(), "tv_agree")) {
            dismissDialog();
            SdkCenter.getInstance().Agree();
        }
    }
}
