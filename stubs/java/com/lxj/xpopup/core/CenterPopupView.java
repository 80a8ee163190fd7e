// Stand-in for XPopup's CenterPopupView (com.lxj.xpopup, not served by any registry): a popup whose content
// sits in the middle of the screen, at most 80% of the screen width.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }
}
