package com.cy.yyjia.mobilegameh5.sdk28;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class ResourceHookInterceptor {
    public Context mContext;


    public ResourceHookInterceptor(Context context) {
        this.mContext = context;
    }


    /**
     * 将部分网页脚本替换为 assets 中的本地内容，不需替换时返回 null
     */
    public WebResourceResponse interceptUrl(String url) {

        Log.i("", "a: kkkkkk1 str = " + url);
        try {
        if (url.startsWith("https://applyapi.600uu.com/asset/game/newshangjing-h5/js/aes.js") || url.startsWith("https://applyapi.600uu.com/asset/game/newshangjing/js/aes.js")) {
            Log.i("", "HookSuccess: " + url);
            return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(parseAssetsData(mContext, "aes.txt").getBytes()));
        } else if (url.startsWith("https://applyapi.ggxx.net/asset/game/daofeng-h5/js/jquery.js")) {
            Log.i("", "HookSuccess: " + url);
            return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(parseAssetsData(mContext, "jquery.txt").getBytes()));
        } else if (url.startsWith("https://37.com.cn/js-analytics/rosefinch.js")) {
            Log.i("", "HookSuccess: " + url);
            return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(parseAssetsData(mContext, "rosefinch.txt").getBytes()));
        } else if (url.length() > 39 && url.startsWith("https://res.xxh5.z7xz.com/xxh5dev/cc.js")) {
            Log.i("", "HookSuccess: " + url);
            return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(parseAssetsData(mContext, "timeHook.txt").getBytes()));
        } else if (url.startsWith("https://wx.tenpay.com")){
            if(!Utils.isOnPayPage){
                Utils.isOnPayPage = true;
                Log.i("kkkkkk", "a: 已拦截 isOnPayPage=true;");
            }
        } else if(url.startsWith("https://www.game-portal.example/index.php?ac=play")){
            if(Utils.isOnPayPage){
                Utils.isOnPayPage = false;
                Log.i("kkkkkk", "a: 已拦截 https://www.game-portal.example/index.php?ac=play,返回空");
            }
        }   if (url.startsWith("https://sdk.lbwan.com/static/js/jquery/jquery-3.3.1.min.js")) {
            Log.i("", "HookSuccess: " + url);
            return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(parseAssetsData(mContext, "jquery3.3.1.txt").getBytes()));
        } else if (url.startsWith("https://apps.bdimg.com/libs/jquery/2.1.4/jquery.min.js")) {
            Log.i("", "HookSuccess: " + url);
            return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(parseAssetsData(mContext, "jquery2.1.4.txt").getBytes()));
        } else if (url.length() > 39 && url.startsWith("https://h5.hjygames.com/public/js/jquery/jquery_")) {
            Log.i("", "HookSuccess: " + url);
            return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(parseAssetsData(mContext, "jquery.7195_2.txt").getBytes()));
        } else if (url.startsWith("https://dm.5144wan.com/static/js/jquery-1.10.2.min.js")) {
            Log.i("", "HookSuccess111: " + url);
            return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(parseAssetsData(mContext, "jquery1350_1.txt").getBytes()));
        } else if (url.startsWith("https://auth.5144wan.com/api//public/jquery/jquery.min.js")) {
            Log.i("", "HookSuccess: " + url);
            return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(parseAssetsData(mContext, "jquery1350.txt").getBytes()));
        } else if (url.startsWith("https://play.5144wan.com/xykj/resource/sdk.min.js")) {
            Log.i("", "HookSuccess: " + url);
            return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(parseAssetsData(mContext, "jquery4037.txt").getBytes()));
        } else if (url.startsWith("https://h5.hiqugame.com/public/js/jquery/jquery")) {
            Log.i("", "HookSuccess: " + url);
            return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(parseAssetsData(mContext, "jquery4037_3.txt").getBytes()));
        } else if (url.startsWith("https://release.tianyuyou.cn/static/plugs/jquery/jquery.min.js")) {
            Log.i("", "HookSuccess: " + url);
            return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(parseAssetsData(mContext, "jquery4037_4.txt").getBytes()));
        } else {
            return null;
        }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 读取 Assets 数据
     */
    public String parseAssetsData(Context context, String fileName) {

        StringBuilder sb = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            AssetManager assetManager = context.getAssets();
            inputStreamReader = new InputStreamReader(assetManager.open(fileName));
            bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    sb.append(readLine);
                    sb.append("\n");
                } else {
                    closeStream(inputStreamReader);
                    closeStream(bufferedReader);
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeStream(inputStreamReader);
            closeStream(bufferedReader);
            return sb.toString();
        } catch (Throwable th) {
            closeStream(inputStreamReader);
            closeStream(bufferedReader);
            throw th;
        }
    }

    /**
     * 关闭流
     */
    public void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
