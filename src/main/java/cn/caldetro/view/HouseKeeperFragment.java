/*
 * Builds the housekeeper service page from the cached city entity and submits a subscription form
 * through HouseKeeperSubscribeController. onCreateView injects the annotated views first, then
 * fills the banner, subscription tip, service list, price block, fee comparison and transaction
 * row. The price, service-list and comparison parts each branch on isServicePricePercent:
 * percentage-of-deal pricing versus fixed A/B grade prices. initFeeConmpare computes an example
 * saving and writes values back into its local city entity before formatting text from that same
 * object. onResume pre-fills the form for logged-in users, onClick handles three views, and
 * notifyVolleyResponse reports a successful subscription.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.HouseKeeperSubscribeController;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.entity.KeeperServiceEntity;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.ShapeDrawableFactory;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.annotation.AnnotationHelper;
import cn.caldetro.util.annotation.ClickMethod;
import cn.caldetro.util.annotation.ContentWidget;
import cn.caldetro.util.textspan.SpannableWidget;
import cn.caldetro.util.textspan.SpannableWidgetEnum;
import cn.caldetro.util.textspan.SpannableWidgetManager;
import cn.caldetro.view.common.utils.ToastUtil;
import cn.caldetro.view.main.BaseFragment;
import cn.caldetro.view.widget.KeeperServiceListView;
import cn.caldetro.view.widget.PosterView;

import com.baidu.mobstat.StatService;

import java.util.HashMap;

public class HouseKeeperFragment extends BaseFragment implements View.OnClickListener, AbstractVolleyController.IVolleyControllListener<Boolean, String> {
    @ContentWidget(id = R.id.keeper_tradition_fee)
    private TextView mAgentTraditionFeeTextView = null;
    @ContentWidget(id = R.id.keeper_compare_case)
    private TextView mAgentComapreCaseTextView = null;
    @ContentWidget(id = R.id.keeper_caldetro_fee)
    private TextView mAgentCaldeTroFeeTextView = null;
    @ContentWidget(id = R.id.keeper_compare_tip)
    private TextView mAgentCompareTipTextView = null;
    @ContentWidget(id = R.id.free_phone)
    private TextView freePhone;
    @ContentWidget(id = R.id.name)
    private EditText nameText;
    @ContentWidget(id = R.id.mobileText)
    private EditText mobileText;
    @ContentWidget(id = R.id.transaction_content)
    private TextView transaction;
    @ContentWidget(id = R.id.keeper_subscribe_tip)
    private TextView subscribeTipText;
    @ContentWidget(id = R.id.commentText)
    private EditText commentText;
    @ContentWidget(id = R.id.subscribe)
    private TextView subscribe;
    @ContentWidget(id = R.id.transaction_layout)
    private View transactionLayout;
    @ContentWidget(id = R.id.keeper_service_list)
    private LinearLayout serviceLayout;
    /**
     * Bound to the same id as serviceLayout; this KeeperServiceListView-typed field is the one
     * that receives the service data.
     */
    @ContentWidget(id = R.id.keeper_service_list)
    private KeeperServiceListView serviceListLayout;
    @ContentWidget(id = R.id.posterView)
    private PosterView posterView;

    /**
     * Text and span ranges for the comparison labels, all assigned in initFeeConmpare.
     */
    private String mAgentCompareCaseString;
    private String mAgentCompareTipString;
    private String mAgentTraditionFeeString;
    private String mAgentCaldeTroFeeString;
    private int mAgentTraditionFeeStartIndex;
    private int mAgentTraditionFeeEndIndex;
    private int mAgentCaldeTroFeeStartIndex;
    private int mAgentCaldeTroFeeEndIndex;
    private int mAgentCompareCaseStartIndex;
    private int mAgentCompareCaseEndIndex;

    //按成交价比例收费和按固定标准收费的两部分视图，根据城市配置切换显示
    @ContentWidget(id = R.id.keeper_service_percent)
    private TextView serviceFeePercent;
    @ContentWidget(id = R.id.keeper_service_list_percent)
    private LinearLayout serviceFeePercentLayout;

    @ContentWidget(id = R.id.keeper_service_cmp_percent)
    private TextView serviceFeeCmpPercent;
    @ContentWidget(id = R.id.keeper_service_list_no_percent)
    private LinearLayout serviceFeeNoPercentLayout;

    private View rootView;
    private HouseKeeperSubscribeController controller;

    @ContentWidget(id = R.id.a_grade_price)
    private TextView mAGradeServicePrice = null;
    @ContentWidget(id = R.id.b_grade_price)
    private TextView mBGradeServicePrice = null;
    @ContentWidget(id = R.id.a_grade_total_price)
    private TextView mAGradeTotalPrice = null;
    @ContentWidget(id = R.id.b_grade_total_price)
    private TextView mBGradeTotalPrice = null;

    @ContentWidget(id = R.id.keeper_price_no_percent)
    private LinearLayout mServicePriceNoPercent;
    @ContentWidget(id = R.id.keeper_price_percent)
    private TextView mServicePricePercent;

    //传统费用对比
    @ContentWidget(id = R.id.keeper_tradition_fee_layout)
    private RelativeLayout mTraditionFeeLayout;
    @ContentWidget(id = R.id.keeper_tradition_loan_fee_layout)
    private LinearLayout mTraditionLoanFeeLayout;

    @ContentWidget(id = R.id.keeper_fee_loan)
    private TextView mCaldetroFeeLoan;

    @ContentWidget(id = R.id.keeper_tradition_fee_loan)
    private TextView mTraditionFeeLoan;
    @ContentWidget(id = R.id.keeper_tradition_fee_loan_total)
    private TextView mTraditionFeeLoanTotal;
    @ContentWidget(id = R.id.keeper_caldetro_fee_percent)
    private TextView mCaldetroFeePercent;
    @ContentWidget(id = R.id.keeper_fee_hao_frame)
    private LinearLayout caseCaldetroFeeFrame;

    /**
     * Sent as "lastRef" with a subscription: the city index URL by default, replaced by the
     * business-progress URL once the transaction row is clicked.
     */
    private String mLastPageRef = "";
    private String mCityPinYin = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.house_keeper_main, null);
        mCityPinYin = new CityCache(getActivity()).getCityEntity()
                .getCityPinYinName();
        mLastPageRef = String.format("app://portal.example/%1$s/index",
                mCityPinYin);
        // Must run before the init methods below, since they all use the injected fields.
        new AnnotationHelper().injectViewObject(this, rootView);
        controller = new HouseKeeperSubscribeController(context, this);
        initBanner();
        initSubscribe();
        initServiceList();
        initPrice();
        initFeeConmpare();
        initOther();
        return rootView;
    }

    // 初始化顶部的海报图
    private void initBanner() {

        posterView.setDataForDrawableArray(null, true, 3, 0, R.drawable.house_keeper_banner_0, R.drawable.house_keeper_banner_1);
    }

    private void initSubscribe() {
        CityCache cityCache = new CityCache(getActivity());
        freePhone.setText(cityCache.getCityEntity().get400Tel());

        String tipString = getString(R.string.agent_commit_tip);
        // Colors characters 0 to 1 of the tip with the theme color; the span is applied when the
        // manager's generate() runs.
        SpannableWidget thirdForgroundSpan = new SpannableWidget(subscribeTipText, tipString, 0, 1, R.color.theme_color,
                SpannableWidgetEnum.FOREGROUND_SPAN);
        SpannableWidgetManager spantManager = new SpannableWidgetManager(getActivity());
        spantManager.addSpannableWidget(thirdForgroundSpan);
        spantManager.generate();
    }

    private void initServiceList() {
        // When percentage pricing is on, this shows the percent layout and a discount figure;
        // otherwise it shows the fixed-price layout.
        CityEntity cityEntity = new CityCache(getActivity()).getCityEntity();
        //默认按固定标准收费，当不按固定收费的时候显示
        if (cityEntity.isServicePricePercent()) {
            serviceFeePercentLayout.setVisibility(View.VISIBLE);
            serviceFeeNoPercentLayout.setVisibility(View.GONE);
            serviceFeePercent.setText("仅收取成交价的" + cityEntity.getServicePricePercent() + "%");
            double d = 0;
            try {
                d = Double.parseDouble(cityEntity.getServicePricePercent());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Compares the city percent d against a 2% traditional fee, truncated to an int: d = 1
            // gives 50, d = 1.5 gives 25. If the percent fails to parse, d stays 0 and the text
            // reads 100.
            int b = (int) (((2 - d) / 2) * 100);
            serviceFeeCmpPercent.setText("(比传统中介低" + b + "%)");
        } else {
            //按固定标准收费
            serviceFeePercentLayout.setVisibility(View.GONE);
            serviceFeeNoPercentLayout.setVisibility(View.VISIBLE);
        }

        // The service list is filled from the static_keeper array in both pricing modes.
        serviceListLayout.setData(KeeperServiceEntity.loadData(getActivity(),
                R.array.static_keeper));
    }

    private void initPrice() {
        CityEntity cityEntity = new CityCache(getActivity()).getCityEntity();
        if (cityEntity.isServicePricePercent()) {
            //按比例
            mServicePriceNoPercent.setVisibility(View.GONE);
            mServicePricePercent.setVisibility(View.VISIBLE);
            String text = "仅收取成交价的" + cityEntity.getServicePricePercent() + "%";
            // The prefix "仅收取成交价的" is 7 characters long, so the size and color spans cover only
            // the percent value and the "%" sign.
            SpannableString spanSeverPrice = SysUtils.getSpanString(text, 7, text.length(),
                    new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.x44))
                    ,
                    new ForegroundColorSpan(getResources().getColor(R.color.theme_color)));
            mServicePricePercent.setText(spanSeverPrice);
        } else {
            //不按比例
            mServicePriceNoPercent.setVisibility(View.VISIBLE);
            mServicePricePercent.setVisibility(View.GONE);
            //显示价格
            String aGradePricePart = String.format(getString(R.string.agent_a_grade_total_price),
                    cityEntity.getAGradeTotalPrice());
            String bGradePricePart = String.format(getString(R.string.agent_b_grade_total_price),
                    cityEntity.getBGradeTotalPrice());
            mAGradeTotalPrice.setText(aGradePricePart);
            mBGradeTotalPrice.setText(bGradePricePart);


            String aGradeServicePart = String.format(getString(R.string.agent_grade_price),
                    cityEntity.getAGradeServicePrice());
            SpannableWidget secondAbsoluteSpanWidget = new SpannableWidget(mAGradeServicePrice,
                    aGradeServicePart, aGradeServicePart.length() - 3, aGradeServicePart.length(),
                    R.dimen.x18, SpannableWidgetEnum.ABSOULTE_SPAN);

            String bgradeServcePart = String.format(getString(R.string.agent_grade_price),
                    cityEntity.getBGradeServicePrice());
            SpannableWidget thirdAbsoluteSpanWidget = new SpannableWidget(mBGradeServicePrice,
                    bgradeServcePart, bgradeServcePart.length() - 3, bgradeServcePart.length(),
                    R.dimen.x18, SpannableWidgetEnum.ABSOULTE_SPAN);

            SpannableWidgetManager spantManager = new SpannableWidgetManager(getActivity());
            spantManager.addSpannableWidget(secondAbsoluteSpanWidget);
            spantManager.addSpannableWidget(thirdAbsoluteSpanWidget);
            spantManager.generate();
        }
    }

    private void initFeeConmpare() {
        //处理传统中介和本平台的费用对比
        CityEntity cityEntity = new CityCache(getActivity()).getCityEntity();
        int traditionFeePrice = 0;
        int traditionLoanFeePrice = 0;
        int caldetroServicePrice = 0;
        int caldetroLoanServicePrice = 0;
        int savePrice = 0;
        //转换成总共的钱:
        int total = 0;
        try {
            // The example total is stored in units of 10,000 yuan. For example "200" gives
            // 2,000,000, a traditional fee of 2% = 40000 and a traditional loan fee of 0.4% =
            // 8000.
            total = (int) (Double.parseDouble(cityEntity.getServiceExampleTotalPrice()) * 10000);
            traditionFeePrice = (int) (total * 0.02f);
            traditionLoanFeePrice = (int) (total * 0.004f);
            // By default the platform loan fee equals the traditional one, which cancels out of
            // the saving; only percentage mode replaces it with the city's loan service price.
            caldetroLoanServicePrice = traditionLoanFeePrice;
            if (cityEntity.isServicePricePercent()) {
                double d = Double.parseDouble(cityEntity.getServicePricePercent());
                // For example a total of 2,000,000 at d = 1 gives 20000. With a loan service price
                // of 2000, the saving is 40000 + 8000 - (20000 + 2000) = 26000.
                caldetroServicePrice = (int) (total * d / 100);
                caldetroLoanServicePrice = (int) Double.parseDouble(cityEntity.getLoanServicePrice());
                // Stores the computed percentage fee so the platform-fee text below formats it. In
                // fixed mode nothing is written here, and the entity's existing value is shown.
                cityEntity.setCityServicePrice(caldetroServicePrice + "");
            } else {
                //按固定标准取A级服务费
                caldetroServicePrice = (int) Double.parseDouble(cityEntity.getAGradeServicePrice());
            }

            savePrice = traditionFeePrice + traditionLoanFeePrice - (caldetroServicePrice + caldetroLoanServicePrice);
            // Written back so the comparison text below can read it through
            // getServiceExampleSavePrice.
            cityEntity.setServiceExampleSavePrice(savePrice + "");
        } catch (Exception e) {
            e.printStackTrace();
            traditionLoanFeePrice = 0;
        }

        mTraditionFeeLoan.setText(traditionLoanFeePrice + "元");
        mTraditionFeeLoanTotal.setText("(总价" + cityEntity.getServiceExampleTotalPrice() + "万房子为例)");

        if (cityEntity.isServicePricePercent()) {
            //按比例展示
            mCaldetroFeePercent.setText("成交价的" + cityEntity.getServicePricePercent() + "%");
            mCaldetroFeeLoan.setText("贷款服务费" + cityEntity.getLoanServicePrice() + "元");
            // Percentage mode uses heights y86/y248 and fixed mode uses y70/y264; the single
            // requestLayout after the branch makes the new heights take effect.
            mTraditionLoanFeeLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.y86);
            mTraditionFeeLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.y248);
        } else {
            //固定服务费比例展示
            mCaldetroFeePercent.setText("不收中介费 只收服务费");
            mCaldetroFeeLoan.setText("贷款服务费4‰");
            mTraditionLoanFeeLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.y70);
            mTraditionFeeLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.y264);

        }
        mTraditionFeeLayout.requestLayout();

        //费用对比文案
        String preAgentCompareCaseString = String.format(getString(R.string.agent_comparecase_one),
                cityEntity.getServiceExampleSavePrice());
        String tailAgentCompareCaseString = String.format(getString(R.string.agent_comparecase_two),
                cityEntity.getServiceExampleTotalPrice());
        // The string built from agent_comparecase_two comes first, then the one built from
        // agent_comparecase_one. The highlight runs from two characters before the end of the
        // first part to three before the end of the whole, so it depends on fixed suffix lengths
        // in both resources.
        mAgentCompareCaseString = tailAgentCompareCaseString + preAgentCompareCaseString;
        mAgentCompareCaseStartIndex = tailAgentCompareCaseString.length() - 2;
        mAgentCompareCaseEndIndex = mAgentCompareCaseString.length() - 3;

        SpannableString ss = new SpannableString(mAgentCompareCaseString);
        // A second colored range runs from index 12 to six characters before the end of the first
        // part, leaving the two highlights separate.
        ss = SysUtils.getSpanString(ss, 12, tailAgentCompareCaseString.length() - 6,
                new ForegroundColorSpan(getResources().getColor(R.color.theme_color)));
        ss = SysUtils.getSpanString(ss, mAgentCompareCaseStartIndex, mAgentCompareCaseEndIndex,
                new ForegroundColorSpan(getResources().getColor(R.color.theme_color)));
        mAgentComapreCaseTextView.setText(ss);

        //传统中介费
        mAgentTraditionFeeString = String.format(getString(R.string.agent_tradition_fee_one),
                cityEntity.getAgencyServicePrice());
        // Only the final character of each fee string gets the size span (x30 for the traditional
        // fee, x22 for the platform fee).
        mAgentTraditionFeeStartIndex = mAgentTraditionFeeString.length() - 1;
        mAgentTraditionFeeEndIndex = mAgentTraditionFeeString.length();
        //平台服务费
        mAgentCaldeTroFeeString = String.format(getString(R.string.agent_caldetro_fee_one),
                cityEntity.getCityServicePrice());
        mAgentCaldeTroFeeStartIndex = mAgentCaldeTroFeeString.length() - 1;
        mAgentCaldeTroFeeEndIndex = mAgentCaldeTroFeeString.length();

        mAgentCompareTipString = String.format(getString(R.string.agent_compare_tip),
                cityEntity.getServiceExampleTotalPrice());

        SpannableWidget firstForegroundSpan = new SpannableWidget(mAgentComapreCaseTextView,
                mAgentCompareCaseString, mAgentCompareCaseStartIndex, mAgentCompareCaseEndIndex,
                R.color.theme_color, SpannableWidgetEnum.FOREGROUND_SPAN);

        SpannableWidget absoluteSpanWidget = new SpannableWidget(
                mAgentTraditionFeeTextView, mAgentTraditionFeeString,
                mAgentTraditionFeeStartIndex, mAgentTraditionFeeEndIndex,
                R.dimen.x30, SpannableWidgetEnum.ABSOULTE_SPAN);

        SpannableWidget secondAbsoluteSpanWidget = new SpannableWidget(
                mAgentCaldeTroFeeTextView, mAgentCaldeTroFeeString,
                mAgentCaldeTroFeeStartIndex, mAgentCaldeTroFeeEndIndex,
                R.dimen.x22, SpannableWidgetEnum.ABSOULTE_SPAN);

        SpannableWidget secondForgroundSpan = new SpannableWidget(mAgentCompareTipTextView,
                mAgentCompareTipString, 0, 1, R.color.theme_color,
                SpannableWidgetEnum.FOREGROUND_SPAN);

        // Of the spans built above, only these three are added, so they are the ones applied by
        // generate().
        SpannableWidgetManager mSpannableWidgetManager = new SpannableWidgetManager(getActivity());
        mSpannableWidgetManager.addSpannableWidget(absoluteSpanWidget);
        mSpannableWidgetManager.addSpannableWidget(secondAbsoluteSpanWidget);
        mSpannableWidgetManager.addSpannableWidget(secondForgroundSpan);
        mSpannableWidgetManager.generate();

        //设置服务费框的背景
        caseCaldetroFeeFrame.setBackgroundDrawable(ShapeDrawableFactory.makeRectDrawable(getActivity(), Color.parseColor("#fff3c2bd"), Color.WHITE));

    }

    private void initOther() {
        CityCache cache = new CityCache(getActivity());
        // The row label is the city name followed by the transfer-process description; tapping it
        // opens the city's business-progress page.
        transaction.setText(cache.getCityEntity().getCityName() + getString(R.string.transfer_process_desc));
        transactionLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login made elsewhere pre-fills name and mobile and locks the
        // mobile field, and a logged-out user gets the field editable again.
        if (SysUtils.isUserLogin(context)) {
            UserInfo userInfo = SysUtils.getUserInfo(context);
            nameText.setText(userInfo.getUserName());
            mobileText.setText(userInfo.getUserMobile());
            mobileText.setEnabled(false);
        } else {
            mobileText.setEnabled(true);
        }
        // Clears focus from all three inputs on resume.
        SysUtils.lostFocus(nameText, mobileText, commentText);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setTitle(getString(R.string.broker_title_desc));
    }

    /**
     * The three ids listed here are the only views this method handles; any other id falls through
     * the switch with no action.
     */
    @ClickMethod({R.id.transaction_layout, R.id.subscribe, R.id.free_phone})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.transaction_layout:
                // Records the progress URL as the last page before opening it, so a later
                // subscription reports it as "lastRef".
                mLastPageRef = new CityCache(getActivity())
                        .getCityEntity().getBusinessProgressUrl();
                goWap(new CityCache(getActivity())
                        .getCityEntity().getBusinessProgressUrl());
                StatService.onEvent(context,
                        "housekeeper_go_transaction",
                        getString(R.string.baidu_stat_keeper_go_transaction), 1);
                break;
            case R.id.subscribe:
                SysUtils.lostFocus(nameText, mobileText, commentText);
                String name = nameText.getText().toString();
                String mobile = mobileText.getText().toString();
                String comment = commentText.getText().toString();
                // The request is sent only when validateEmptyWithToast returns true for name and
                // mobile. The comment field is not checked and is sent even when empty.
                if (SysUtils.validateEmptyWithToast(context, new String[]{name, mobile},
                        R.string.name_input_desc, R.string.mobile_input_desc)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("name", name);
                    params.put("mobile", mobile);
                    params.put("comment", comment);
                    // The two references identify the previous page and this agent page, both
                    // built from the city pinyin.
                    params.put("lastRef", mLastPageRef);
                    params.put("curRef", String.format(
                            "app://portal.example/%1$s/resold-house/agent/index",
                            mCityPinYin));
                    // A new map is built for each submission and set on the controller before
                    // requestSubscribe, which reads it.
                    controller.setVolleyParamMap(params);
                    controller.requestSubscribe();
                }
                break;
            case R.id.free_phone:
                SysUtils.call(getActivity(), new CityCache(
                        getActivity()).getCityEntity().get400Tel());
                break;
        }
    }

    /**
     * Opens any URL in SimpleWebViewActivity with the header value "index".
     */
    public void goWap(String url) {
        Intent secondHandRelatedIntent = new Intent(getActivity(),
                SimpleWebViewActivity.class);
        secondHandRelatedIntent.putExtra("extra_header_value",
                "index");
        secondHandRelatedIntent.putExtra("url", url);
        startActivity(secondHandRelatedIntent);
    }

    @Override
    public void notifyVolleyResponse(Boolean result, String serverStatus) {
        // Only a true result shows the success toast and logs the order event; a false result
        // shows nothing here.
        if (result) {
            ToastUtil.showMessage(getString(R.string.order_success_desc));
            StatService.onEvent(context,
                    "order_housekeeper",
                    getString(R.string.baidu_stat_order_housekeeper),
                    1);
        }

    }

}
