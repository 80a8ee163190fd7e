// Stand-in for XPopup's CenterPopupView (com.lxj.xpopup, not served by any registry): a popup whose content
// sits in the middle of the screen, laid out at its maximum width, 80% of the screen width.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    /** Width of the content in px; 0 lets it keep its own size. */
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    @Override
    protected void placeContent(ViewGroup host, LayoutParams content, LayoutParams shadow) {
        super.placeContent(host, content, shadow);
        // match_parent rows and weighted columns of the content get the popup's whole width
        if (getMaxWidth() > 0) {
            content.width = getMaxWidth();
        }
    }
}
