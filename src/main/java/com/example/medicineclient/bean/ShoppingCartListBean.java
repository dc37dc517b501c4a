/*
 * Holds the cart reply as a three-level tree. Data holds a Count and a List of companies
 * (ListEntity); each company holds a List of groups (ConponDrugListEntity), and each group holds a
 * List of cart lines (ShoppingCartListEntity). Each level implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper and returns a fixed item type, so an adapter can flatten the tree
 * into one list and pick a row layout by type. Several values repeat across levels: StockCode on
 * all three, and CouDanCode and Postage on the first two. Nothing in this class keeps those copies
 * in step.
 */
package com.example.medicineclient.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The shopping cart (SHOPPINGCAR_LIST_URL, tag ShowCart): companies, their promotion groups and
 * the drugs in each group. The three levels are the row types of ExpandableItemAdapter (0, 1, 2).
 */
public class ShoppingCartListBean {

    private int Code;
    private DataEntity Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public DataEntity getData() {
        return Data;
    }

    public void setData(DataEntity Data) {
        this.Data = Data;
    }

    public static class DataEntity {

        /**
         * Count is read as sent and is not derived from List, so nothing here ties it to
         * List.size().
         */
        private int Count;
        /**
         * A field can be named List beside the java.util.List type because Java keeps type and
         * variable names apart. getList returns this same list, so changes made through it change
         * the bean.
         */
        private List<ListEntity> List;

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

        public List<ListEntity> getList() {
            return List;
        }

        public void setList(List<ListEntity> List) {
            this.List = List;
        }

        /**
         * One company. noSelect is kept by the client: true while all of its drugs are selected.
         */
        public static class ListEntity implements MultiItemEntity {

            private String Name;
            private int StockCode;
            /**
             * Postage and Amount are float, which keeps about seven significant digits. For
             * example, 0.1f widened to double prints as 0.10000000149011612, so sums and
             * comparisons with the double prices of cart lines can show such tails.
             */
            private float Postage;
            private float Amount;
            /**
             * MinOrderAmountInfo and PostageInfo are ready-made text. Nothing here computes them
             * from Postage or Amount.
             */
            private String MinOrderAmountInfo;
            private String PostageInfo;
            /**
             * CouDanCode is held both here and on each group as separate fields, and nothing here
             * links them.
             */
            private int CouDanCode;
            private List<ConponDrugListEntity> List;
            /**
             * noSelect starts false for every new company, and only setNoSelect changes it.
             */
            private boolean noSelect;

