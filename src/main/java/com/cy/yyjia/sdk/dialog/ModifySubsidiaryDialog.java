/*
 * Lets the user add a subsidiary account under the stored uid, or rename an existing one. A
 * non-null nickname from the constructor starts edit mode with the name prefilled; a null
 * nickname, or the no-argument form, starts add mode. On confirm, the typed name is sent to the
 * server with the chosen op and id. A successful reply is parsed into a list of SubsidiaryInfo and
 * passed to the AccountMgr set through setAccountMgr, which must be set before that reply arrives.
 */
package com.cy.yyjia.sdk.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.interfaces.AccountMgr;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ConvertUtils;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;

import java.util.List;

public class ModifySubsidiaryDialog extends BaseDialog {

    private ImageView ivBack;

    private TextView tvTitle;

    private EditText edtNickname;

    private Button btnOK;

    private Button btnCancel;

    private String nickname;

    private String id;

    /**
     * Request operation chosen in initView: "edit" when a nickname is known, "add" otherwise.
     */
    private String op;

    private AccountMgr accountMgr;

    /**
     * Public no-argument form, which the fragment framework uses when it recreates the dialog.
     * Values then come back from the arguments in initView.
     */
    public ModifySubsidiaryDialog() {

    }

    @SuppressLint("ValidFragment")
    public ModifySubsidiaryDialog(String nickname, String id) {
        this.nickname = nickname;
        this.id = id;
        // Kept in the arguments too, so a dialog the system recreates still renames this account.
        Bundle args = new Bundle();
        args.putString("nickname", nickname);
        args.putString("id", id);
        setArguments(args);
    }


    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_modify_subsidiary";
    }

    @Override
    public void initView(View view) {
        // Arguments take precedence over the fields. After recreation, the nickname and id saved
        // by the two-argument constructor are restored here, before the mode is chosen below.
        if (getArguments() != null) {
            nickname = getArguments().getString("nickname");
            id = getArguments().getString("id");
        }
        btnCancel = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_cancel"));
        btnOK =  view.findViewById(ResourceUtils.getIdById(mActivity, "btn_ok"));
        edtNickname =  view.findViewById(ResourceUtils.getIdById(mActivity, "et_nickname"));
        tvTitle =  view.findViewById(ResourceUtils.getIdById(mActivity, "tv_title"));
        ivBack =  view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNickname(edtNickname.getText().toString());
            }
        });

        if (nickname != null) {
            tvTitle.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_modify_nickname"));
            edtNickname.setText(nickname);
            // Places the cursor after the last character of the prefilled name; for a five-letter
            // name, the selection index is 5.
            edtNickname.setSelection(edtNickname.getText().toString().length());
            op = "edit";
        } else {
            op = "add";
            tvTitle.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_add_subsidiary"));
        }

    }

    private void submitNickname(String nickname) {
        // An empty field is rejected locally with a toast and no request is sent. The check is
        // only on length, so a name of spaces is sent as typed.
        if (nickname != null && nickname.length() > 0) {
            LoadingDialog.startDialog(mActivity);

            HttpModel.subsidiaryAccount(mActivity, op, id, SPModel.getUid(mActivity), nickname, new CodeDataResult() {
                @Override
                public void onError(int code, String msg, Exception e) {
                    LoadingDialog.stopDialog();
                    ToastUtils.showShortToast(mActivity, msg);
                    // On error the spinner stops, the server message is shown, and the dialog
                    // closes anyway, so retrying means opening it again.
                    dismissDialog();
                }

                @Override
                public void onSuccess(String data) {
                    LoadingDialog.stopDialog();
                    // The server returns the full subsidiary list rather than just the changed
                    // entry, and the whole list is handed to the AccountMgr.
                    List<SubsidiaryInfo> subsidiarys = JsonUtils.jsonToList(data, SubsidiaryInfo.class);
                    accountMgr.createAccount(subsidiarys);
                    dismissDialog();
                }
            });

        } else {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_nickname_is_empty"));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        // Dims the activity behind to half opacity and sets the width to 330 dp converted to
        // pixels, with height wrapping the content.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = ConvertUtils.dp2px(mActivity, 330);
        window.setAttributes(params);
    }

    public void setAccountMgr(AccountMgr accountMgr) {
        this.accountMgr = accountMgr;
    }
}
