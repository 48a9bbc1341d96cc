/*
 * Holds the app's shared constants in three nested groups: Url builds each server endpoint by
 * appending a path to BASE_URL, Char gathers string keys and fixed option lists, and Code gathers
 * integer codes. Two DecimalFormat instances at the end format amounts. All members are static, so
 * nothing needs constructing and no call order applies. Each static final String field in Url and
 * Char is a compile-time constant, so its value is copied into every class that reads it.
 */
package com.bridalix.queenbk.utils;

import java.text.DecimalFormat;

public class Constants {

    //PC端服务器地址
    public static class Url{

        /**
         * Holds the scheme, host and port with no trailing slash. BASE_URL and every endpoint
         * below derive from it, so changing this one value moves all requests.
         */
        public static final String SERVER_IP = "https://203.0.113.10:8090";
        /**
         * Each endpoint path begins with a slash and this value ends without one, so plain
         * concatenation yields a single separator. Because these are constant expressions, a
         * change here reaches only classes recompiled with it.
         */
        public static final String BASE_URL = SERVER_IP + "/queenbkmgr";

        //App接口部分
        public static final String LOGIN = BASE_URL + "/rest/user/slogin";

        public static final String REGISTER = BASE_URL + "/rest/user/sregister";

        /**
         * RESET_PWD maps to the setPassword path and UPDATE_PWD to resetPassword. Go by the path
         * string, not the constant name, when matching server routes.
         */
        public static final String RESET_PWD = BASE_URL + "/rest/user/setPassword";

        public static final String UPDATE_PWD = BASE_URL + "/rest/user/resetPassword";

        public static final String GET_VERIFY_CODE = BASE_URL + "/rest/captcha/get";

        public static final String EDIT_USER_INFO = BASE_URL + "/rest/user/saveInfo";

        public static final String EDIT_USER_MORE_INFO = BASE_URL + "/rest/user/moreInfoSave";

        public static final String GET_USER_INFO = BASE_URL + "/rest/user/sinfo";

        public static final String GET_HOME_INFO = BASE_URL + "/rest/home/info";

        public static final String GET_PRODUCT_DETAIL = BASE_URL + "/rest/gift/giftDetail";

        public static final String GET_TARGET_DETAIL = BASE_URL + "/rest/target/sinfo";

        public static final String GET_FIND_LIST = BASE_URL + "/rest/reco/listnew";

        /**
         * GET_CHOICE_LIST uses /rest/reco/list, while GET_FIND_LIST just above uses
         * /rest/reco/listnew. The two differ only by that suffix, so check which one a screen
         * needs before swapping them.
         */
        public static final String GET_CHOICE_LIST = BASE_URL + "/rest/reco/list";
        public static final String GET_CHOICE_DETAIL = BASE_URL + "/rest/reco/detail";

        public static final String GET_EVENT_LIST = BASE_URL + "/rest/voucherActivity/list";
        public static final String GET_EVENT_DETAIL = BASE_URL + "/rest/voucherActivity/detail";

        public static final String GET_PRODUCT_SORT = BASE_URL + "/rest/gift/series";
        public static final String GET_PRODUCT_BY_VIP = BASE_URL + "/rest/product/list";
        public static final String GET_PRODUCT_BY_SERIES = BASE_URL + "/rest/search/seriesByProduct";
        public static final String GET_PRODUCT_BY_SORT = BASE_URL + "/rest/search/tagByProduct";
        public static final String GET_PRODUCT_BY_SEARCH = BASE_URL + "/rest/searchgift/searchByMerchantGift";

        public static final String GET_PARENT_SORT = BASE_URL + "/rest/gift/getSort";
        public static final String GET_PRODUCT_BY_PARENT_SORT = BASE_URL + "/rest/gift/info";

