/*
 * Groups order definitions into nested static classes for distribution request states, request
 * states, order states, list types, order types and coupon list types.
 */
package com.galmeto.meshow.order;

/**
 * 订单定义，包括各种状态，类型等
 */
public class OrderDefine {

    public static class DistributeOrdersReqState {
    }

    public static class OrdersReqState {
    }

    public static class OrderState {
    }

    public static class OrderListType {

    }

    public static class OrderType {
    }

    public static class CouponListType {

    }
}
