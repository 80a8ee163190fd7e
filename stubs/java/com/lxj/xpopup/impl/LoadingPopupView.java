// Stand-in for XPopup's LoadingPopupView (com.lxj.xpopup, not served by any registry): what
// XPopup.Builder.asLoading shows, a spinning ProgressBar over the title in a small centred box.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {

    private final CharSequence title;

    public LoadingPopupView(@NonNull Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    /** The small box keeps its own size instead of the centre popups' full width. */
    @Override
    protected int getMaxWidth() {
        return 0;
    }

    @Override
    protected View createImplView() {
        Context context = getContext();
        int pad = PopupViews.dp(context, 20);
        LinearLayout card = PopupViews.card(context, popupInfo, false);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(pad, pad, pad, pad);
        card.setMinimumWidth(PopupViews.dp(context, 110));
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        int size = PopupViews.dp(context, 40);
        card.addView(spinner, new LinearLayout.LayoutParams(size, size));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = PopupViews.text(context, title, 14, PopupViews.TEXT_COLOR, false);
            titleView.setPadding(0, PopupViews.dp(context, 12), 0, 0);
            card.addView(titleView);
        }
        return card;
    }
}
