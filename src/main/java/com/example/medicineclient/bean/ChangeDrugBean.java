/*
 * Holds a reply with a Code, an Error text and an optional Data part. Data carries a title, an
 * amount and the details of two drug entries. Those details come as pairs of fields with the same
 * suffix under the prefixes Y and N, plus one shared Dw.
 */
package com.example.medicineclient.bean;

/**
 * Offer to change a drug for another batch (GetChangeDrugs / UpdateChangeDrugs); Data is null when there is none.
 */
public class ChangeDrugBean {

    private int Code;
    private String Error;
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getError() {
        return Error;
    }

    public void setError(String Error) {
        this.Error = Error;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String Title;
        /**
         * Money is kept as text, so any arithmetic needs it parsed first, and a null or
         * non-numeric value fails to parse.
         */
        private String Money;
        /**
         * ChangeDrugsId stays 0 when the reply has none, so 0 cannot be told apart from a missing
         * value.
         */
        private int ChangeDrugsId;
        private ChangeDrugsBean ChangeDrugs;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String Money) {
            this.Money = Money;
        }

        public int getChangeDrugsId() {
            return ChangeDrugsId;
        }

        public void setChangeDrugsId(int ChangeDrugsId) {
            this.ChangeDrugsId = ChangeDrugsId;
        }

        public ChangeDrugsBean getChangeDrugs() {
            return ChangeDrugs;
        }

        public void setChangeDrugs(ChangeDrugsBean ChangeDrugs) {
            this.ChangeDrugs = ChangeDrugs;
        }

        /**
         * Every field here is a String, including YDrugId and NDrugId, so ids are compared with
         * equals, not ==.
         */
        public static class ChangeDrugsBean {

            /**
             * YPh, YYxq, YXsj and YDrugId form the Y entry. NPh, NYxq, NXsj and NDrugId form the N
             * entry, in the same order.
             */
            private String YPh;
            private String YYxq;
            private String YXsj;
            private String NPh;
            private String NYxq;
            private String NXsj;
            private String YDrugId;
            private String NDrugId;
            /**
             * Dw has no Y or N copy, so one value serves both entries.
             */
            private String Dw;

            public String getYPh() {
                return YPh;
            }

            public void setYPh(String YPh) {
                this.YPh = YPh;
            }

            public String getYYxq() {
                return YYxq;
            }

            public void setYYxq(String YYxq) {
                this.YYxq = YYxq;
            }

            public String getYXsj() {
                return YXsj;
            }

            public void setYXsj(String YXsj) {
                this.YXsj = YXsj;
            }

            public String getNPh() {
                return NPh;
            }

            public void setNPh(String NPh) {
                this.NPh = NPh;
            }

            public String getNYxq() {
                return NYxq;
            }

            public void setNYxq(String NYxq) {
                this.NYxq = NYxq;
            }

            public String getNXsj() {
                return NXsj;
            }

            public void setNXsj(String NXsj) {
                this.NXsj = NXsj;
            }

            public String getYDrugId() {
                return YDrugId;
            }

            public void setYDrugId(String YDrugId) {
                this.YDrugId = YDrugId;
            }

            public String getNDrugId() {
                return NDrugId;
            }

            public void setNDrugId(String NDrugId) {
                this.NDrugId = NDrugId;
            }

            public String getDw() {
                return Dw;
            }

            public void setDw(String Dw) {
                this.Dw = Dw;
            }
        }
    }
}
