/*
 * Toggles a surrounding type stored as the clicked view's tag, where value "1" means selected. The
 * type with id 1 acts as "all": choosing it clears every other type, and choosing any other type
 * clears it.
 */
package com.seltavio.daboo.activity;

import android.view.View;

import com.seltavio.daboo.entity.SurroundingTypeBean;

class SurroundingTypeClickListener implements View.OnClickListener {
    final MySubscribe subscribe;

    SurroundingTypeClickListener(MySubscribe subscribe) {
        this.subscribe = subscribe;
    }

    @Override
    public void onClick(View v) {

        // Views whose tag is not a SurroundingTypeBean are ignored.
        Object tag = v.getTag();

        if (tag instanceof SurroundingTypeBean) {
            SurroundingTypeBean type = (SurroundingTypeBean) tag;

            if ("1".equals(type.getValue())) {
                //如果已选中，尝试取消选中
                int count = 0;
                // Counting stops at 2, since only "more than one selected" matters.
                for (SurroundingTypeBean t : subscribe.types) {
                    if ("1".equals(t.getValue())) {
                        count++;
                        if (count > 1) {
                            break;
                        }
                    }
                }

                // Deselecting the last selected type is refused, so at least one type always stays
                // selected.
                if (count > 1) {
                    //选中项多于一个时才取消选中
                    type.setValue("0");
                }
            } else {
                //如果点中的是全部，那么其余归0
                for (SurroundingTypeBean t : subscribe.types) {
                    // Clicking id 1 clears all others; clicking another id clears only id 1, e.g.
                    // with only 1 selected, clicking 3 leaves just 3 selected.
                    if (1 == type.getId()) {
                        if (1 != t.getId()) {
                            t.setValue("0");
                        }
                    } else if (1 == t.getId()) {
                        //点中的是其他项，那么全部项归0
                        t.setValue("0");
                        break;
                    }
                }
                type.setValue("1");
            }

            // Refreshes even when a deselect was refused, which then redraws the unchanged list.
            subscribe.adapter.notifyDataSetChanged();
        }
    }
}
