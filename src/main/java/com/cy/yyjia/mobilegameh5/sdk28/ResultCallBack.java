package com.cy.yyjia.mobilegameh5.sdk28;

public  interface ResultCallBack {
    public void callback(double speed);
}
