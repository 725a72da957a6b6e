/*
 * Once the shop's conversation is found, it is stored on ShopPageActivity and its info is fetched
 * in the background, after which ConversationInfoCallback joins the chat group; a failed lookup
 * does nothing.
 */
package com.seltavio.daboo.activity;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.seltavio.daboo.im.inter.FindConvByConvIdInterface;

class ShopConversationFinder implements FindConvByConvIdInterface {
    final ShopPageActivity activity;
    
	ShopConversationFinder(ShopPageActivity activity) {
		this.activity = activity;
	}

	@Override
    public void findConvByConvIdSucess(AVIMConversation avimConversation) {
        activity.conversation = avimConversation;
        activity.conversation.fetchInfoInBackground(new ConversationInfoCallback(this));
    }

    @Override
    public void findConvByConvIdFail() {
    }
    
}
