// Stand-in for XPopup's XPopupCallback (com.lxj.xpopup, not served by any registry): the popup's life
// events. This stand-in fires onCreated, beforeShow, onShow, beforeDismiss, onDismiss, onBackPressed and
// onClickOutside; it has no soft-keyboard tracking and no drag gestures, so onKeyBoardStateChanged and
// onDrag never fire.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    void onCreated(BasePopupView popupView);

    void beforeShow(BasePopupView popupView);

    void onShow(BasePopupView popupView);

    void beforeDismiss(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    /** @return true when the callback handled the back press itself, so the popup stays. */
    boolean onBackPressed(BasePopupView popupView);

    void onKeyBoardStateChanged(BasePopupView popupView, int height);

    void onDrag(BasePopupView popupView, int value, float percentX, boolean downOrLeft);

    void onClickOutside(BasePopupView popupView);
}
