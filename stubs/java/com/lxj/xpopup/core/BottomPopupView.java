// Stand-in for XPopup's BottomPopupView (com.lxj.xpopup, not served by any registry): a popup whose content
// spans the screen width at the bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * The content cannot be dragged down to close, unlike XPopup's BottomPopupView, which allows
     * that by default.
     */
    @Override
    protected void placeContent(ViewGroup host, LayoutParams content, LayoutParams shadow) {
        content.width = LayoutParams.MATCH_PARENT;
        content.gravity = Gravity.BOTTOM;
    }
}
