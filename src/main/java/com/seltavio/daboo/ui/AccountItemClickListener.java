/*
 * Click handler that flips the item view's check box on each click, ignoring items whose check box
 * is absent or not clickable.
 */
package com.seltavio.daboo.ui;

import android.view.View;

class AccountItemClickListener implements View.OnClickListener {

    final AccountItemView view;

    AccountItemClickListener(AccountItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (this.view.checkBox != null && this.view.checkBox.isClickable()) {
            this.view.checkBox.setChecked(!this.view.checkBox.isChecked());
        }
    }    
}
