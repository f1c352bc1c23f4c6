/*
 * Pops up a coupon image downloaded from yhqPopupPic and, when tapped, opens dumpUrl in a
 * WebViewPortraitDialog. The argument constructor stores both strings in fields and in the
 * arguments Bundle, then shows itself. initView reads them back from the Bundle. initView also
 * starts a worker thread that downloads the image into couponBitmap through returnBitMap, then
 * posts "100" to mHandler, which sets the bitmap on the image view.
 */
package com.cy.yyjia.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 优惠券提示窗口
 */
public class CouponTipDialog extends BaseDialog implements View.OnClickListener {

    private ImageView ivClose;
    private ImageView ivCouponBg;
    private ImageView ivGetCoupon;

    private String dumpUrl;
    private String yhqPopupPic;
    private Bitmap couponBitmap;

    /**
     * Bound to the looper of the thread that constructs the dialog, and it acts only on the marker
     * "100". couponBitmap is null when returnBitMap failed, and then null is set on the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data = msg.obj.toString();
            if(data.equals("100")) {
                ivCouponBg.setImageBitmap(couponBitmap);
            }
        }
    };

    /**
     * No-argument constructor used when the framework recreates the fragment; the fields are then
     * filled from the arguments in initView.
     */
    public CouponTipDialog(){

    }

    @SuppressLint("ValidFragment")
    public CouponTipDialog(Activity mActivity, String dumpUrl, String yhqPopupPic){
        this.mActivity = mActivity;
        this.dumpUrl = dumpUrl;
        this.yhqPopupPic = yhqPopupPic;
        // Kept in the arguments too, so a dialog the system recreates shows the same coupon.
        Bundle args = new Bundle();
        args.putString("dumpUrl", dumpUrl);
        args.putString("yhqPopupPic", yhqPopupPic);
        setArguments(args);
        showDialog(mActivity);
    }

    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_coupontip";
    }

    @Override
    public void initView(View view) {
        // When arguments are present they override the fields, which is how a recreated instance
        // gets its coupon data back.
        if (getArguments() != null) {
            dumpUrl = getArguments().getString("dumpUrl");
            yhqPopupPic = getArguments().getString("yhqPopupPic");
        }
        ivClose = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_close"));
        ivCouponBg = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_coupon_bg"));
        ivGetCoupon = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_get_coupon"));

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread because returnBitMap does blocking network I/O, and
                // the view is touched only through mHandler.
                couponBitmap = returnBitMap(yhqPopupPic);
                Message msg = Message.obtain();
                msg.obj = "100";
                mHandler.sendMessage(msg);
            }
        }).start();

        ivClose.setOnClickListener(this);
        ivGetCoupon.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourceUtils.getIdById(mActivity, "iv_close")) {
            dismissDialog();
        }else if(id == ResourceUtils.getIdById(mActivity, "iv_get_coupon")) {
            // Orientation is read before the coupon tip is dismissed and the web dialog for
            // dumpUrl opens.
            Configuration configuration = mActivity.getResources().getConfiguration();
            dismissDialog();
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                new WebViewPortraitDialog(mActivity, dumpUrl).showDialog(mActivity);
            }else {
                new WebViewPortraitDialog(mActivity, dumpUrl).showDialog(mActivity);
            }

        }
    }

    /**
     * Returns null when the URL is malformed or an IOException occurs while connecting or reading.
     * Otherwise it returns what BitmapFactory decodes, which is also null for data it cannot
     * decode.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (myFileUrl == null) {
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
