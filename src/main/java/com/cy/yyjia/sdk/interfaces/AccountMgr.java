package com.cy.yyjia.sdk.interfaces;

import com.cy.yyjia.sdk.bean.SubsidiaryInfo;

import java.util.List;

/**
 * Host of the sub-account list: takes a new account list and closes the list dialog.
 */
public interface AccountMgr {

    /**
     * Taking the list does not close anything; closeDialog is a separate call.
     */
    void createAccount(List<SubsidiaryInfo> list);

    void closeDialog();

}
