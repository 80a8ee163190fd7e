// Stand-in for XPopup's PartShadowPopupView (com.lxj.xpopup, not served by any registry): a full-width
// popup that opens right under the builder's atView, dimming only the screen below that view.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void placeContent(ViewGroup host, LayoutParams content, LayoutParams shadow) {
        content.width = LayoutParams.MATCH_PARENT;
        content.gravity = Gravity.TOP;
        View atView = popupInfo.atView;
        if (atView == null) {
            return;
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        atView.getLocationInWindow(at);
        host.getLocationInWindow(origin);
        // The popup always opens below atView, where XPopup's PartShadowPopupView can open above a
        // view that sits low on the screen.
        int top = at[1] - origin[1] + atView.getHeight();
        content.topMargin = top;
        shadow.topMargin = top;
    }
}
