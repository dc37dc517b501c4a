/*
 * Holds only a Data part with a numeric ResultCode; there is no top-level Code.
 */
package com.example.medicineclient.bean;

/**
 * Result of receiving a coupon (ReceiveCoupon): Data.ResultCode 0 to 3.
 */
public class SaveCouponBean {

    /**
     * getData().getResultCode() throws a NullPointerException when the reply has no Data, so check
     * Data first.
     */
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private int ResultCode;

        public int getResultCode() {
            return ResultCode;
        }

        public void setResultCode(int ResultCode) {
            this.ResultCode = ResultCode;
        }
    }
}