        /**
         * The buy and finish endpoints come in pairs: buy/finish and newbuy/newfinish are separate
         * server paths, and the names ending in _NEW pick the new* variant.
         */
        public static final String GET_PRODUCT_BUY = BASE_URL + "/rest/product/buy";

        public static final String GET_PRODUCT_BUY_NEW = BASE_URL + "/rest/product/newbuy";

        public static final String GET_PRODUCT_FINISH = BASE_URL + "/rest/product/finish";

        public static final String GET_PRODUCT_FINISH_NEW = BASE_URL + "/rest/product/newfinish";

        public static final String GET_ALL_PROFESSION = BASE_URL + "/rest/param/dict";

        public static final String GET_ALL_CITY = BASE_URL + "/rest/user/getAddress";
        public static final String ADDRESS_SAVE = BASE_URL + "/rest/user/saveAddress";
        public static final String ADDRESS_UPDATE = BASE_URL + "/rest/user/updateAddress";
        public static final String ADDRESS_DELETE = BASE_URL + "/rest/user/deleteAddress";
        public static final String GET_ALL_ADDRESS = BASE_URL + "/rest/user/address";

        public static final String INSERT_COLLECT = BASE_URL + "/rest/collect/product";

        public static final String JOIN_TO_VIP = BASE_URL + "/rest/user/changeToVIP";

        public static final String GET_ALL_ORDER = BASE_URL + "/rest/order/slist";
        public static final String GET_ORDER_DETAIL = BASE_URL + "/rest/order/sdetail";
        public static final String GET_ORDER_DETAIL_ONE = BASE_URL + "/rest/order/sdetailone";
        public static final String GET_GIFT_LIST = BASE_URL + "/rest/searchgift/getOwnerMerchantGift";    //获取所有礼品的接口

        public static final String GET_ALL_WISH = BASE_URL + "/rest/collect/my";

        public static final String GET_INVEST_WHEREABOUTS = BASE_URL + "/rest/target/info";          //获取投资去向id的接口

        public static final String INSERT_SHARE_INFO = BASE_URL + "/rest/share/info";

        public static final String SINA_LOGIN = BASE_URL + "/rest/user/sinalogin";//新浪支付登录

        public static final String SINA_REGISTER = BASE_URL + "/rest/user/sinaReg";//新浪支付注册

        public static final String SINA_USER_INFO = BASE_URL + "/rest/user/sinaget";//新浪获取用户信息

        public static final String SINA_USER_SET_PWD = BASE_URL + "/rest/user/setPayPassword";//新浪设置支付密码

        public static final String SINA_JOIN_VIP = BASE_URL + "/rest/user/sinaChangeToVIP";//新浪加入vip

        public static final String SINA_GET_SIGN = BASE_URL + "/rest/sign/sina";//新浪获取签名

        public static final String SINA_RECHARGE = BASE_URL + "/rest/account/recharge";//新浪充值

        public static final String SINA_USER_AUTH = BASE_URL + "/rest/user/vertify";//新浪账户身份认证

        public static final String SINA_WITHDRAWALS = BASE_URL + "/rest/account/withdraw";//新浪提现

        public static final String GET_ALL_VOUCHERS = BASE_URL + "/rest/voucher/my";//获取我的代金券

        public static final String SINA_BUY = BASE_URL + "/rest/product/newSinabuy";//新浪购买

        public static final String SINA_FINISH = BASE_URL + "/rest/product/newSinafinish";//新浪支付完成

        public static final String GET_ALL_COUPON = BASE_URL + "/rest/coupon/info";

        public static final String GET_COUPON_DETAIL = BASE_URL + "/rest/coupon/detail";

        public static final String INSERT_VOUCHERS = BASE_URL + "/rest/voucher/exchange";

        public static final String GET_USE_VOUCHERS = BASE_URL + "/rest/voucher/chose";

        public static final String GET_SIGN_INFO = BASE_URL + "/rest/sign/get";

