// Stand-in for XPopup's ConfirmPopupView (com.lxj.xpopup, not served by any registry): what
// XPopup.Builder.asConfirm shows. Title and content (each left out when empty), then a cancel button
// (left out when isHideCancel) and a confirm button; empty button texts read "取消" / "确定". Confirm
// calls its listener, then closes the popup; cancel only closes it.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {

    private final CharSequence title;
    private final CharSequence content;
    private final CharSequence cancelText;
    private final CharSequence confirmText;
    private final OnConfirmListener confirmListener;
    private final boolean isHideCancel;

    public ConfirmPopupView(@NonNull Context context, CharSequence title, CharSequence content,
                            CharSequence cancelText, CharSequence confirmText, OnConfirmListener confirmListener,
                            boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.isHideCancel = isHideCancel;
    }

    @Override
    protected View createImplView() {
        Context context = getContext();
        int pad = PopupViews.dp(context, 20);
        LinearLayout card = PopupViews.card(context, popupInfo, false);
        card.setPadding(pad, pad, pad, 0);
        LinearLayout.LayoutParams full = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = PopupViews.text(context, title, 18, PopupViews.TEXT_COLOR, true);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 0, 0, PopupViews.dp(context, 12));
            card.addView(titleView, full);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = PopupViews.text(context, content, 15, PopupViews.TEXT_COLOR, false);
            contentView.setGravity(Gravity.CENTER);
            card.addView(contentView, new LinearLayout.LayoutParams(full));
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int height = PopupViews.dp(context, 52);
        if (!isHideCancel) {
            TextView cancel = button(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, 0xFF999999);
            // This stub's cancel button only closes the popup, because the constructor takes no
            // cancel listener; XPopup's own ConfirmPopupView also takes an OnCancelListener and
            // calls it before closing.
            cancel.setOnClickListener(v -> dismiss());
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, height, 1));
        }
        TextView confirm = button(TextUtils.isEmpty(confirmText) ? "确定" : confirmText, PopupViews.ACCENT);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, height, 1));
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(full);
        buttonsParams.topMargin = PopupViews.dp(context, 12);
        card.addView(buttons, buttonsParams);
        return card;
    }

    private TextView button(CharSequence text, int color) {
        TextView button = PopupViews.text(getContext(), text, 16, color, false);
        button.setGravity(Gravity.CENTER);
        return button;
    }
}
