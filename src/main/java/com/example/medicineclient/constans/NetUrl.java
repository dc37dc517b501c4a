/*
 * Holds the server addresses the client talks to: two base URLs, two absolute endpoints built from
 * BASE_URL, and a set of paths relative to a base. Every field is a public static String. All but
 * CUSTOMER are non-final, so any code can reassign them at run time.
 */
package com.example.medicineclient.constans;

public class NetUrl {
    public static String BASE_URL = "https://www.medicine-client.example/Api";
    /**
     * A second base address that uses plain HTTP on an explicit port; nothing in this class refers
     * to it.
     */
    public static String BASE_URL1 = "http://t.medicine-client.example:37115/Api";

    /**
     * Built once when the class loads. Reassigning BASE_URL later does not change LOGINURl or
     * REGISTERURL.
     */
    public static String LOGINURl = BASE_URL + "/Direct/Business/Login.ashx";
    public static String REGISTERURL = BASE_URL + "/Direct/Business/Register.ashx";
    /**
     * From here on, the values start with a slash and carry no host, so they only form a full
     * address once joined to a base URL such as BASE_URL.
     */
    public static String HOMEURL = "/Direct/Business/Index.ashx";
    public static String SEEKURL = "/Direct/Business/Query.ashx";
    /**
     * Same path string as SEEKURL; DRUGDETAILSURL, HOTSEARCHURL and GETSELLRANKING also share it,
     * so nothing in this class tells these requests apart beyond the constant's name.
     */
    public static String CLASSIFGURL = "/Direct/Business/Query.ashx";
    public static String SHOPPINGCAR_LIST_URL = "/Direct/Business/Cart.ashx";
    /**
     * SHOPPINGCAR_LIST_URL through CREATEORDERURL all hold their own copy of the same cart path,
     * so changing one leaves the others untouched.
     */
    public static String ADDDRUGNUMBER_URL = "/Direct/Business/Cart.ashx";
    public static String DELETEURL = "/Direct/Business/Cart.ashx";
    public static String DRUGDETAILSURL = "/Direct/Business/Query.ashx";
    public static String DREMOVEITEMSURL = "/Direct/Business/Cart.ashx";
    public static String CLEARCARTURL = "/Direct/Business/Cart.ashx";
    public static String CONFIRMORDERURL = "/Direct/Business/Cart.ashx";
    public static String CREATEORDERURL = "/Direct/Business/Cart.ashx";
    public static String ORDERLISTURL = "/Direct/Business/Order.ashx";
    public static String GoodSell = "/Direct/Business/GoodSell.ashx";
    public static String HOTSEARCHURL = "/Direct/Business/Query.ashx";
    public static String RECOMMENDSUPPLIERS = "/Direct/Business/RecommendSuppliers.ashx";
    public static String GETCOLLECTIONURL = "/Direct/Business/Collection.ashx";
    public static String GETNOTICES = "/Direct/Business/Notice.ashx";
    public static String GETSELLRANKING = "/Direct/Business/Query.ashx";
    public static String EXITLOGIN = "/Direct/Business/MyInfo.ashx";
    public static String GETMESSAGE = "/Direct/Business/Message.ashx";
    public static String GETNUMBERURL = "/Direct/Business/SendMsg.ashx";
    public static String REVISENUMBERURL = "/Direct/Business/VerifyCode.ashx";
    /**
     * NOTESURL and REGISTERPROMPT hold the same page path, which ends in .aspx rather than .ashx
     * like the handlers around it.
     */
    public static String NOTESURL = "/Direct/Business/RegisterPrompt.aspx";
    public static String CHECKUPDATE = "/Direct/Business/CheckUpdate.ashx";
    public static String FINANCIAL = "/Direct/Business/PayOrder.ashx";
    public static String FINANCIAL1 = "/Direct/Business/Financial.ashx";

    public static String DailyDeal = "/Direct/Business/DailyDeal.ashx";
    public static String HYYLQX = "/Direct/Business/HyYlqx.ashx";
    public static String NEWZGSELFDRUGLIST = "/Direct/Business/NewZgSelfDrugList.ashx";
    public static String RECOMMENDDRUG = "/Direct/Business/RecommendDrug.ashx";
    public static String COMPANYSELFDRUG ="/Direct/Business/CompanySelfDrug.ashx";
    public static String COUPON ="/Direct/Business/Coupon.ashx";
    public static String SOURCECOMPANY ="/Direct/Business/SourceCompany.ashx";
    public static String GETLOVELYLIST ="/Direct/Business/Lovely.ashx";
    /**
     * This is the only final field, so it cannot be reassigned. As a compile-time constant, its
     * value is copied into the classes that use it when they are compiled. It shares its path with
     * EXITLOGIN.
     */
    public static final String CUSTOMER ="/Direct/Business/MyInfo.ashx";
    public static String HOTDRUGS ="/Direct/Business/HotDrugs.ashx";
    public static String REGISTERPROMPT ="/Direct/Business/RegisterPrompt.aspx";
    //忘记密码获取手机验证码
    public static String SENDCODEURL = "/Direct/Business/RetrievePassword.ashx";
}
