/*
 * Turns a map of parameters into one XML request string: each entry becomes a child element of a
 * request root that carries the fixed platform number.
 */
package com.bridalix.queenbk.utils;

import java.util.Map;

/**
 * 易宝(旧版)请求报文: 参数拼成XML, 作为req交给服务器和支付页
 */
public class PayUtil {

    /** 平台编号(商户号不可得, 占位) */
    private static final String PLATFORM_NO = "10000000000";

    /**
     * 拼装请求报文: &lt;request platformNo=".."&gt;各参数&lt;/request&gt;
     */
    public static String getReq(Map<String, String> params) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<request platformNo=\"" + PLATFORM_NO + "\">"
                + mapToXml(params)
                + "</request>";
    }

    /**
     * 每个键值拼成一个元素 &lt;key&gt;value&lt;/key&gt;; 值按原样放入(可以是已拼好的XML)
     */
    public static String mapToXml(Map<String, String> map) {
        // Keys and values are inserted without escaping, and elements follow the map's iteration
        // order, so pass a LinkedHashMap when order matters; for example {a=1, b=null} gives
        // <a>1</a><b></b>.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append('<').append(entry.getKey()).append('>');
            sb.append(entry.getValue() == null ? "" : entry.getValue());
            sb.append("</").append(entry.getKey()).append('>');
        }
        return sb.toString();
    }
}
