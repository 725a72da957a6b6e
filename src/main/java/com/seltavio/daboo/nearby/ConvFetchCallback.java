/*
 * Stores a conversation found by id on the fragment and fetches its info in the background.
 * ConvInfoCallback then calls joinGroup if that fetch succeeds. A failed lookup is ignored.
 */
package com.seltavio.daboo.nearby;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.seltavio.daboo.im.inter.FindConvByConvIdInterface;

class ConvFetchCallback implements FindConvByConvIdInterface {
  final MainShopFragment fragment;

  ConvFetchCallback(MainShopFragment mainShopFragment) {
    fragment = mainShopFragment;
  }

  @Override
  public void findConvByConvIdSucess(AVIMConversation conversation) {
    fragment.chatConversation = conversation;
    fragment.chatConversation
        .fetchInfoInBackground(new ConvInfoCallback(this));
  }

  @Override
  public void findConvByConvIdFail() {
  }
}
