// Part of the XPopup stand-in (com.lxj.xpopup, not served by any registry): views built in code for the
// popups the library brings itself (confirm, loading, lists), since stand-ins have no resources.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

final class PopupViews {

    static final int ACCENT = 0xFF1E88E5;

    private PopupViews() {
    }

    static int dp(Context context, float dp) {
        return XPopupUtils.dp2px(context, dp);
    }

    static final int TEXT_COLOR = 0xFF333333;

    /** Vertical white box with rounded corners (only the top ones when topOnly). */
    static LinearLayout card(Context context, PopupInfo info, boolean topOnly) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        float r = info.borderRadius >= 0 ? info.borderRadius : dp(context, 15);
        if (topOnly) {
            background.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        } else {
            background.setCornerRadius(r);
        }
        card.setBackground(background);
        return card;
    }

    static TextView text(Context context, CharSequence text, float sp, int color, boolean bold) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    /** Title (left out when empty) over a scrolling list of rows; picking a row reports it and closes the popup. */
    static View list(BasePopupView popup, PopupInfo info, CharSequence title, String[] data, int checkedPosition,
                     OnSelectListener selectListener, boolean bottom) {
        Context context = popup.getContext();
        LinearLayout card = card(context, info, bottom);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(context, title, 17, TEXT_COLOR, true);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(dp(context, 16), dp(context, 16), dp(context, 16), dp(context, 8));
            card.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < data.length; i++) {
            boolean checked = i == checkedPosition;
            TextView row = text(context, checked ? data[i] + "  ✓" : data[i], 15,
                    checked ? ACCENT : TEXT_COLOR, false);
            row.setGravity(bottom ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
            row.setMinHeight(dp(context, 48));
            row.setPadding(dp(context, 16), 0, dp(context, 16), 0);
            final int position = i;
            row.setOnClickListener(v -> {
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
                popup.dismiss();
            });
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        scroll.setPadding(0, 0, 0, dp(context, 8));
        card.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return card;
    }
}
