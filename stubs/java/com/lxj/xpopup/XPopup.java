// Stand-in for XPopup (com.lxj.xpopup, not served by any registry): XPopup.Builder collects the popup
// options the app sets and makes the popups (confirm, loading, centre list, bottom list, or the app's own
// through asCustom). See core/BasePopupView for how a popup shows over the current activity.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    private XPopup() {
    }

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder hasBlurBg(boolean hasBlurBg) {
            popupInfo.hasBlurBg = hasBlurBg;
            return this;
        }

        /** Only for popups attached to a view; the ones this app shows are placed already. */
        public Builder isCenterHorizontal(boolean isCenterHorizontal) {
            return this;
        }

        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            popupInfo.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        public Builder dismissOnBackPressed(boolean isDismissOnBackPressed) {
            popupInfo.isDismissOnBackPressed = isDismissOnBackPressed;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean isDismissOnTouchOutside) {
            popupInfo.isDismissOnTouchOutside = isDismissOnTouchOutside;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback xPopupCallback) {
            popupInfo.xPopupCallback = xPopupCallback;
            return this;
        }

        public Builder atView(View atView) {
            popupInfo.atView = atView;
            return this;
        }

        /** The app asks for the light theme only, which is what this stand-in draws. */
        public Builder isDarkTheme(boolean isDarkTheme) {
            return this;
        }

        public Builder customHostLifecycle(Lifecycle lifecycle) {
            popupInfo.hostLifecycle = lifecycle;
            return this;
        }

        /** This stand-in does not track the soft keyboard. */
        public Builder moveUpToKeyboard(boolean isMoveUpToKeyboard) {
            return this;
        }

        /** Corner radius in px. */
        public Builder borderRadius(float borderRadius) {
            popupInfo.borderRadius = borderRadius;
            return this;
        }

        /** The app passes no cancel listener: cancel only closes the popup. */
        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            return attach(new ConfirmPopupView(context, title, content, cancelBtnText, confirmBtnText,
                    confirmListener, isHideCancel));
        }

        public LoadingPopupView asLoading(CharSequence title) {
            return attach(new LoadingPopupView(context, title));
        }

        /** The app passes no icons (iconIds null). */
        public CenterListPopupView asCenterList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                                OnSelectListener selectListener) {
            return attach(new CenterListPopupView(context, title, data, checkedPosition, selectListener));
        }

        public BottomListPopupView asBottomList(CharSequence title, String[] data, OnSelectListener selectListener) {
            return attach(new BottomListPopupView(context, title, data, selectListener));
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return attach(popupView);
        }

        private <T extends BasePopupView> T attach(T popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