        /**
         * Shares the /rest/product prefix with the buy and finish endpoints; its path is the
         * continue form of the newSinafinish route used by SINA_FINISH.
         */
        public static final String CONTINUE_PAY = BASE_URL + "/rest/product/continueSinafinish";

        public static final String GET_BALANCE_INFO = BASE_URL + "/rest/account/bala";

        public static final String GET_BALANCE_DETAIL = BASE_URL + "/rest/account/balance";

        public static final String GET_ASK_USER = BASE_URL + "/rest/user/getAskUser";

        public static final String GET_USER_INVITE_KEY = BASE_URL + "/rest/user/GetUserInviteKey";

        public static final String INSERT_YIBAO_REGISTER_INFO = BASE_URL + "/rest/user/yeepayRegister";

        public static final String GET_INVESTMENT_INFO = BASE_URL + "/rest/account/tenders";
        public static final String GET_INCOME_INFO = BASE_URL + "/rest/account/income";

        public static final String GET_TARGET_ID = BASE_URL + "/rest/gift/giftDetailTarget";

        public static final String GET_HOME_PRODUCT = BASE_URL + "/rest/gift/infone";
        /**
         * The path /rest/user/get is distinct from /rest/user/sinfo (GET_USER_INFO) and
         * /rest/user/sinaget (SINA_USER_INFO), which look alike.
         */
        public static final String GET_BALANCE_ON_UNLOGIN = BASE_URL + "/rest/user/get";

    }

    //App通用字段
    public static class Char {

        /**
         * Stored as a four-character String rather than an int, so the leading zeros are kept.
         * Compare with equals, since == on strings tests identity.
         */
        public static final String RESULT_OK = "0000";

        /**
         * The String fields from here down are key names. Only their text matters to code matching
         * on them: changing a value changes the key, while renaming the constant does not.
         */
        public static final String IS_NEW_PERSON_PRODUCT = "isNewPersonProduct";

        public static final String IS_VIP_APPLY = "isApply";
        public static final String TARGET_ID = "targetId";

        /**
         * The key text is "webTtile" exactly as written, so code that uses this key as a literal
         * must use that spelling.
         */
        public static final String WEB_TITLE = "webTtile";
        public static final String WEB_URL = "webUrl";
        public static final String MAIN_FIND_ID = "mainFindId";
        public static final String MAIN_FIND_TYPE = "mainFindType";
        public static final String MAIN_TAG = "mainTag";

        public static final String ORDER_IMG = "orderImg";
        public static final String SAFE_IMG = "safeImg";
        public static final String PAY_URL = "payUrl";
        /**
         * The text is "sortId", not the constant name. Several keys here differ from their names
         * this way; for example, ADDRESS_LIST is "addressListInfo".
         */
        public static final String PRODUCT_SORT_ID = "sortId";
        public static final String PRODUCT_TYPE_ID = "productTypeId";
        public static final String PRODUCT_TYPE = "productType";
        public static final String PRODUCT_SEARCH_TEXT = "searchText";
        public static final String PRODUCT_GIFT_TYPE = "giftType";
        public static final String IS_CHOOSE_ADDRESS = "isChooseAddress";
        public static final String VOUCHERS_IS_CHOOSE = "vouchersIsChoose";
        public static final String USER_MORE_INFO = "userMoreInfo";
        public static final String ADDRESS_INFO = "addressInfo";
        public static final String ADDRESS_LIST = "addressListInfo";
        public static final String PRODUCT_ID = "productId";
        public static final String GIFT_ID = "giftId";
        public static final String ORDER_ID = "orderId";
        public static final String COUPON_ID = "couponId";
        public static final String COUPON_CODE = "couponCode";
        public static final String CONTRACT_FILE = "contractFile";

