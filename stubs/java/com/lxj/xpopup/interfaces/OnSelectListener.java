// Stand-in for XPopup's OnSelectListener (com.lxj.xpopup, not served by any registry): called with the
// position and text of the row picked in an asCenterList / asBottomList popup.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
