/*
 * Holds a reply listing coupons: a Code, plus a Data part whose List has one ListBean per coupon.
 * Each ListBean holds the coupon's id, name, amount, condition and end time as text.
 */
package com.example.medicineclient.bean;

import java.util.List;

/**
 * Coupons that can be received for one drug (GetCouponForDrug).
 */
public class DrugDetailsCoponBean {

    private int Code;
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        /**
         * List stays null when the reply has none, so callers check it before looping, as
         * SupplierQueryFragment does for its own list.
         */
        private List<ListBean> List;

        public List<ListBean> getList() {
            return List;
        }

        public void setList(List<ListBean> List) {
            this.List = List;
        }

        public static class ListBean {

            /**
             * CouponId is a String, so it is passed on and compared as text, with equals rather
             * than ==.
             */
            private String CouponId;
            private String CouponName;
            /**
             * Money, Condition and EndTime are all plain text. Any sum or date comparison needs
             * them parsed first, and a null value fails to parse.
             */
            private String Money;
            private String Condition;
            private String EndTime;

            public String getCouponId() {
                return CouponId;
            }

            public void setCouponId(String CouponId) {
                this.CouponId = CouponId;
            }

            public String getCouponName() {
                return CouponName;
            }

            public void setCouponName(String CouponName) {
                this.CouponName = CouponName;
            }

            public String getMoney() {
                return Money;
            }

            public void setMoney(String Money) {
                this.Money = Money;
            }

            public String getCondition() {
                return Condition;
            }

            public void setCondition(String Condition) {
                this.Condition = Condition;
            }

            public String getEndTime() {
                return EndTime;
            }

            public void setEndTime(String EndTime) {
                this.EndTime = EndTime;
            }
        }
    }
}