        /**
         * The INVEST_ prefix exists only on the constant names; the key texts "salePrice",
         * "interest" and "investWhereaboutsId" carry no prefix.
         */
        public static final String INVEST_SALEPRICE = "salePrice";
        public static final String INVEST_INTEREST = "interest";
        public static final String INVEST_WHEREABOUTS_ID = "investWhereaboutsId";
        public static final String PRODUCT_INFO = "productInfo";
        public static final String VOUCHERS_INFO = "vouchersInfo";
        public static final String ORDER_INFO = "orderInfo";

        public static final String IS_SINA_SET_PWD = "isSetPwd";
        public static final String SINA_PAY_HTML = "sinaPayHtml";
        /**
         * Index 0 is 男 and index 1 is 女, so any mapping from a stored number to a label depends on
         * this order.
         */
        public static final String[] SEX = {"男", "女"};

        /**
         * Twelve names in a fixed order from 水瓶座 to 摩羯座. A position-based lookup returns a
         * different name if entries are reordered or inserted, and an index outside 0 to 11 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static final String[] CONSTELLATION = {"水瓶座", "双鱼座", "白羊座", "金牛座","双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

        /**
         * Four names, so valid indexes are 0 to 3.
         */
        public static final String[] BANK = {"中国银行", "建设银行", "平安银行", "招商银行"};
    }

    /**
     * Every value in this class is distinct (0, 1, 2 to 5, then 10 to 31), so a switch over them
     * never has two equal labels. Values 6 to 9 are unassigned.
     */
    public static class Code{

        public static final int HOME_BANNER_UPDATE = 2;
        public static final int MAIN_FIND_CHOICE = 3;
        public static final int MAIN_FIND_EVENT = 4;
        public static final int MAIN_FIND_PRODUCT = 5;
        public static final int REQUEST_CODE_REGISTER = 10;
        public static final int REQUEST_CODE_LOGIN = 11;
        public static final int REQUEST_CODE_LOGOUT = 12;
        public static final int REQUEST_CODE_UPDATE_ADDRESS = 13;
        public static final int REQUEST_EDIT_MORE_USERINFO = 14;
        public static final int REQUEST_YIBAO_REGISTER = 15;
        public static final int REQUEST_YIBAO_BINDCARD = 16;
        public static final int REQUEST_YIBAO_RECHARGE = 17;
        public static final int REQUEST_YIBAO_WITHDRAW = 18;
        public static final int REQUEST_YIBAO_TENDER = 19;
        public static final int REQUEST_YIBAO_VIP = 20;
        public static final int REQUEST_LOCAL_RECHARGE = 21;
        public static final int REQUEST_CHOOSE_ADDRESS = 22;
        public static final int REQUEST_CHOOSE_VOUCHERS = 23;
        public static final int REQUEST_SINA_RECHARGE = 24;
        public static final int REQUEST_SINA_WITHDRAWALS = 25;
        public static final int REQUEST_SINA_TENDER = 26;
        public static final int REQUEST_SINA_VIP= 27;
        /**
         * Code.ADDRESS_EDIT and Code.ADDRESS_DELETE are ints, while Url.ADDRESS_DELETE is a String
         * path, so qualify with the nested class to tell them apart.
         */
        public static final int ADDRESS_EDIT = 28;
        public static final int ADDRESS_DELETE = 29;
        public static final int REQUEST_APPLY_VIP = 30;
        public static final int REQUEST_BALANCE = 31;

        /**
         * These two use 0 and 1, below every other code in this class.
         */
        public static final int SELECT_FROM_PHOTO = 0;   // 打开照片
        public static final int SELECT_FROM_CAMERA = 1;  // 打开摄像头
    }

    /**
     * Formats with two decimals and grouping. DecimalFormat rounds half-even by default, so
     * 1234567.891 gives 1,234,567.89 and 0 gives 0.00. The separator characters follow the default
     * locale.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    /**
     * Formats whole numbers with grouping and half-even rounding: 1234.6 gives 1,235 and 2.5 gives
     * 2.
     */
    public static DecimalFormat decimalFormat_invest = new DecimalFormat("###,##0");
}
