/*
 * Holds a reply listing promotions: a Code, plus a Data part whose List has one ListBean per
 * promotion, each with an id and its text.
 */
package com.example.medicineclient.bean;

import java.util.List;

/**
 * Promotions that one cart drug can take part in (GetPromotionInfo).
 */
public class PromotionInfoBean {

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
         * List is null when the reply has none, so check it before looping over it.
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
             * The id is a String, compared with equals rather than ==.
             */
            private String PromotionId;
            private String PromotionInfo;

            public String getPromotionId() {
                return PromotionId;
            }

            public void setPromotionId(String PromotionId) {
                this.PromotionId = PromotionId;
            }

            public String getPromotionInfo() {
                return PromotionInfo;
            }

            public void setPromotionInfo(String PromotionInfo) {
                this.PromotionInfo = PromotionInfo;
            }
        }
    }
}