            @Override
            public int getItemType() {
                // This returns a constant for every company, whatever its content. The 1 and 2
                // returned below must stay different from it so the three levels remain apart.
                return 0;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public int getStockCode() {
                return StockCode;
            }

            public void setStockCode(int StockCode) {
                this.StockCode = StockCode;
            }

            public float getPostage() {
                return Postage;
            }

            public void setPostage(float Postage) {
                this.Postage = Postage;
            }

            public float getAmount() {
                return Amount;
            }

            public void setAmount(float Amount) {
                this.Amount = Amount;
            }

            public String getMinOrderAmountInfo() {
                return MinOrderAmountInfo;
            }

            public void setMinOrderAmountInfo(String MinOrderAmountInfo) {
                this.MinOrderAmountInfo = MinOrderAmountInfo;
            }

            public String getPostageInfo() {
                return PostageInfo;
            }

            public void setPostageInfo(String PostageInfo) {
                this.PostageInfo = PostageInfo;
            }

            public int getCouDanCode() {
                return CouDanCode;
            }

            public void setCouDanCode(int CouDanCode) {
                this.CouDanCode = CouDanCode;
            }

            public List<ConponDrugListEntity> getList() {
                return List;
            }

            public void setList(List<ConponDrugListEntity> List) {
                this.List = List;
            }

            public boolean isNoSelect() {
                return noSelect;
            }

            public void setNoSelect(boolean noSelect) {
                this.noSelect = noSelect;
            }

            /**
             * One promotion group of a company.
             */
            public static class ConponDrugListEntity implements MultiItemEntity {

                /**
                 * Each group repeats CouDanCode, StockCode and Postage from the company level as
                 * its own fields.
                 */
                private int CouDanCode;
                private String DisplayInfo;
                private String ActivityType;
                private int StockCode;
                private float Postage;
                /**
                 * MinFree and Postage are float, like the company amounts, and show the same
                 * rounding tails when mixed with the double prices of cart lines.
                 */
                private float MinFree;
                /**
                 * PostageType is an int read as sent; an absent value stays 0.
                 */
                private int PostageType;
                /**
                 * These are the lines of this group. The field is null when the reply has no List,
                 * so check it before looping.
                 */
                private List<ShoppingCartListEntity> List;

                @Override
                public int getItemType() {
                    // Constant 1 for every group, between the company's 0 and the line's 2.
                    return 1;
                }

                public int getCouDanCode() {
                    return CouDanCode;
                }

                public void setCouDanCode(int CouDanCode) {
                    this.CouDanCode = CouDanCode;
                }

                public String getDisplayInfo() {
                    return DisplayInfo;
                }

                public void setDisplayInfo(String DisplayInfo) {
                    this.DisplayInfo = DisplayInfo;
                }

                public String getActivityType() {
                    return ActivityType;
                }

                public void setActivityType(String ActivityType) {
                    this.ActivityType = ActivityType;
                }

                public int getStockCode() {
                    return StockCode;
                }

                public void setStockCode(int StockCode) {
                    this.StockCode = StockCode;
                }

                public float getPostage() {
                    return Postage;
                }

                public void setPostage(float Postage) {
                    this.Postage = Postage;
                }

                public float getMinFree() {
                    return MinFree;
                }

                public void setMinFree(float MinFree) {
                    this.MinFree = MinFree;
                }

                public int getPostageType() {
                    return PostageType;
                }

                public void setPostageType(int PostageType) {
                    this.PostageType = PostageType;
                }

                public List<ShoppingCartListEntity> getList() {
                    return List;
                }

                public void setList(List<ShoppingCartListEntity> List) {
                    this.List = List;
                }
            }

            /**
             * One cart line. Selected is "1" or "0"; isDisplay is kept by the client.
             */
            public static class ShoppingCartListEntity implements MultiItemEntity {

                /**
                 * Selected is compared as text. "1".equals(getSelected()) is false for "0", and
                 * also for a null value from a reply without it.
                 */
                private String Selected;
                private int Sl;
                /**
                 * Dj and DiscountPrice are double. A product such as Dj * Sl is done in double
                 * after widening the int Sl; for example, 12.5 * 3 gives 37.5.
                 */
                private double Dj;
                private String DisplayInfo;
                private String ActivityType;
                private String Image;
                private String Ypmc;
                private String Cdmc;
                private double DiscountPrice;
                private String Gg;
                private String Ph;
                private String Yxq;
                /**
                 * MinBuyNum, Ck, Bz and Zbz are ints that stay 0 when the reply leaves them out.
                 */
                private int MinBuyNum;
                private int Ck;
                private int Bz;
                private int Zbz;
                /**
                 * The boolean's getter and setter drop the Is prefix (isNearly, setNearly), while
                 * the field keeps it.
                 */
                private boolean IsNearly;
                private String OtherPromotionId;
                /**
                 * DrugId and OtherPromotionId are Strings, compared with equals rather than ==.
                 */
                private String DrugId;
                private String Dw;
                private String Remark;
                /**
                 * IsKc and IsFromQx are ints, not booleans, so they are tested against a number
                 * rather than used directly as conditions.
                 */
                private int IsKc;
                private int IsFromQx;
                private int StockCode;
                /**
                 * KcSl is text while Ck is an int. Integer.parseInt on a null or non-numeric KcSl
                 * throws NumberFormatException.
                 */
                private String KcSl;
                /**
                 * isDisplay is public with no getter or setter, so callers read and write it
                 * directly. It starts false for every new line.
                 */
                public boolean isDisplay;

                @Override
                public int getItemType() {
                    // Constant 2 for every cart line, the deepest of the three levels.
                    return 2;
                }

                public String getSelected() {
                    return Selected;
                }

                public void setSelected(String Selected) {
                    this.Selected = Selected;
                }

                public int getSl() {
                    return Sl;
                }

                public void setSl(int Sl) {
                    this.Sl = Sl;
                }

                public double getDj() {
                    return Dj;
                }

                public void setDj(double Dj) {
                    this.Dj = Dj;
                }

                public String getDisplayInfo() {
                    return DisplayInfo;
                }

                public void setDisplayInfo(String DisplayInfo) {
                    this.DisplayInfo = DisplayInfo;
                }

                public String getActivityType() {
                    return ActivityType;
                }

                public void setActivityType(String ActivityType) {
                    this.ActivityType = ActivityType;
                }

                public String getImage() {
                    return Image;
                }

                public void setImage(String Image) {
                    this.Image = Image;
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

                public double getDiscountPrice() {
                    return DiscountPrice;
                }

                public void setDiscountPrice(double DiscountPrice) {
                    this.DiscountPrice = DiscountPrice;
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

                public String getYxq() {
                    return Yxq;
                }

                public void setYxq(String Yxq) {
                    this.Yxq = Yxq;
                }

                public int getMinBuyNum() {
                    return MinBuyNum;
                }

                public void setMinBuyNum(int MinBuyNum) {
                    this.MinBuyNum = MinBuyNum;
                }

                public int getCk() {
                    return Ck;
                }

                public void setCk(int Ck) {
                    this.Ck = Ck;
                }

                public int getBz() {
                    return Bz;
                }

                public void setBz(int Bz) {
                    this.Bz = Bz;
                }

                public int getZbz() {
                    return Zbz;
                }

                public void setZbz(int Zbz) {
                    this.Zbz = Zbz;
                }

                public boolean isNearly() {
                    return IsNearly;
                }

                public void setNearly(boolean IsNearly) {
                    this.IsNearly = IsNearly;
                }

                public String getOtherPromotionId() {
                    return OtherPromotionId;
                }

                public void setOtherPromotionId(String OtherPromotionId) {
                    this.OtherPromotionId = OtherPromotionId;
                }

                public String getDrugId() {
                    return DrugId;
                }

                public void setDrugId(String DrugId) {
                    this.DrugId = DrugId;
                }

                public String getDw() {
                    return Dw;
                }

                public void setDw(String Dw) {
                    this.Dw = Dw;
                }

                public String getRemark() {
                    return Remark;
                }

                public void setRemark(String Remark) {
                    this.Remark = Remark;
                }

                public int getIsKc() {
                    return IsKc;
                }

                public void setIsKc(int IsKc) {
                    this.IsKc = IsKc;
                }

                public int getIsFromQx() {
                    return IsFromQx;
                }

                public void setIsFromQx(int IsFromQx) {
                    this.IsFromQx = IsFromQx;
                }

                public int getStockCode() {
                    return StockCode;
                }

                public void setStockCode(int StockCode) {
                    this.StockCode = StockCode;
                }

                public String getKcSl() {
                    return KcSl;
                }

                public void setKcSl(String KcSl) {
                    this.KcSl = KcSl;
                }

                /**
                 * Returns the same Dj as getDj with no conversion, so the two getters are
                 * interchangeable.
                 */
                public double getDjWithDouble() {
                    return Dj;
                }
            }
        }
    }
}
