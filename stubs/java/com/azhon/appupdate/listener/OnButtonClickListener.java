// Stand-in for AppUpdate's OnButtonClickListener (com.azhon.appupdate, not served by any registry): told
// which button of the update dialog was clicked.
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {
    /** id of the update button. */
    int UPDATE = 0;
    /** id of the cancel button. */
    int CANCEL = 1;

    void onButtonClick(int id);
}
