/*
 * Shows a bottom share sheet and sends the chosen content to a WeChat chat, WeChat Moments, QQ,
 * Sina Weibo or the SMS app. One lazily created instance holds the SDK handles and the content
 * last passed to showShare, and the sheet's click handlers read that content when tapped. The
 * public send methods record the share through insertShareInfo before building the SDK request;
 * for WeChat this happens only when the client is installed. Results come back through
 * onActivityResult for QQ and handleWeiboResponse for Weibo, whose listeners turn the outcome into
 * a toast.
 */
package com.bridalix.queenbk.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedHashMap;

public class ShareUtils {

	/**
	 * 腾讯QQ appId
	 */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	// qq
	IUiListener qqListener = new IUiListener() {

		// qqListener is used by both sendTextToQQ and onActivityResult; each outcome maps to one
		// toast: success, deny or cancel.
		@Override
		public void onComplete(Object response) {
			ToastUtil.showToast(R.string.errcode_success);
		}

		@Override
		public void onError(UiError e) {
			ToastUtil.showToast(R.string.errcode_deny);
		}

		@Override
		public void onCancel() {
			ToastUtil.showToast(R.string.errcode_cancel);
		}
	};

	/**
	 * 微信 App_id
	 */
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * 新浪微博 app_id
	 */
	public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";
	/**
	 * 应用申请的高级权限
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	
	/**
	 * This fixed title is used for the WeChat webpage, the Weibo webpage, the Weibo image
	 * description and the QQ share; the caller's text goes into the description or summary.
	 */
	private String shareTitle = "分享送豪礼 现金券享不停";


	/**
	 * These channel codes are sent as shareWay by insertShareInfo; the sheet's SMS button sends no
	 * code because its handler starts the intent itself.
	 */
	private static final String shareToWechat = "WEIXIN_FRIENDS";
	private static final String shareToWechatMoment = "WEIXIN_MOMENTS";
	private static final String shareToSina = "SINA";
	private static final String shareToQQ = "QQ";
	private static final String shareToSms = "MESSAGE";

	/**
	 * 微信api
	 */
	private IWXAPI wxApi;

	/**
	 * 腾讯api
	 */
	private Tencent mTencent;

	/**
	 * 新浪api
	 */
	private IWeiboShareAPI sinaApi;

	/** 当前分享的内容 */
	Activity mActivity;
	/**
	 * The dialog is replaced on every showShare call; dismiss closes only the latest one.
	 */
	Dialog dialog;
	/**
	 * showShare writes these fields and the sheet's click handlers read them at tap time, so a
	 * later showShare changes what an open sheet would send.
	 */
	String shareText;
	String shareUrl;
	String shareImgUrl;

