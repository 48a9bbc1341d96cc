// 替身: 腾讯QQ互联SDK(手机上没有QQ时的样子)
package com.tencent.tauth;

public class UiError {
}
