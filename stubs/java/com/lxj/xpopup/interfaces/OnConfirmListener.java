// Stand-in for XPopup's OnConfirmListener (com.lxj.xpopup, not served by any registry): called when the
// confirm button of an asConfirm popup is clicked.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
