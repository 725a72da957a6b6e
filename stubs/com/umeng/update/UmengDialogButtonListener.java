// Stand-in for Umeng Update's UmengDialogButtonListener (com.umeng.update): the button pressed in
// the update dialog.
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
