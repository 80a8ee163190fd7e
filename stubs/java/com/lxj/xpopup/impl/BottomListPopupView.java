// Stand-in for XPopup's BottomListPopupView (com.lxj.xpopup, not served by any registry): what
// XPopup.Builder.asBottomList shows, a titled list at the bottom of the screen; picking a row calls
// OnSelectListener.onSelect(position, text), then closes the popup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

public class BottomListPopupView extends BottomPopupView {

    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener selectListener;

    public BottomListPopupView(@NonNull Context context, CharSequence title, String[] data,
                               OnSelectListener selectListener) {
        super(context);
        this.title = title;
        this.data = data;
        this.selectListener = selectListener;
    }

    @Override
    protected View createImplView() {
        return PopupViews.list(this, popupInfo, title, data, -1, selectListener, true);
    }

    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }
}
