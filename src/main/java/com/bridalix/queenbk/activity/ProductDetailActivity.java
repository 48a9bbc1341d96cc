/*
 * Shows one gift product's detail screen and drives the buying, quantity, favourite and share
 * actions for it. Startup posts a detail request, and the shared success callback fills the views,
 * loads the cycle list and picks a starting cycle. The field cycle is the index into cycleInfo
 * that the radio buttons, checkCycle, updateCount, getTargetId and the buy path all read, with -1
 * meaning nothing can be bought. The three requests are told apart only by their InternetConfig
 * key: 0 for details, 1 for quantity changes and 2 for favourites. Quantity and favourite state
 * change only when the server replies, never when the tap happens.
 */
package com.bridalix.queenbk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.ImagePagerAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.ImageBean;
import com.bridalix.queenbk.bean.ProductCycleBean;
import com.bridalix.queenbk.bean.ProductInfoBean;
import com.bridalix.queenbk.utils.Constants;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;
import com.bridalix.queenbk.wxapi.ShareUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_product_detail)
public class ProductDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @InjectView
    ViewPager vp_photo;
    @InjectView
    TextView tv_vip, tv_point, tv_zeng_name, tv_zeng_price, tv_surplus_count, tv_count, tv_ben, tv_old_ben, tv_xi, tv_old_xi,
            tv_rate, tv_old_rate, tv_desc, tv_event, tv_new_price;
    @InjectView
    ImageView iv_collect;
    @InjectView
    LinearLayout ll_group_point, ll_desc, ll_default, ll_cycle, ll_new;
    @InjectView
    RadioGroup rg_item;
    @InjectView
    RadioButton rb_three, rb_six, rb_twelve;
    @InjectView
    RelativeLayout rl_event;
    @InjectView
    TextView tv_buy;

    /**
     * Mirrors the server's favourite state: set from collectId on load and flipped only after a
     * successful key-2 reply, so a failed request leaves it as it was.
     */
    boolean isCollect;
    boolean isMemberProduct = false;
    boolean isNewPersonProduct = false;

    /**
     * Position in cycleInfo of the selected cycle, or -1 while no cycle with a target is selected;
     * every reader checks it before calling cycleInfo.get.
     */
    private int cycle = -1;
    /**
     * initCycle fills these with radio positions 0 to 2, and a cycle with an event takes priority
     * over a plain default when the selection is made.
     */
    private int defaultCycle = -1, eventCycle = -1;//记录默认标的 及 有活动周期类型
    /**
     * Comes from the detail reply and caps the plus button; zero or less turns the buy button into
     * the sold-out state.
     */
    private int currStockNum = 0;//库存数量

    /**
     * Filled once from activityDtos; positions 0, 1 and 2 are used both as list indexes and as the
     * order of rb_three, rb_six and rb_twelve, so the list order is relied on to match the
     * buttons.
     */
    private List<ProductCycleBean> cycleInfo = new ArrayList<ProductCycleBean>();
    /**
     * giftId comes from the launching intent; giftImg is the first banner image, passed to sharing
     * and to the order bean.
     */
    private String giftId, giftImg;

    /**
     * Sent as the type of the favourite request and compared again in the key-2 reply to decide
     * which way the icon flips.
     */
    private static final String collect_code = "c";
    private static final String un_collect_code = "uc";

    //默认分享链接
    private String shareUrl = "http://m.shop.example/front/MerchantGift/detail.html?giftId=";

    /**
     * Runs once with the injected views ready; the order of the steps matters, as the notes below
     * show.
     */
    @InjectInit
    private void init() {
        showTopTitle("投资详情");
        showRightImg(R.drawable.share_white);
        giftId = getIntent().getStringExtra("giftId");
        // Plain string concatenation, so a missing extra appends the text "null" to the share
        // link.
        shareUrl = shareUrl + giftId;

        // setFlags replaces the paint's whole flag set with strike-through, so the three "old"
        // value views draw crossed out.
        tv_old_ben.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_old_xi.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_old_rate.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The listener is registered before any data arrives, so the setChecked calls made later
        // by initCycle also run onCheckedChanged.
        rg_item.setOnCheckedChangeListener(this);

        getProductDetail(giftId);

        // The progress dialog stays up until httpResultOk or httpResultError dismisses it.
        DialogUtils.getInstance().show(this);
    }

    /**
     * Builds one banner bean per media entry and one indicator dot per bean; imgArray must not be
     * null, because length() is called on it directly.
     */
    private void initBannerView(JSONArray imgArray) {
        List<ImageBean> data_banner = new ArrayList<ImageBean>();
        for (int i = 0; i < imgArray.length(); i++) {
            String realUrl = imgArray.optJSONObject(i).optString("realUrl");
            ImageBean bean = new ImageBean();
            bean.setImgUrl(realUrl);
            data_banner.add(bean);
        }

        // Only the first image is kept for sharing and ordering; with no images giftImg stays
        // null.
        if (data_banner.size() > 0) {
            giftImg = data_banner.get(0).getImgUrl();
        }

        ImagePagerAdapter adapter_banner = new ImagePagerAdapter(this, data_banner);
        vp_photo.setAdapter(adapter_banner);

        // Dots are rebuilt from scratch, and with zero images neither dots nor a page listener are
        // set up.
        if (data_banner != null && data_banner.size() > 0) {
            ll_group_point.removeAllViews();
            int pointSize = (int) getResources().getDimension(R.dimen.home_group_point_size);
            for (int i = 0; i < data_banner.size(); i++) {
                ImageView point = new ImageView(this);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(pointSize, pointSize);
                // Fixed pixel margins, not dimension resources, so the spacing does not scale with
                // screen density.
                param.rightMargin = 10;
                param.topMargin = param.bottomMargin = 10;
                point.setLayoutParams(param);
                point.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                point.setImageResource(R.drawable.view_pager_select_point);
                ll_group_point.addView(point);
            }

            // The first dot starts selected because the pager opens on page 0 and no page-selected
            // event fires for it.
            ll_group_point.getChildAt(0).setSelected(true);
            vp_photo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int pos) {
                    // Each change of page clears every dot and selects the one whose index equals
                    // the new page, so exactly one dot stays highlighted.
                    for (int i = 0; i < vp_photo.getAdapter().getCount(); i++) {
                        ll_group_point.getChildAt(i).setSelected(i == pos);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }
    }

    /**
     * 分享
     */
    @InjectMethod(@InjectListener(ids = {R.id.iv_right_btn}, listeners = OnClick.class))
    public void rightClick(View v) {
        // Sharing needs a logged-in user; otherwise the login screen opens, and its result comes
        // back through onActivityResult as REQUEST_CODE_LOGIN.
        switch (v.getId()) {
            case R.id.iv_right_btn:
                //判断是否登录
                if (App.app.getLoginUser() == null) {
                    ToastUtil.showToast("请先登录");
                    startActivityForResult(new Intent(this, LoginActivity.class), Constants.Code.REQUEST_CODE_LOGIN);
                    return;
                }

                // The product name is read back from tv_zeng_name, so the share text is only
                // complete after the detail reply has filled that view.
                String shareText = "示例商城.example（" + tv_zeng_name.getText().toString() + "）免费购物狂欢，心动在即！";

                ShareUtils.getInstance().showShare(this, shareText, shareUrl, giftImg, giftId);
                // Passes the intent that started this activity, while onNewIntent handles
                // responses that arrive later.
                ShareUtils.getInstance().handleWeiboResponse(getIntent());
                break;

            default:
                break;
        }
    }

    /**
     * Handles three view ids, each guarded so that cycleInfo is indexed only with a valid cycle.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_subject:
                // The cycle == -1 test comes first so that the || short-circuit never calls
                // cycleInfo.get(-1).
                if (cycle == -1 || Tools.isNull(cycleInfo.get(cycle).getTargetId())) {
                    ToastUtil.showToast("暂无标的");
                    return;
                }

                Intent intent = new Intent(this, SubjectDetailActivity.class);
                intent.putExtra("targetId", cycleInfo.get(cycle).getTargetId());
                startActivity(intent);
                break;
            case R.id.iv_collect:
                //判断是否登录
                if (App.app.getLoginUser() == null) {
                    ToastUtil.showToast("请先登录");
                    startActivityForResult(new Intent(this, LoginActivity.class), Constants.Code.REQUEST_CODE_LOGIN);
                    return;
                }

                // Sends the opposite of the current state; isCollect and the icon change only in
                // the key-2 reply.
                if (isCollect) {
                    productCollect(un_collect_code);
                } else {
                    productCollect(collect_code);
                }
                DialogUtils.getInstance().show(this);
                break;
            case R.id.tv_buy:
                // The buy checks run in order: a selected cycle, a login, membership for member
                // products, real-name verification, and only then the order screen.
                if (cycle == -1) {
                    ToastUtil.showToast("标的已售空,请重新选择");
                    return;
                } else {
                    //判断是否登录
                    if (App.app.getLoginUser() == null) {
                        ToastUtil.showToast("请先登录");
                        startActivityForResult(new Intent(this, LoginActivity.class), Constants.Code.REQUEST_CODE_LOGIN);
                        return;
                    }

                    //判断购买用户
                    if (isMemberProduct && !App.app.getLoginUser().isMember()) {
                        //非会员 跳转申请会员页面
                        startActivityForResult(new Intent(this, ApplyVipActivity.class), 30);
                        return;
                    } else {
                        //判断是否实名认证
                        if (!App.app.getLoginUser().isAuth()) {
                            showUserAuthDialog();
                            return;
                        }

                        //实名认证跳转到订单
                        int curCount = Integer.parseInt(tv_count.getText().toString());
                        String giftName = tv_zeng_name.getText().toString();
                        String gp = tv_zeng_price.getText().toString();
                        // Cuts the number out of the label built in httpResultOk: for "市场价值
                        // ￥12.50元" the start is just past "￥" and the end is just before "元",
                        // giving "12.50".
                        String giftPrice = gp.substring(gp.indexOf("￥") + 1, gp.indexOf("元"));
                        // The cycle bean goes in as it stands, carrying any targetId that earlier
                        // quantity replies wrote into it.
                        ProductInfoBean productInfo = new ProductInfoBean(giftId, giftName, giftImg, curCount, giftPrice, 0.00, 0.00, cycleInfo.get(cycle));
                        Intent payIntent = new Intent(this, OrderConfirmActivity.class);
                        payIntent.putExtra("productInfo", productInfo);
                        startActivity(payIntent);
                    }
                }
                break;
        }
    }

    /**
     * Does not change the count locally; it asks the server for a target that matches the new
     * total, and the key-1 reply updates tv_count.
     */
    public void updateCount(View v) {
        int curCount = Integer.parseInt(tv_count.getText().toString());
        if (cycle >= 0) {
            // Nothing happens when no cycle is selected or the count is 0.
            double money = cycleInfo.get(cycle).getDepositMoney();
            if (curCount > 0) {
                switch (v.getId()) {
                    case R.id.iv_lower:
                        // The minus button is ignored at 1, so quantity never drops below 1.
                        if (curCount > 1) {
                            // The amount sent is in hundredths: deposit 100, voucher 5 and count 2
                            // going down gives 100*100*1 - 5*100 = 9500, with the voucher taken
                            // off once no matter the count; the int cast drops any fraction.
                            getTargetId((int) (money * 100.0 * (curCount - 1) - cycleInfo.get(cycle).getVoucherReduc() * 100.0), "1");
                            DialogUtils.getInstance().show(this);
                        }
                        break;
                    case R.id.iv_plus:
                        // Products for new users are fixed at one unit, so the plus button only
                        // shows a toast.
                        if (isNewPersonProduct) {
                            ToastUtil.showToast("新手产品限购一件");
                        } else {
                            // With stock 3 and count 3 the request is refused; at count 2 it goes
                            // ahead.
                            if (curCount >= currStockNum) {
                                ToastUtil.showToast("不能超出库存数量");
                            } else {
                                // Same formula for one more unit: deposit 100, voucher 5 and count
                                // 2 gives 100*100*3 - 500 = 29500, with type "0" marking an
                                // increase.
                                getTargetId((int) (money * 100.0 * (curCount + 1) - cycleInfo.get(cycle).getVoucherReduc() * 100.0), "0");
                                DialogUtils.getInstance().show(this);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each button to its list position; any other id leaves cycle unchanged.
        switch (checkedId) {
            case R.id.rb_three:
                cycle = 0;
                break;
            case R.id.rb_six:
                cycle = 1;
                break;
            case R.id.rb_twelve:
                cycle = 2;
                break;
        }
        // Switching cycles resets the quantity to 1 before the price and interest labels are
        // redrawn for the new cycle.
        tv_count.setText("1");
        checkCycle(cycleInfo.get(cycle));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the login screen the buy button is refreshed whatever its result code, since the
        // user may now be logged in.
        if (requestCode == Constants.Code.REQUEST_CODE_LOGIN) {
            checkAuth();
        } else if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                checkAuth();
            }
        } else {
            // Every other request code is handed to the share helper for third-party share
            // callbacks.
            ShareUtils.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Responses that reach this existing activity as a new intent are passed to the share
        // helper.
        ShareUtils.getInstance().handleWeiboResponse(intent);
    }

    /**
     * 显示用户认证
     */
    private void showUserAuthDialog() {
        // A two-button dialog: confirming opens the verification screen, and cancelling only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("请先进行实名认证");

        builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(ProductDetailActivity.this, AuthenticationActivity.class));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 初始新手周期
     */
    private void initNewPersonCycle() {
        // Scans every entry for the new-user month code, shows its deposit as the price and
        // selects it only if it has a target; if several match, the last one with a target wins.
        for (int i = 0; i < cycleInfo.size(); i++) {
            ProductCycleBean cycleBean = cycleInfo.get(i);
            if ("0130005".equals(cycleBean.getMonth())) {
                tv_new_price.setText(Tools.formatDouble(cycleBean.getDepositMoney()) + "元");
                if (!Tools.isNull(cycleBean.getTargetId())) {
                    cycle = i;
                    // Quantity is set only when a purchasable entry is found, so cycle stays -1
                    // and checkAuth shows no target otherwise.
                    tv_count.setText("1");
                }
            }
        }
    }

    /**
     * 初始周期
     */
    private void initCycle() {
        // Configures each radio button from the entry with its month code, records event and
        // default candidates, then picks the starting cycle.
        for (int i = 0; i < cycleInfo.size(); i++) {
            ProductCycleBean cycleBean = cycleInfo.get(i);
            if ("0130002".equals(cycleBean.getMonth())) {
                //3个月投资
                if (!Tools.isNull(cycleBean.getActivityId()) && Tools.isNull(tv_event.getText().toString())) {
                    rl_event.setVisibility(View.VISIBLE);
                    tv_event.setText(cycleBean.getActivityName());
                }

                // An entry with no target greys out and disables its button, so it can never be
                // chosen.
                if (Tools.isNull(cycleBean.getTargetId())) {
                    rb_three.setBackgroundColor(0xff848484);
                    rb_three.setEnabled(false);
                } else {
                    if (!Tools.isNull(cycleBean.getActivityId())) {
                        // setChecked fires onCheckedChanged, which already sets cycle and redraws,
                        // and checkCycle is then called again directly.
                        rb_three.setChecked(true);
                        eventCycle = 0;
                        checkCycle(cycleBean);
                    } else {
                        defaultCycle = 0;
                    }
                }
            } else if ("0130003".equals(cycleBean.getMonth())) {
                //6个月投资
                if (!Tools.isNull(cycleBean.getActivityId()) && Tools.isNull(tv_event.getText().toString())) {
                    rl_event.setVisibility(View.VISIBLE);
                    tv_event.setText(cycleBean.getActivityName());
                }

                if (Tools.isNull(cycleBean.getTargetId())) {
                    rb_six.setBackgroundColor(0xff848484);
                    rb_six.setEnabled(false);
                } else {
                    if (!Tools.isNull(cycleBean.getActivityId())) {
                        rb_six.setChecked(true);
                        eventCycle = 1;
                        checkCycle(cycleBean);
                    } else {
                        defaultCycle = 1;
                    }
                }
            } else if ("0130004".equals(cycleBean.getMonth())) {
                //12个月投资
                if (!Tools.isNull(cycleBean.getActivityId())) {
                    rl_event.setVisibility(View.VISIBLE);
                    tv_event.setText(cycleBean.getActivityName());
                }

                if (Tools.isNull(cycleBean.getTargetId())) {
                    rb_twelve.setBackgroundColor(0xff848484);
                    rb_twelve.setEnabled(false);
                } else {
                    if (!Tools.isNull(cycleBean.getActivityId())) {
                        rb_twelve.setChecked(true);
                        eventCycle = 2;
                        checkCycle(cycleBean);
                    } else {
                        defaultCycle = 2;
                    }
                }
            }
        }

        // An event cycle wins over a default cycle; among several of either kind, the last one
        // handled in the loop is kept.
        if (eventCycle != -1) {
            cycle = eventCycle;
        } else {
            if (defaultCycle != -1) {
                cycle = defaultCycle;
                ((RadioButton) rg_item.getChildAt(cycle)).setChecked(true);
                ProductCycleBean cycleBean = cycleInfo.get(cycle);
                checkCycle(cycleBean);
            }
        }

        // Count is set only when some cycle was chosen, leaving the layout's default text
        // otherwise.
        if (cycle != -1) {
            tv_count.setText("1");
        }
    }

    /**
     * 检查用户是否认证
     */
    private void checkAuth() {
        // Sets the buy button's label, colour and enabled state from the login, membership and
        // new-user state, then lets a missing cycle override all of these.
        if (App.app.getLoginUser() == null) {
            tv_buy.setText("立即投资");
            tv_buy.setBackgroundResource(R.color.red);
            tv_buy.setEnabled(true);
        } else {
            if (isMemberProduct && !App.app.getLoginUser().isMember()) {
                tv_buy.setText("立即加入会员");
                tv_buy.setBackgroundResource(R.color.red);
                tv_buy.setEnabled(true);
            } else if (isNewPersonProduct && !"0".equals(App.app.getLoginUser().getBuyCount())) {
                tv_buy.setText("新手专享 限购一次");
                tv_buy.setBackgroundResource(R.color.black_bg);
                tv_buy.setEnabled(false);
            } else {
                tv_buy.setText("立即投资");
                tv_buy.setBackgroundResource(R.color.red);
                tv_buy.setEnabled(true);
            }
        }

        // Runs last, so "no target" beats every login or membership state set above.
        if (cycle < 0) {
            tv_buy.setText("暂无标的");
            tv_buy.setBackgroundResource(R.color.black_bg);
            tv_buy.setEnabled(false);
        }
    }

    /**
     * Redraws principal, interest and rate for one cycle, showing the struck-out originals only
     * when a voucher or an added rate changes them.
     */
    private void checkCycle(ProductCycleBean cycleBean) {
        if (cycleBean.getVoucherReduc() > 0) {
            tv_old_ben.setVisibility(View.VISIBLE);
            tv_old_ben.setText(Tools.formatDouble(cycleBean.getDepositMoney()));
        } else {
            tv_old_ben.setVisibility(View.INVISIBLE);
        }
        // Principal shown is deposit minus voucher: 10000 - 50 gives the formatted value of 9950.
        tv_ben.setText(Tools.formatDouble(cycleBean.getDepositMoney() - cycleBean.getVoucherReduc()) + "元");

        if (cycleBean.getAddInterest() > 0) {
            tv_old_xi.setVisibility(View.VISIBLE);
            tv_old_xi.setText(Tools.formatDouble(cycleBean.getInterest()));

            tv_old_rate.setVisibility(View.VISIBLE);
            tv_old_rate.setText(cycleBean.getYearRate() + "%");
        } else {
            tv_old_xi.setVisibility(View.INVISIBLE);
            tv_old_rate.setVisibility(View.INVISIBLE);
        }

        // monthRate scales the annual add-on rate down to the cycle: 4 for the rb_three code, 2
        // for rb_six, 1 for rb_twelve, 365/7 for the new-user code, and 1 for any other code.
        String month = cycleBean.getMonth();
        double monthRate = 1;
        if ("0130002".equals(month)) {
            //3个月
            monthRate = 4;
        } else if ("0130003".equals(month)) {
            //6个月
            monthRate = 2;
        } else if ("0130004".equals(month)) {
            //12个月
            monthRate = 1;
        } else if ("0130005".equals(month)) {
            //新手产品
            monthRate = 365 / 7.0;
        }

        // Deposit 10000, added rate 2 and monthRate 4 add 10000*2/100/4 = 50 to the base interest;
        // a new-user deposit of 100 at 5 adds about 100*5/100/52.14 ≈ 0.096.
        tv_xi.setText(Tools.formatDouble(cycleBean.getInterest() + cycleBean.getDepositMoney() * cycleBean.getAddInterest() / 100.0 / monthRate) + "元");
        tv_rate.setText((cycleBean.getYearRate() + cycleBean.getAddInterest()) + "%");
    }

    /**
     * 初始化详情layout
     */
    private void initDescView(JSONObject jsonObject) {
        // optString returns an empty string for missing keys, so absent fields drop out of the
        // text through formatDesc.
        String merchantGiftDesc = jsonObject.optString("merchantGiftDesc");
        String material = jsonObject.optString("material");
        String size = jsonObject.optString("size");
        String specification = jsonObject.optString("specification");
        String weight = jsonObject.optString("weight");
        String orgName = jsonObject.optString("orgName");
        String medicalProjects = jsonObject.optString("medicalProjects");
        String colorNum = jsonObject.optString("colorNum");
        String netWeight = jsonObject.optString("netWeight");
        String qualityPeriod = jsonObject.optString("qualityPeriod");
        String times = jsonObject.optString("times");
        String address = jsonObject.optString("address");
        String timeFrom = jsonObject.optString("timeFrom");
        String timeTo = jsonObject.optString("timeTo");
        String specDesc = jsonObject.optString("specDesc");
        String specificationImg = jsonObject.optString("specificationImg");
        String extLink = jsonObject.optString("extLink");

        // Joins the filled fields in this fixed order into a single text view, one line per field.
        String desc = formatDesc("简单说明", merchantGiftDesc) + formatDesc("材质", material) + formatDesc("尺码", size)
                + formatDesc("规格", specification) + formatDesc("重量", weight) + formatDesc("机构名称", orgName)
                + formatDesc("体检项目", medicalProjects) + formatDesc("色号", colorNum) + formatDesc("净重", netWeight)
                + formatDesc("保质期", qualityPeriod) + formatDesc("场次", times) + formatDesc("地址", address)
                + formatDesc("时段开始", timeFrom) + formatDesc("时段结束", timeTo) + formatDesc("特别说明", specDesc);

        tv_desc.setText(desc);

        // The external link and the specification image get their own inflated rows appended to
        // ll_desc, so each extra call would add them again.
        if (!Tools.isNull(extLink)) {
            View view = getLayoutInflater().inflate(R.layout.v_product_desc_text, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            // This local tv_desc belongs to the inflated row and hides the field of the same name
            // inside this block.
            TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            tv_title.setText("●外部链接:");
            tv_desc.setText(extLink);
            tv_desc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_desc.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The catch covers a link that cannot be opened, such as one with no app to
                    // handle it, and shows a toast instead.
                    try {
                        Uri uri = Uri.parse(extLink);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    } catch (Exception e) {
                        ToastUtil.showToast("解析网址错误");
                    }
                }
            });
            ll_desc.addView(view);
        }

        if (!Tools.isNull(specificationImg)) {
            View view = getLayoutInflater().inflate(R.layout.v_product_desc_img, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            ImageView iv_desc = (ImageView) view.findViewById(R.id.iv_desc);
            tv_title.setText("●规格表:");
            // The image loads through the shared ImageLoader with the helper's display options.
            ImageLoader.getInstance().displayImage(specificationImg, iv_desc, ImageLoaderUtil.getOptions_1_1());
            ll_desc.addView(view);
        }
    }

    /**
     * Turns ("材质", "cotton") into "●材质:cotton\n", and any empty value into "".
     */
    private static String formatDesc(String title, String desc) {
        if (!Tools.isNull(desc)) {
            return "●" + title + ":" + desc + "\n";
        }

        return "";
    }

    /**
     * Adds one title and value row to ll_desc, skipping empty values just as formatDesc does.
     */
    private void initDescText(String title, String desc) {
        if (!Tools.isNull(desc)) {
            View view = getLayoutInflater().inflate(R.layout.v_product_desc_text, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            tv_title.setText("●" + title + ":");
            tv_desc.setText(desc);
            ll_desc.addView(view);
        }
    }

    /**
     * 商品详情
     */
    private void getProductDetail(String productId) {
        // Sent with key 0; userId is included only when a user is logged in.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("giftId", productId);
        if (App.app.getLoginUser() != null) {
            params.put("userId", App.app.getLoginUser().getuId());
        }
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUtils.post("https://203.0.113.10:8090/shopmgr/rest/gift/giftDetail", params, config, this);
    }

    /**
     * 更新标的id
     *
     * @param money
     * @param type  0-加 1-减
     */
    private void getTargetId(int money, String type) {
        // Sends the current cycle's month and targetId with the new total; type "0" or "1" is read
        // back from the request's params in the key-1 reply.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("month", cycleInfo.get(cycle).getMonth());
        params.put("depositMoney", money + "");
        params.put("targetId", cycleInfo.get(cycle).getTargetId());
        params.put("type", type);
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUtils.post("https://203.0.113.10:8090/shopmgr/rest/gift/giftDetailTarget", params, config, this);
    }

    /**
     * 商品收藏
     *
     * @param type c收藏 uc取消
     */
    private void productCollect(String type) {
        // Needs a logged-in user, because getuId is called on the login user, which is why onClick
        // checks the login first.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", giftId);
        params.put("userId", App.app.getLoginUser().getuId());
        params.put("type", type);
        InternetConfig config = new InternetConfig();
        config.setKey(2);
        HttpUtils.post("https://203.0.113.10:8090/shopmgr/rest/collect/product", params, config, this);
    }

    /**
     * Dismisses the dialog first, then dispatches on the request key; a code of "0000" means
     * success, and any other code goes to HttpUtils.handleResult.
     */
    @InjectHttpOk
    private void httpResultOk(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        String jsonString = entry.getContentAsString();
        try {
            JSONObject jsonObj;
            String status, msg;
            switch (entry.getKey()) {
                case 0:
                    jsonObj = new JSONObject(jsonString);
                    status = jsonObj.optString("code");
                    msg = jsonObj.optString("message");
                    if ("0000".equals(status)) {
                        JSONObject obj = jsonObj.optJSONObject("data");
                        String zengName = obj.optString("merchantGiftName");
                        // Price arrives in hundredths with a default of 0: 1250 becomes 12.5
                        // before formatting.
                        String zengPrice = Tools.formatDouble(obj.optDouble("merchantGiftPrice", 0) / 100.0);
                        currStockNum = obj.optInt("currStockNum", 0);
                        // Any flag value other than "0", including an empty missing field, marks
                        // the product as a member or new-user product.
                        isMemberProduct = !"0".equals(obj.optString("memberFlag"));
                        isNewPersonProduct = !"0".equals(obj.optString("newbieFlag"));
                        String collectId = obj.optString("collectId");
                        JSONArray cycleArray = obj.optJSONArray("activityDtos");
                        JSONArray imgArray = obj.optJSONArray("giftMedias");
                        isCollect = !Tools.isNull(collectId);

                        initBannerView(imgArray);
                        if (isCollect) {
                            iv_collect.setImageResource(R.drawable.heart_solid);
                        } else {
                            iv_collect.setImageResource(R.drawable.heart_hollow);
                        }
                        tv_zeng_name.setText(zengName);
                        tv_zeng_price.setText("市场价值 ￥" + zengPrice + "元");
                        tv_surplus_count.setText("剩余" + currStockNum + "份");
                        // Appends, so the list is expected to be filled by a single detail reply;
                        // the member and new-user flags are set before initCycle and checkAuth
                        // read them.
                        cycleInfo.addAll(ProductCycleBean.getProductCycleByJson(cycleArray));
                        if (isMemberProduct) {
                            tv_vip.setVisibility(View.VISIBLE);
                            tv_point.setVisibility(View.VISIBLE);
                            tv_vip.setText("会员");
                            tv_point.setText(getResources().getString(R.string.product_detail_point_vip));
                        }

                        if (isNewPersonProduct) {
                            //新手产品
                            ll_new.setVisibility(View.VISIBLE);
                            ll_cycle.setVisibility(View.GONE);
                            tv_vip.setVisibility(View.VISIBLE);
                            tv_point.setVisibility(View.VISIBLE);
                            // Placeholder price that initNewPersonCycle overwrites when it finds
                            // the new-user entry.
                            tv_new_price.setText("100元");
                            tv_vip.setText("新手");
                            tv_point.setText(getResources().getString(R.string.product_detail_point_new));
                            initNewPersonCycle();
                        } else {
                            //3,6,12个月产品
                            ll_default.setVisibility(View.VISIBLE);
                            ll_cycle.setVisibility(View.VISIBLE);
                            initCycle();
                        }

                        // Sold-out stock takes priority, and checkAuth runs only while stock
                        // remains.
                        if (currStockNum <= 0) {
                            tv_buy.setText("抢光了");
                            tv_buy.setBackgroundResource(R.color.black_bg);
                            tv_buy.setEnabled(false);
                        } else {
                            checkAuth();
                        }

                        // Description goes last, after the cycle and buy state are in place.
                        initDescView(obj);
                    } else {
                        HttpUtils.handleResult(this, status, msg);
                    }
                    break;
                case 1:
                    jsonObj = new JSONObject(jsonString);
                    status = jsonObj.optString("code");
                    msg = jsonObj.optString("message");
                    if ("0000".equals(status)) {
                        JSONObject result = jsonObj.optJSONObject("data");
                        // An empty targetId means the server found no target for that amount, so
                        // only a toast is shown and the count stays the same.
                        String tg = result.optString("targetId");
                        String type = (String) entry.getParams().get("type");
                        if (!Tools.isNull(tg)) {
                            // The new target replaces the cycle's old one, so later steps and the
                            // order use it.
                            cycleInfo.get(cycle).setTargetId(tg);
                            int curCount = Integer.parseInt(tv_count.getText().toString());
                            if ("0".equals(type)) {
                                tv_count.setText((curCount + 1) + "");
                            } else {
                                tv_count.setText((curCount - 1) + "");
                            }
                        } else {
                            ToastUtil.showToast("标的剩余金额不足");
                        }
                    } else {
                        HttpUtils.handleResult(this, status, msg);
                    }
                    break;
                case 2:
                    jsonObj = new JSONObject(jsonString);
                    status = jsonObj.optString("code");
                    msg = jsonObj.optString("message");
                    if ("0000".equals(status)) {
                        // The reply is matched against the type that was sent, so a success always
                        // leaves the icon showing the requested state.
                        if (collect_code.equals(entry.getParams().get("type"))) {
                            //收藏成功
                            isCollect = true;
                            iv_collect.setImageResource(R.drawable.heart_solid);
                            ToastUtil.showToast("收藏成功");
                        } else {
                            //取消收藏成功
                            isCollect = false;
                            iv_collect.setImageResource(R.drawable.heart_hollow);
                            ToastUtil.showToast("取消收藏成功");
                        }
                    } else {
                        HttpUtils.handleResult(this, status, msg);
                    }
                    break;
            }
        } catch (JSONException e) {
            // A malformed reply for any key ends up here, after the dialog has already been
            // dismissed.
            ToastUtil.showToast(R.string.request_err);
        }
    }

    /**
     * Network failures only dismiss the dialog and show a toast; count, favourite and cycle state
     * stay as they were.
     */
    @InjectHttpErr
    private void httpResultError(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        ToastUtil.showToast(R.string.request_err);
    }
}