	/** 私有化构造器 */
	private ShareUtils() {

	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 获取实例
	 */
	public static ShareUtils getInstance() {
		// The instance is created on the first call and reused after that, so SDK handles and the
		// last share content carry over across screens.
		if (instance == null) {
			instance = new ShareUtils();
		}
		return instance;
	}

	private static ShareUtils instance;

	/**
	 * 弹出分享对话框
	 * 
	 * @param activity
	 * @param text
	 * @param url
	 * @param imgUrl
	 * @param pId
	 */
	public void showShare(final Activity activity, final String text, final String url, final String imgUrl,
			final String pId) {
		// These are stored before the dialog is built because the handlers read the fields, not
		// these parameters; only pId is captured directly.
		this.mActivity = activity;
		this.shareText = text;
		this.shareUrl = url;
		this.shareImgUrl = imgUrl;
		dialog = new Dialog(activity, R.style.DialogFullscreen);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
		// 初始化分享控件
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		RelativeLayout rl_wechat = (RelativeLayout) view.findViewById(R.id.rl_wechat);
		RelativeLayout rl_wechatcomment = (RelativeLayout) view.findViewById(R.id.rl_wechatcomment);
		RelativeLayout rl_qq = (RelativeLayout) view.findViewById(R.id.rl_qq);
		RelativeLayout rl_sina = (RelativeLayout) view.findViewById(R.id.rl_sina);
		RelativeLayout rl_sms = (RelativeLayout) view.findViewById(R.id.rl_sms);
		// 初始化点击事件
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		rl_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each handler cancels the sheet before starting the share, so the sheet is closed
				// when the target app or screen opens.
				dialog.cancel();
				// 分享网页到微信好友
				sendWebpageToWechat(mActivity, shareText, true, pId, shareUrl);
			}
		});
		rl_wechatcomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				sendWebpageToWechat(mActivity, shareText, false, pId, shareUrl);
			}
		});
		rl_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				sendTextToQQ(mActivity, shareText, shareUrl, shareImgUrl, pId);
			}
		});
		rl_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				sendTextToSina(mActivity, shareText, pId, shareUrl);

			}
		});
		rl_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The body is shareText followed directly by shareUrl, with no separator; this
				// path does not call insertShareInfo.
				Intent sendIntent = new Intent("android.intent.action.VIEW");
				sendIntent.putExtra("sms_body", shareText + shareUrl);
				sendIntent.setType("vnd.android-dir/mms-sms");
				mActivity.startActivity(sendIntent);
			}
		});
		// 弹出dialog
		dialog.setContentView(view);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		// Clearing the decor padding and using bottom gravity lets the sheet sit flush against the
		// bottom edge.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_animation);
		dialog.show();
	}

	/**
	 * 程序启动时注册 api
	 * 
	 * @param mContext
	 */
	public void regToWx(Context mContext) {
		// Creates the WeChat handle with signature checking and registers the app; initWechat
		// reuses this handle if it exists and otherwise creates one without registering it.
		wxApi = WXAPIFactory.createWXAPI(mContext, WECHAT_APP_ID, true);
		wxApi.registerApp(WECHAT_APP_ID);
	}

	private void initWechat(Context mContext, String pId, boolean isWechat) {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(mContext, WECHAT_APP_ID);
		}
		// Only the share record depends on this check; the callers still build and send the
		// request afterwards.
		if (!wxApi.isWXAppInstalled()) {
			ToastUtil.showToast("您没有安装微信客户端或者客户端版本过低，请下载安装最新版本微信客户端");
		} else {
			if (isWechat) {
				insertShareInfo(pId, shareToWechat);
			} else {
				insertShareInfo(pId, shareToWechatMoment);
			}
		}
	}

	/**
	 * 分享到微信
	 * 
	 * @param mContext
	 * @param text
	 * @param isWechat
	 * @param pId
	 */
	public void sendTextToWechat(Context mContext, String text, boolean isWechat, String pId) {
		initWechat(mContext, pId, isWechat);
		// 初始化 文本消息 对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;
		// 分享到微信会话 or 朋友圈
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time serves as the transaction id for the request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// true sends to a chat session and false to the Moments timeline; the same flag chooses
		// the shareWay code in initWechat.
		req.scene = isWechat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * 分享到微信
	 * 
	 * @param mContext
	 * @param text
	 * @param isWechat
	 * @param pId
	 * @param url
	 */
	public void sendWebpageToWechat(Context mContext, String text, boolean isWechat, String pId, String url) {
		initWechat(mContext, pId, isWechat);
		// 初始化 网页消息 对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = text;
		// The thumbnail is always the bundled default_share drawable; no image URL is used for
		// WeChat.
		Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_share);
		msg.setThumbImage(thumb);
		// 分享到微信会话 or 朋友圈
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = isWechat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}
	
	
	/**
	 * Encodes as PNG, where the quality value of 100 has no effect, then recycles the bitmap if
	 * asked. The bytes are taken before close, and closing a ByteArrayOutputStream cannot lose
	 * them.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 文本分享到新浪微博
	 * 
	 * @param mActivity
	 * @param text
	 * @param pId
	 * @param url
	 */
	public void sendTextToSina(Activity mActivity, String text, String pId, String url) {
		// The share is recorded before any Weibo step, so it is sent whatever the later outcome.
		insertShareInfo(pId, shareToSina);
		// The Weibo handle is created and registered once, then reused by later shares and by
		// handleWeiboResponse.
		if (sinaApi == null) {
			// 创建微博API接口类对象
			sinaApi = WeiboShareSDK.createWeiboAPI(mActivity, SINA_APP_ID);
			// 注册第三方应用到微博客户端中
			sinaApi.registerApp();
		}
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// 设置网页
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = shareTitle;
		mediaObject.description = text;
		// 设置 Bitmap 类型的缩略图到网页对象里
		Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.default_share);
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = url;
		weiboMessage.mediaObject = mediaObject;

		// 设置图片
		ImageObject imageObject = new ImageObject();
		imageObject.actionUrl = url;
		imageObject.description = shareTitle;
		// 默认图片
		imageObject.imageData = bmpToByteArray(bitmap, true);
		weiboMessage.imageObject = imageObject;
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		AuthInfo authInfo = new AuthInfo(mActivity, SINA_APP_ID, "https://api.weibo.com/oauth2/default.html", SCOPE);
		// A stored token is passed to sendRequest; when none is saved, an empty string is sent.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(App.app);
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		sinaApi.sendRequest(mActivity, request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException e) {
				Toast.makeText(App.app, "onAuthorizeException" + e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle bundle) {
				// Saving the parsed token lets the next sendTextToSina pass it instead of an empty
				// one.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(App.app, newToken);
				Toast.makeText(App.app, "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(App.app, "onAuthorizeCancel", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 微博回调接口
	 * 
	 * @param intent
	 */
	public void handleWeiboResponse(Intent intent) {
		// When no Weibo handle exists yet, this uses mActivity from the last showShare.
		if (sinaApi == null) {
			sinaApi = WeiboShareSDK.createWeiboAPI(mActivity, SINA_APP_ID);
			sinaApi.registerApp();
		}
		sinaApi.handleWeiboResponse(intent, sinaListener);
	}

	IWeiboHandler.Response sinaListener = new IWeiboHandler.Response() {

		@Override
		public void onResponse(BaseResponse baseResp) {
			// Codes other than 0, 1 and 2 show no toast.
			switch (baseResp.errCode) {
			case 0: // 成功
				ToastUtil.showToast(R.string.errcode_success);
				break;
			case 1: // 取消
				ToastUtil.showToast(R.string.errcode_cancel);
				break;
			case 2: // 失败
				ToastUtil.showToast(R.string.errcode_deny);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 文本分享到QQ
	 * 
	 * @param mActivity
	 * @param text
	 * @param url
	 * @param imgUrl
	 * @param pId
	 */
	public void sendTextToQQ(Activity mActivity, String text, String url, String imgUrl, String pId) {
		// Tencent is created once with the application object, and onActivityResult reuses it.
		insertShareInfo(pId, shareToQQ);
		if (mTencent == null) {
			mTencent = Tencent.createInstance(QQ_APP_ID, App.app);
		}
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", shareTitle);
		params.putString("summary", text);
		params.putString("targetUrl", url);
		// With no image URL, the path of the local default file is sent; getDefaultFile only
		// builds that path and its directory and never writes the image.
		params.putString("imageUrl", Tools.isNull(imgUrl) ? getDefaultFile().getAbsolutePath() : imgUrl);
		params.putString("appName", "");
		params.putInt("cflag", 2);
		mTencent.shareToQQ(mActivity, params, qqListener);
	}

	/**
	 * qq分享回调处理
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are only handled after a QQ share has created mTencent in this process.
		if (mTencent != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		}
	}

	/**
	 * 分享到qq
	 * 
	 * @param mContext
	 * @param text
	 */
	@SuppressWarnings("unused")
	private void shareQQ(Context mContext, String text) {
		// Targets QQ's activity directly through a chooser; if starting the chooser throws, the
		// same explicit intent is started without it, and a failure there is not caught.
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setType("text/plain");
		try {
			sendIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
			Intent chooserIntent = Intent.createChooser(sendIntent, "选择分享途径");
			if (chooserIntent != null) {
				mContext.startActivity(chooserIntent);
			}
		} catch (Exception e) {
			mContext.startActivity(sendIntent);
		}
	}

	/**
	 * 文本分享到短信
	 * 
	 * @param mContext
	 * @param text
	 * @param pId
	 */
	public void sendTextToSMS(Context mContext, String text, String pId) {
		// Unlike the sheet's SMS button, this records the share first and puts only the text in
		// the body.
		insertShareInfo(pId, shareToSms);
		Intent sendIntent = new Intent("android.intent.action.VIEW");
		sendIntent.putExtra("sms_body", text);
		sendIntent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(sendIntent);
	}

	/**
	 * 检索本地分享图片默认文件
	 * 
	 * @return
	 */
	public File getDefaultFile() {
		// Uses the app's external cache directory when storage is mounted and the system download
		// cache directory otherwise, each with a share subfolder created on demand.
		String dir = "";
		// 检测当前是否存在存储卡
		boolean hasSDCard = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// 初始化缓存路径
		if (hasSDCard) {
			dir = App.app.getExternalCacheDir().getAbsolutePath()+"/share";// 存在存储卡
		} else {
			dir = Environment.getDownloadCacheDirectory().toString()+"/share";// 不存在存储卡
		}
		File pathdir = new File(dir);
		if (!pathdir.exists()) {
			pathdir.mkdirs();
		}
		File file = new File(dir, "default_share.jpg");
		return file;
	}
	
	/**
	 * Posts the user id, item, share type and channel to the backend. An empty or null pId is sent
	 * as shareType ACTIVITY with an empty itemId; otherwise it is sent as PRODUCT with the id.
	 */
	private void insertShareInfo(String pId, String shareWay){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		if(TextUtils.isEmpty(pId)){
			params.put("itemId", "");
			params.put("shareType", "ACTIVITY");
		}else{
			params.put("itemId", pId);
			params.put("shareType", "PRODUCT");
		}
		params.put("shareWay", shareWay);
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/share/info", params, config, this);
	}
	
	/**
	 * This only logs the response entity; the share toasts do not depend on it.
	 */
	@InjectHttp
	private void httpResult(ResponseEntity entry){
		LogUtil.e(entry.toString());
	}

}
