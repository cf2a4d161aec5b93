package com.elvario.taoanservice.entity;

/**
 * Reply to a payment request; success.qrcodeUrl is the picture of the QR code to show the customer.
 */
public class OrderGetQRCodeData {
    private SuccessBean success;

    public SuccessBean getSuccess() {
        return success;
    }

    public static class SuccessBean {
        private String qrcodeUrl;

        public String getQrcodeUrl() {
            return qrcodeUrl;
        }
    }
}
