/*
 * Callbacks for coupon actions: take a CouponMessageEntity, view a coupon by order and user id,
 * and report a finished coupon download.
 */
package com.seltavio.daboo.im.inter;

import com.seltavio.daboo.im.entity.CouponMessageEntity;

public interface GetCouponInterface
{

    /**
     * 获取优惠券
     * @param coupon
     */
    public void getCoupon(CouponMessageEntity coupon);

    /**
     * 查看优惠券
     * @param orderId 订单id
     * @param userId  用户id
     */
    public void viewCoupon(String orderId, String userId);

    /**
     * 回调接口
     * @param coupon
     */
    public void downCouponCallBack(CouponMessageEntity coupon);
}
