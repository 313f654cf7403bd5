/*
 * Dialog that inflates its layout in the constructor, exposes the text field publicly and passes
 * save-button clicks to the caller's listener. The dialog does not dismiss itself, so that
 * listener reads text_info and dismisses it.
 */
package com.vallania.store.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.vallania.store.R;

/**
 * 输入拒绝退款原因的对话框
 */
public class CreateUserDialog extends Dialog {
    public EditText text_info;

    public CreateUserDialog(Activity context, View.OnClickListener onClickListener) {
        super(context);
        setContentView(R.layout.dialog_create_user);
        text_info = (EditText) findViewById(R.id.text_info);
        findViewById(R.id.btn_save).setOnClickListener(onClickListener);
    }
}
