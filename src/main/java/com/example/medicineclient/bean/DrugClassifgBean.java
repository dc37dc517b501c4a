/*
 * Holds a drug list response as plain mutable objects: the outer object carries an int code, an
 * error value of any type and a DataBean, which holds two string lists and a list of ListBean
 * entries. Every field has a getter and setter, and ListBean adds two readers: getKcSlWithInt
 * returns the same value as getKcSl, and getMinBuyNum fills MinBuyNum from Zbz or Bz when it reads
 * 0. No method checks for null, so any object or list field never set comes back as null.
 */
package com.example.medicineclient.bean;

import java.util.List;

public class DrugClassifgBean {

    /**
     * Plain int with no range enforced; an unset code reads as 0, so a zero code and a missing one
     * look the same to callers.
     */
    private int Code;
    private DataBean Data;
    /**
     * Typed as Object, so any value can be stored here and callers must check its runtime type
     * before casting.
     */
    private Object Error;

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

    public Object getError() {
        return Error;
    }

    public void setError(Object Error) {
        this.Error = Error;
    }

    /**
     * Payload of the response; its three lists start as null, and each setter keeps the caller's
     * list itself, so later changes to that list show through the matching getter.
     */
    public static class DataBean {
        private List<String> CdList;
        private List<String> GgList;
        /**
         * In type positions such as the return and parameter types below, Java still reads List as
         * java.util.List, so this field name does not clash with the type.
         */
        private List<ListBean> List;

        public List<String> getCdList() {
            return CdList;
        }

        public void setCdList(List<String> CdList) {
            this.CdList = CdList;
        }

        public List<String> getGgList() {
            return GgList;
        }

        public void setGgList(List<String> GgList) {
            this.GgList = GgList;
        }

        public List<ListBean> getList() {
            return List;
        }

        public void setList(List<ListBean> List) {
            this.List = List;
        }

        /**
         * One entry of the list; primitive fields start at 0 or false and object fields at null
         * until a setter runs, and getMinBuyNum relies on that by treating 0 as unset.
         */
        public static class ListBean {

            private String Cdmc;
            private String Dw;

            private String SourceCompany;
            private String StockId;

            private String DrugId;
            private String Ypmc;

            /**
             * Read through isNearly and written through setIsNearly; the two accessor names differ
             * but act on this one field.
             */
            private boolean IsNearly;

            private String Gg;
            private String Ph;

            private String Pzwh;

            private int Num;
            /**
             * Chooses which of Zbz or Bz getMinBuyNum copies when MinBuyNum is 0; only 0 and 1 are
             * handled there, and any other value leaves MinBuyNum at 0.
             */
            private int Ck;
            private int Zbz;
            private int Bz;
            private int Lb;

            private String Yxq;
            private String Image;
            private String ActivityInfo;
            private double Dj;
            private double Lsj;
            private int KcSl;
            private int MinBuyNum;
            private String CheckText;
            /**
             * Held as a double, like Dj and Lsj, so a value such as 0.1 is not exact and sums of
             * these fields can show binary rounding error.
             */
            private double DiscountPrice;
            private int Yb;
            private String Ident;
            private String DrugNum;

            /**
             * Unlike the fields around it this one starts lower case; its accessors are
             * isIsHasWxPro and setIsHasWxPro.
             */
            private boolean isHasWxPro;
            private int WxProDis;
            private String WxProIntroUrl;
            private int PageCount;
            private int IsFromQx;

            public String getCheckText() {
                return CheckText;
            }

            public void setCheckText(String checkText) {
                CheckText = checkText;
            }

            public double getDiscountPrice() {
                return DiscountPrice;
            }

            public void setDiscountPrice(double discountPrice) {
                DiscountPrice = discountPrice;
            }

            public int getYb() {
                return Yb;
            }

            public void setYb(int yb) {
                Yb = yb;
            }

            public String getIdent() {
                return Ident;
            }

            public void setIdent(String ident) {
                Ident = ident;
            }

            /**
             * Returns the same stored KcSl value as getKcSl, so an entry whose stock was never set
             * yields 0 from both.
             */
            public int getKcSlWithInt() {
                try {
                    return KcSl;
                } catch (Exception ex) {

                }
               return 0;
            }

            public String getDrugId() {
                return DrugId;
            }

            public void setDrugId(String DrugId) {
                this.DrugId = DrugId;
            }

            public String getYpmc() {
                return Ypmc;
            }

            public void setYpmc(String Ypmc) {
                this.Ypmc = Ypmc;
            }

            public String getCdmc() {
                return Cdmc;
            }

            public void setCdmc(String Cdmc) {
                this.Cdmc = Cdmc;
            }

