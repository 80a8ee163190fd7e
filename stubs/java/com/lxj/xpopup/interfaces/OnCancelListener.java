// Stand-in for XPopup's OnCancelListener (com.lxj.xpopup, not served by any registry): called when the
// cancel button of an asConfirm popup is clicked.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
