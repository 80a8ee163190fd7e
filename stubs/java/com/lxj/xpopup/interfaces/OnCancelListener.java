// Stand-in for XPopup's OnCancelListener (com.lxj.xpopup, not served by any registry): the type of
// asConfirm's cancel listener, which the app leaves null.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
