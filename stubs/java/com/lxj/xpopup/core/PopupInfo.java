// Stand-in for XPopup's PopupInfo (com.lxj.xpopup, not served by any registry): the options collected by
// XPopup.Builder and read by the popup when it shows.
package com.lxj.xpopup.core;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    /** Dim layer behind the popup. */
    public boolean hasShadowBg = true;
    /** Blurred copy of the screen behind the popup. */
    public boolean hasBlurBg = false;
    /** Drop the popup's views on dismiss, so a later show() builds them (and runs onCreate) again. */
    public boolean isDestroyOnDismiss = false;
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    /** Corner radius in px of the popups this stand-in builds itself; below 0 means the default. */
    public float borderRadius = -1;
    /** The view a PartShadowPopupView opens under. */
    public View atView;
    /** Host lifecycle whose ON_DESTROY removes the popup; null means the activity's own. */
    public Lifecycle hostLifecycle;
    public XPopupCallback xPopupCallback;
}
