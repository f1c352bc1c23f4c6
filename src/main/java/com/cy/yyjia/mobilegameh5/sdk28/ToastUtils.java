package com.cy.yyjia.mobilegameh5.sdk28;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    public static void showLongToast(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast_layout, null);

        TextView text = view.findViewById(R.id.text);
        text.setText(msg);
        text.setTextColor(context.getResources().getColor(R.color.white));
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.BOTTOM, 0, 150);
        mToast.show();
    }

    public static void showShortToast(Context context, int msg) {
        Toast mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.toast_layout, null);

        TextView text = view.findViewById(R.id.text);
        // 设置文本资源
        text.setText(msg);
        text.setTextColor(context.getResources().getColor(R.color.white));
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM, 0, 150);
        mToast.show();
    }

    public static void showShortToast(Context context, String msg) {
        Toast mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.toast_layout, null);

        TextView text = view.findViewById(R.id.text);
        text.setText(msg);
        text.setTextColor(context.getResources().getColor(R.color.white));
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM, 0, 150);
        mToast.show();
    }

}
