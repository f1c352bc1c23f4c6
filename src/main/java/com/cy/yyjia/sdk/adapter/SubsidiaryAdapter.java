/*
 * Lists a user's sub-accounts and lets a row be renamed in place or entered. Only rows whose
 * status equals "no" get working controls: the modify label switches between an edit and a save
 * state based on its own text, swapping the read-only name for an edit field, and saving sends the
 * new name to the server through HttpModel and updates the local list. Entering a row when logged
 * in stores its id as the current account and notifies the SDK; when logged out, the dialog is
 * closed and login is started. Any other row shows its name with all of its click listeners
 * removed.
 */
package com.cy.yyjia.sdk.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.interfaces.AccountMgr;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;

import java.util.List;

public class SubsidiaryAdapter extends BaseAdapter {
    private Context mContext;
    private List<SubsidiaryInfo> list;
    /**
     * Owner of the dialog that holds this list; closeDialog is called before an account switch or
     * a login starts.
     */
    private AccountMgr accountMgr;

    public SubsidiaryAdapter(Context mContext, List<SubsidiaryInfo> list, AccountMgr accountMgr) {
        this.mContext = mContext;
        this.list = list;
        this.accountMgr = accountMgr;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(ResourceUtils.getIdByLayout(mContext, "yyj_sdk_item_subsidiary_account"), parent, false);
            holder.tvName = v.findViewById(ResourceUtils.getIdById(mContext, "tv_name"));
            holder.tvModify = v.findViewById(ResourceUtils.getIdById(mContext, "tv_modify"));
            holder.tvGo = v.findViewById(ResourceUtils.getIdById(mContext, "tv_go"));
            holder.ivArrow = v.findViewById(ResourceUtils.getIdById(mContext, "iv_arrow"));
            holder.etName = v.findViewById(ResourceUtils.getIdById(mContext, "et_name"));
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        // Both getStatus and getName must be non-null here, because equals is called on them
        // directly.
        if (list.get(position).getStatus().equals("no")) {
            if (list.get(position).getName().equals("")) {
                // An empty name falls back to a numbered label; position 0 shows 小号1 and position
                // 2 shows 小号3.
                holder.tvName.setText("小号" + (position + 1));
            } else {
                holder.tvName.setText(list.get(position).getName());
            }

            holder.etName.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.VISIBLE);
            // The label and field visibility are reset on every bind because a recycled row may
            // still be in the 【保存】 state; the click handler below chooses its action from this
            // text.
            holder.tvModify.setText("【修改】");
            holder.tvModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state lives in the label text: 【修改】 opens the edit field filled with the
                    // shown name and raises the keyboard, and 【保存】 closes it.
                    if ("【修改】".equals(holder.tvModify.getText().toString())) {
                        holder.etName.setText(holder.tvName.getText().toString());
                        holder.etName.setVisibility(View.VISIBLE);
                        holder.tvName.setVisibility(View.GONE);
                        holder.tvModify.setText("【保存】");
                        showInputTips(holder.etName);
                    } else if ("【保存】".equals(holder.tvModify.getText().toString())) {
                        hideInput(holder);
                        holder.tvModify.setText("【修改】");

                        holder.etName.setVisibility(View.GONE);
                        holder.tvName.setVisibility(View.VISIBLE);
                        // A blank or whitespace-only entry is dropped, so the row returns to its
                        // previous name and nothing is sent.
                        String name = holder.etName.getText().toString().trim();
                        if (name != null && name.length() > 0) {
                            // The local model and label change right away without waiting for the
                            // server reply; a failed request only shows its message in a toast.
                            updateAccountName(name, list.get(position).getId());
                            list.get(position).setName(name);
                            holder.tvName.setText(name);
                        }
                    }
                }
            });
            holder.etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts the keyboard Done action, or an unspecified action that arrives with
                    // a key event such as Enter; any other action returns false and gets default
                    // handling.
                    if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                        if (actionId == EditorInfo.IME_ACTION_DONE || event != null) {
                            String name = v.getText().toString().trim();
                            if (name != null && name.length() > 0) {
                                holder.tvModify.setText("【修改】");

                                holder.etName.setVisibility(View.GONE);
                                holder.tvName.setVisibility(View.VISIBLE);
                                updateAccountName(name, list.get(position).getId());
                                hideInput(holder);
                                list.get(position).setName(name);
                                holder.tvName.setText(name);
                            }
                            // The action is consumed even for a blank name, which leaves the field
                            // open in edit mode.
                            return true;
                        }
                    }
                    return false;
                }
            });
            holder.tvGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Boolean loginStatus = SPModel.getLoginStatus(mContext);
                    // When logged in, the chosen id is saved first, then the login listener is
                    // notified, the dialog is closed, and the coupon and login checks run last.
                    if (loginStatus) {
                        String id = list.get(position).getId();
                        SPModel.setAccountId(mContext, id);
                        SdkCenter.getInstance().getLoginListener().onSuccess();
                        accountMgr.closeDialog();
                        SdkCenter.getInstance().isShowCoupon();
                        SdkCenter.getInstance().checkLogin();
                    } else {
                        accountMgr.closeDialog();
                        SdkCenter.getInstance().login();
                    }
                }
            });
            // The arrow repeats exactly the same enter logic as tvGo.
            holder.ivArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Boolean loginStatus = SPModel.getLoginStatus(mContext);
                    if (loginStatus) {
                        String id = list.get(position).getId();
                        SPModel.setAccountId(mContext, id);
                        SdkCenter.getInstance().getLoginListener().onSuccess();
                        accountMgr.closeDialog();
                        SdkCenter.getInstance().isShowCoupon();
                        SdkCenter.getInstance().checkLogin();
                    } else {
                        accountMgr.closeDialog();
                        SdkCenter.getInstance().login();
                    }

                }
            });
        } else {
            holder.tvName.setText(list.get(position).getName());
            holder.etName.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.VISIBLE);
            // Listeners are cleared so that a recycled row from the other branch cannot rename or
            // enter this account.
            holder.tvModify.setOnClickListener(null);
            holder.tvGo.setOnClickListener(null);
            holder.ivArrow.setOnClickListener(null);
        }


        return v;
    }

    private void hideInput(ViewHolder holder) {
        // Focus is taken away from the edit field before the keyboard is hidden; showInputTips
        // turns focusability back on when editing starts again.
        holder.etName.setFocusable(false);
        holder.etName.setFocusableInTouchMode(false);
        holder.etName.clearFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(holder.etName.getWindowToken(), 0);
    }

    private void showInputTips(EditText etName) {
        // Focusability has to be restored first, since hideInput turns it off, before focus can be
        // requested and the keyboard shown.
        etName.setFocusable(true);
        etName.setFocusableInTouchMode(true);
        etName.requestFocus();
        ((InputMethodManager) etName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(etName, 0);
    }

    public class ViewHolder {
        public TextView tvName;
        public TextView tvModify;//修改
        public TextView tvGo;//进入游戏
        public ImageView ivArrow;//箭头
        public EditText etName;//账号名

        private ViewHolder() {
        }
    }

    /**
     * 修改小号名称
     */
    public void updateAccountName(String accountName, String accountId) {
        // Sends an edit request for accountId under the stored user id; both callbacks close any
        // loading dialog and report the outcome in a toast.
        HttpModel.subsidiaryAccount(mContext, "edit", accountId, SPModel.getUid(mContext), accountName, new CodeDataResult() {
            @Override
            public void onSuccess(String message) {
                LoadingDialog.stopDialog();
                ToastUtils.showShortToast(mContext, "保存成功！");
            }

            @Override
            public void onError(int code, String message, Exception e) {
                LoadingDialog.stopDialog();
                ToastUtils.showShortToast(mContext, message);
            }
        });

    }
}