            public String getGg() {
                return Gg;
            }

            public void setGg(String Gg) {
                this.Gg = Gg;
            }

            public String getPh() {
                return Ph;
            }

            public void setPh(String Ph) {
                this.Ph = Ph;
            }

            public String getPzwh() {
                return Pzwh;
            }

            public void setPzwh(String Pzwh) {
                this.Pzwh = Pzwh;
            }

            public int getKcSl() {
                return KcSl;
            }

            public void setKcSl(int KcSl) {
                this.KcSl = KcSl;
            }

            /**
             * Reading can change state: when MinBuyNum is 0 it is overwritten, so with Ck = 1 and
             * Bz = 10 the first call stores and returns 10, and later calls return 10 even if Ck
             * or Bz change afterwards. When Ck is neither 0 nor 1, or the chosen field is itself
             * 0, the result stays 0 and the check runs again on the next call.
             */
            public int getMinBuyNum() {
                // Falls back to the package size matching the unit type when unset
                if (MinBuyNum == 0){
                    // Ck of 0 picks Zbz; with Zbz = 5 this call and each later one return 5 until
                    // setMinBuyNum stores another value.
                    if (Ck == 0){
                        MinBuyNum = Zbz;
                    }else if (Ck == 1){
                        MinBuyNum = Bz;
                    }
                }

                return MinBuyNum;
            }

            /**
             * A nonzero value turns off the fallback in getMinBuyNum; storing 0 turns it back on
             * for the next read.
             */
            public void setMinBuyNum(int MinBuyNum) {
                this.MinBuyNum = MinBuyNum;
            }

            public double getDj() {
                return Dj;
            }

            public void setDj(double Dj) {
                this.Dj = Dj;
            }

            public double getLsj() {
                return Lsj;
            }

            public void setLsj(double Lsj) {
                this.Lsj = Lsj;
            }

            public String getImage() {
                return Image;
            }

            public void setImage(String Image) {
                this.Image = Image;
            }

            public String getActivityInfo() {
                return ActivityInfo;
            }

            public void setActivityInfo(String ActivityInfo) {
                this.ActivityInfo = ActivityInfo;
            }

            public int getNum() {
                return Num;
            }

            public void setNum(int Num) {
                this.Num = Num;
            }

            public int getCk() {
                return Ck;
            }

            public void setCk(int Ck) {
                this.Ck = Ck;
            }

            public int getZbz() {
                return Zbz;
            }

            public void setZbz(int Zbz) {
                this.Zbz = Zbz;
            }

            public int getBz() {
                return Bz;
            }

            public void setBz(int Bz) {
                this.Bz = Bz;
            }

            public String getYxq() {
                return Yxq;
            }

            public void setYxq(String Yxq) {
                this.Yxq = Yxq;
            }

            public boolean isNearly() {
                return IsNearly;
            }

            public void setIsNearly(boolean IsNearly) {
                this.IsNearly = IsNearly;
            }

            public String getDw() {
                return Dw;
            }

            public void setDw(String Dw) {
                this.Dw = Dw;
            }

            public String getSourceCompany() {
                return SourceCompany;
            }

            public void setSourceCompany(String SourceCompany) {
                this.SourceCompany = SourceCompany;
            }

            public String getStockId() {
                return StockId;
            }

            public void setStockId(String StockId) {
                this.StockId = StockId;
            }

            public String getDrugNum() {
                return DrugNum;
            }

            public void setDrugNum(String DrugNum) {
                this.DrugNum = DrugNum;
            }

            public int getLb() {
                return Lb;
            }

            public void setLb(int Lb) {
                this.Lb = Lb;
            }

            /**
             * Reads isHasWxPro; the doubled "Is" comes from prefixing the field name with "is".
             */
            public boolean isIsHasWxPro() {
                return isHasWxPro;
            }

            public void setIsHasWxPro(boolean isHasWxPro) {
                this.isHasWxPro = isHasWxPro;
            }

            public int getWxProDis() {
                return WxProDis;
            }

            public void setWxProDis(int wxProDis) {
                WxProDis = wxProDis;
            }

            public String getWxProIntroUrl() {
                return WxProIntroUrl;
            }

            public void setWxProIntroUrl(String wxProIntroUrl) {
                WxProIntroUrl = wxProIntroUrl;
            }

            public int getPageCount() {
                return PageCount;
            }

            public void setPageCount(int pageCount) {
                PageCount = pageCount;
            }

            public int getIsFromQx() {
                return IsFromQx;
            }

            public void setIsFromQx(int isFromQx) {
                IsFromQx = isFromQx;
            }
        }
    }
}
