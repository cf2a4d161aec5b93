package com.elvario.taoanservice.tools;

import com.elvario.taoanservice.entity.QRPayType;

import java.util.ArrayList;

/**
 * Constants and shared flags of the app.
 */
public class ConstantUtil {
    /**
     * Set by LocService on each start; the first successful location upload after it clears it and
     * announces that the worker is online.
     */
    public static boolean needSendLoc = false;

    /**
     * The QR code payment types the customer can pay with (title shown, type sent as secPayType).
     */
    public static ArrayList<QRPayType> getQRPayTypeArr() {
        ArrayList<QRPayType> list = new ArrayList<>();
        list.add(new QRPayType("微信支付", "wechat"));
        list.add(new QRPayType("支付宝支付", "alipay"));
        list.add(new QRPayType("银联云闪付", "unionpay"));
        return list;
    }
}
