// Stand-in for XPopup's CenterListPopupView (com.lxj.xpopup, not served by any registry): what
// XPopup.Builder.asCenterList shows, a titled list in the middle of the screen with the checked row marked
// "✓"; picking a row calls OnSelectListener.onSelect(position, text), then closes the popup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

public class CenterListPopupView extends CenterPopupView {

    private final CharSequence title;
    private final String[] data;
    private final int checkedPosition;
    private final OnSelectListener selectListener;

    public CenterListPopupView(@NonNull Context context, CharSequence title, String[] data, int checkedPosition,
                               OnSelectListener selectListener) {
        super(context);
        this.title = title;
        this.data = data;
        this.checkedPosition = checkedPosition;
        this.selectListener = selectListener;
    }

    @Override
    protected View createImplView() {
        return PopupViews.list(this, popupInfo, title, data, checkedPosition, selectListener, false);
    }

    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }
}
