/*
 * Form screen where a user picks a transfer-agent type and an area, enters a community name and a
 * phone number, and submits them, with a fee comparison shown above the form. AnnotationHelper
 * binds the annotated fields to views in onCreateView. onActivityCreated then builds the choice
 * dialogs, the banner and the highlighted price texts, all from the current city in CityCache.
 * Choices come back through onItemClick into mType and mArea, onClick validates them and posts
 * them with TransferAgentController, and notifyVolleyResponse resets the form through initData. A
 * logged-in user gets their stored mobile number, locked, and needs no verification code.
 */
package cn.caldetro.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetro.cache.CityCache;
import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.TransferAgentController;
import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.util.DictionaryChoiceDialog;
import cn.caldetro.util.GetValidateCodeUtils;
import cn.caldetro.util.ShapeDrawableFactory;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.annotation.AnnotationHelper;
import cn.caldetro.util.annotation.ClickMethod;
import cn.caldetro.util.annotation.ContentWidget;
import cn.caldetro.util.textspan.SpannableWidget;
import cn.caldetro.util.textspan.SpannableWidgetEnum;
import cn.caldetro.util.textspan.SpannableWidgetManager;
import cn.caldetro.view.main.BaseFragment;
import cn.caldetro.view.widget.PosterView;
import cn.caldetro.view.widget.ValidateCodeTextView;
import cn.caldetro.view.widget.dialog.CustomerToast;

import java.util.HashMap;
import java.util.List;

public class TransferAgentFragment extends BaseFragment implements View.OnClickListener,
    DictionaryChoiceDialog.OnChoiceItemListener, AbstractVolleyController.IVolleyControllListener<String, String> {

  /**
   * Kept across onCreateView calls so the same inflated tree and its filled-in texts are reused.
   */
  private View mRootView;

  @ContentWidget ( id = R.id.agent_send_code ) private ValidateCodeTextView mSendVerifyCodeView;

  @ContentWidget ( id = R.id.agent_type_content ) private TextView mTypeView;
  @ContentWidget ( id = R.id.agent_area_content ) private TextView mAreaView;

  @ContentWidget ( id = R.id.agent_name_content ) private EditText mNameView;
  @ContentWidget ( id = R.id.agent_phone_content ) private EditText mPhoneView;
  @ContentWidget ( id = R.id.agent_code_content ) private EditText mVerifyCodeView;

  private DictionaryChoiceDialog mTypeDialog, mAreaDialog;

  /**
   * Keys of the current choices, not display texts. mArea stays null until an area is picked, and
   * the commit check rejects it while it is null.
   */
  private String mType, mArea;

  @ContentWidget ( id = R.id.agent_poster_view ) private PosterView mPosterView;
  @ContentWidget ( id = R.id.agent_free_phone ) private TextView freePhone;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    if (mRootView == null) {
      mRootView = inflater.inflate(R.layout.transfer_agent, null);
    }

    // A view can have only one parent, so the reused root is detached from its old container
    // before it is returned.
    ViewGroup parent = (ViewGroup) mRootView.getParent();

    if (parent != null) {
      parent.removeView(mRootView);
    }

    // Injection must run before onActivityCreated, because every init method there uses the
    // annotated fields.
    AnnotationHelper annotationHelper = new AnnotationHelper();
    annotationHelper.injectViewObject(this, mRootView);
    return mRootView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setTitle(getString(R.string.transfer_agent_title));
    // The manager must exist before initView, which adds its span widgets to it.
    mSpannableWidgetManager = new SpannableWidgetManager(getActivity());
    initForm();
    initBanner();
    initView();
  }

  private void initForm() {
    List<BaseDictionary> list = SysUtils.makeDic(getResources(), R.array.transfer_agent_type);
    // 将value中的$替换为城市服务价格
    CityCache cityCache = new CityCache(getActivity());
    CityEntity cityEntity = cityCache.getCityEntity();
    for (BaseDictionary base : list) {
      // Each "$" in a type label becomes the city's service price. For example, with a price of
      // 2000, a label "$ plan" becomes "2000 plan".
      if (base.value.contains("$")) base.value = base.value.replace("$", cityEntity.getCityServicePrice() + "");
    }
    // Dialog id 0 marks the type dialog, and onItemClick uses that id to tell the two dialogs
    // apart.
    mTypeDialog = new DictionaryChoiceDialog(context, getString(R.string.choose_type_tip), list, 0);
    mTypeDialog.setListener(this);
    mTypeDialog.setChoiceItem(0);
    HouseFilterDao userFollowDao = new HouseFilterDao(getActivity());
    List<BaseDictionary> areas = userFollowDao.findAll("house_secondhand", "area");

    // Dialog id 2 marks the area dialog. Its list comes from stored second-hand house area filters
    // after SysUtils.rejectDefaultDic.
    mAreaDialog = new DictionaryChoiceDialog(getActivity(), getString(R.string.choose_area_tip),
        SysUtils.rejectDefaultDic(areas), 2);
    mAreaDialog.setListener(this);
    mAreaDialog.setChoiceItem(-1);
    cn.caldetro.cache.CityCache citycache = new cn.caldetro.cache.CityCache(getActivity());
    freePhone.setText(getString(R.string.free_ask_agent) + citycache.getCityEntity().get400Tel());
    initValidate();
    // Shown at first, and initData later hides it for logged-in users.
    findViewById(R.id.agent_code_layout).setVisibility(View.VISIBLE);
  }

  private void initBanner() {
    mPosterView.setDataForDrawableArray(null, true, 3, 0, R.drawable.transfer_agent_banner_0,
        R.drawable.transfer_agent_banner_1);
  }

  private void initValidate() {
    mSendVerifyCodeView.setMobileEdit(mPhoneView);
    // The counter view asks isStartCount before it starts counting, so an empty or malformed phone
    // number stops the countdown and the code request alike.
    mSendVerifyCodeView.setIOnNumberRefreshListener(new ValidateCodeTextView.IOnNumberRefreshListener() {

      @Override public void notifyNumberRefresh(int numberCounter) {

      }

      @Override public void notifyNumberCountStart() {
        // The string "3" is passed as the code-request type, the same value sendVerifyCode uses.
        GetValidateCodeUtils getValidateCodeUtils = new GetValidateCodeUtils(context, mPhoneView.getText().toString(), "3");
        getValidateCodeUtils.startSessionRequest();
      }

      @Override public void notifyNumberCountEnd() {

      }

      @Override public boolean isStartCount() {
        return validatePhoneNumber(mPhoneView);
      }
    });
  }

  /**
   * Start and end offsets of the highlighted part of each span text, set by initSpanResource
   * before initView reads them.
   */
  private int mAgentCompareCaseStartIndex, mAgentCompareCaseEndIndex;

  private int mAgentTraditionFeeStartIndex, mAgentTraditionFeeEndIndex;

  private int mAgentCaldeTroFeeStartIndex, mAgentCaldeTroFeeEndIndex;

  private int mAgentCompareTipStartIndex, mAgentCompareTipEndIndex;

  private int mAgentCommitTipStartIndex, mAgentCommitTipEndIndex;

  private String mAgentCompareCaseString;

  private String mAgentTraditionFeeString;

  private String mAgentCaldeTroFeeString;

  private String mAgentCompareTipString;

  private String mAgentCommitTipString;

  @ContentWidget ( id = R.id.agent_compare_case ) private TextView mAgentComapreCaseTextView;
  @ContentWidget ( id = R.id.agent_service_price_des ) private TextView mAgentServicePriceDescTextView;
  @ContentWidget ( id = R.id.agent_service_price ) private TextView mAgentServicePriceTextView;
  @ContentWidget ( id = R.id.agent_tradition_fee ) private TextView mAgentTraditionFeeTextView = null;
  @ContentWidget ( id = R.id.agent_caldetro_fee ) private TextView mAgentCaldeTroFeeTextView = null;
  @ContentWidget ( id = R.id.agent_compare_tip ) private TextView mAgentCompareTipTextView = null;
  @ContentWidget ( id = R.id.agent_commit_tip ) private TextView mAgentCommitTipTextView;

  private SpannableWidgetManager mSpannableWidgetManager = null;

  private void initView() {
    initSpanResource();

    Resources resources = getResources();
    CityCache cityCache = new CityCache(getActivity());
    CityEntity cityEntity = cityCache.getCityEntity();

    // Color spans take a color resource and size spans take a dimension resource, chosen by the
    // SpannableWidgetEnum value.
    SpannableWidget compareCaseSpanWidget =
        new SpannableWidget(mAgentComapreCaseTextView, mAgentCompareCaseString, mAgentCompareCaseStartIndex,
            mAgentCompareCaseEndIndex, R.color.theme_color, SpannableWidgetEnum.FOREGROUND_SPAN);

    SpannableWidget traditionFeeSpanWidget =
        new SpannableWidget(mAgentTraditionFeeTextView, mAgentTraditionFeeString, mAgentTraditionFeeStartIndex,
            mAgentTraditionFeeEndIndex, R.dimen.x30, SpannableWidgetEnum.ABSOULTE_SPAN);

    SpannableWidget caldeTroFeeSpanWidget =
        new SpannableWidget(mAgentCaldeTroFeeTextView, mAgentCaldeTroFeeString, mAgentCaldeTroFeeStartIndex, mAgentCaldeTroFeeEndIndex,
            R.dimen.x30, SpannableWidgetEnum.ABSOULTE_SPAN);

    SpannableWidget compareTipSpanWidget =
        new SpannableWidget(mAgentCompareTipTextView, mAgentCompareTipString, mAgentCompareTipStartIndex,
            mAgentCompareTipEndIndex, R.color.theme_color, SpannableWidgetEnum.FOREGROUND_SPAN);

    SpannableWidget agentCommitTipSpanWidget =
        new SpannableWidget(mAgentCommitTipTextView, mAgentCommitTipString, mAgentCommitTipStartIndex, mAgentCommitTipEndIndex,
            R.color.theme_color, SpannableWidgetEnum.FOREGROUND_SPAN);

    mSpannableWidgetManager.addSpannableWidget(agentCommitTipSpanWidget);

    mSpannableWidgetManager.addSpannableWidget(compareCaseSpanWidget);
    mSpannableWidgetManager.addSpannableWidget(traditionFeeSpanWidget);
    mSpannableWidgetManager.addSpannableWidget(caldeTroFeeSpanWidget);
    mSpannableWidgetManager.addSpannableWidget(compareTipSpanWidget);

    // Runs after all five widgets are added, so each text view receives its styled text here.
    mSpannableWidgetManager.generate();

    mAgentServicePriceDescTextView.setText(String.format(getString(R.string.caldetro_service_desc_one),
        cityEntity.getCityServicePrice()));
    mAgentServicePriceTextView.setText(String.format(getString(R.string.caldetro_service_desc_second),
        cityEntity.getCityServicePrice()));

    findViewById(R.id.agent_tradition_layout).setBackgroundDrawable(
        ShapeDrawableFactory.makeRectDrawable(getActivity(), Color.parseColor("#a5a5a5")));

    findViewById(R.id.agent_caldetro_layout).setBackgroundDrawable(
        ShapeDrawableFactory.makeRectDrawable(getActivity(), resources.getColor(R.color.theme_color)));

    // The Handler is tied to the looper of the thread that calls initView, so initData runs there
    // about 100 ms later.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        initData();
      }
    }, 100L);
  }

  /**
   * Resets the form to its starting state. It is also called after a successful submission.
   */
  private void initData() {
    if (mTypeDialog != null) {
      // The type text and key are read from the dialog's current choice before the dialog is set
      // back to item 0 further down.
      mTypeView.setText(mTypeDialog.getChoiceValue());
      mType = mTypeDialog.getChoiceKey();
    }
    mAreaView.setText(getString(R.string.choose_house_area_tip));
    mArea = null;
    mNameView.setText("");
    mPhoneView.setText("");
    mVerifyCodeView.setText("");
    mAreaDialog.setChoiceItem(-1);
    mTypeDialog.setChoiceItem(0);
    // Logged-in users get their stored mobile number, locked, and the code row is hidden, since
    // the commit check skips the code for them.
    if (SysUtils.isUserLogin(getActivity())) {
      mPhoneView.setText(SysUtils.getUserInfo(getActivity()).getUserMobile());
      mPhoneView.setEnabled(false);
      findViewById(R.id.agent_code_layout).setVisibility(View.GONE);
    } else {
      mPhoneView.setEnabled(true);
      findViewById(R.id.agent_code_layout).setVisibility(View.VISIBLE);
    }
    mRootView.invalidate();
  }

  /**
   * AnnotationHelper is expected to route clicks on these ids here, and each case below must match
   * one of them.
   */
  @ClickMethod ( { R.id.agent_type_layout, R.id.agent_area_layout, R.id.agent_send_code, R.id.agent_commit,
      R.id.agent_free_phone_call } ) @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.agent_type_layout:
        mTypeDialog.show();
        break;
      case R.id.agent_area_layout:
        mAreaDialog.show();
        break;
      case R.id.agent_send_code:
        sendVerifyCode();
        break;
      case R.id.agent_commit:

        String name = mNameView.getText().toString().trim();
        String phone = mPhoneView.getText().toString().trim();
        String code = mVerifyCodeView.getText().toString().trim();

        // Values and message ids are paired by position, so the first empty value shows its
        // matching tip. A false result stops the submission.
        if (!SysUtils.validateEmptyWithToast(context, new String[] { mType, mArea, name, phone },
            R.string.choose_type_tip, R.string.choose_zone_tip, R.string.input_community_tip, R.string.input_mobile_tip)) {
          break;
        }
        if (!SysUtils.isUserLogin(getActivity())) {
          // Only users who are not logged in must enter a code, but the code field is sent either
          // way, even when empty.
          if (TextUtils.isEmpty(code)) {
            SysUtils.showToast(getActivity(), getString(R.string.input_valid_mobile_code));
            break;
          }
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("transferAgentType", mType);
        params.put("areaCode", mArea);
        params.put("communityName", name);
        params.put("mobile", phone);
        params.put("code", code);

        TransferAgentController controller = new TransferAgentController(getActivity(), params, this);
        // The response comes back to notifyVolleyResponse, because this fragment is passed as the
        // listener.
        controller.postRequest(true);

        break;

      case R.id.agent_free_phone_call:

        CityCache cache = new CityCache(getActivity());
        CityEntity cityEntity = cache.getCityEntity();
        SysUtils.call(getActivity(), cityEntity.get400Tel());
        break;
    }
  }

  private void sendVerifyCode() {
    String mobile = mPhoneView.getText().toString().trim();
    if (validatePhoneNumber(mPhoneView)) {
      // The send view stays unclickable after a request, so repeated taps cannot send more codes.
      mSendVerifyCodeView.setClickable(false);
      mVerifyCodeView.requestFocus();
      GetValidateCodeUtils getValidateCodeUtils = new GetValidateCodeUtils(getActivity(), mobile, "3");
      getValidateCodeUtils.startSessionRequest();
    }
  }

  /**
   * The itemId is the id given to each dialog in initForm: 0 for type and 2 for area. Any other id
   * is ignored.
   */
  @Override public void onItemClick(int position, int itemId) {
    if (itemId == 0) {
      mTypeView.setText(mTypeDialog.getChoiceValue());
      mType = mTypeDialog.getChoiceKey();
    } else if (itemId == 2) {
      mAreaView.setText(mAreaDialog.getChoiceValue());
      mArea = mAreaDialog.getChoiceKey();
    }
  }

  @Override public void notifyVolleyResponse(String result, String serverStatus) {
    // The countdown is stopped only for users who are not logged in, since only they see the code
    // row.
    if (getActivity() != null && !SysUtils.isUserLogin(getActivity())) {
      mSendVerifyCodeView.cancel();
    }

    // A non-null server status counts as success and clears the form, unless the screen was left.
    if (serverStatus != null && getActivity() != null) {
      SysUtils.showToast(getActivity(), getString(R.string.order_success_tip));
      initData();
    }
  }

  /**
   * Builds the five span texts and their highlight ranges from the current city's prices.
   */
  public void initSpanResource() {
    CityCache cityCache = new CityCache(getActivity());
    CityEntity cityEntity = cityCache.getCityEntity();

    String preAgentCompareCaseString =
        String.format(getString(R.string.agent_comparecase_one), cityEntity.getServiceExampleSavePrice());

    String tailAgentCompareCaseString =
        String.format(getString(R.string.agent_comparecase_two), cityEntity.getServiceExampleTotalPrice());

    // The second template comes first. The highlight starts where the first template's text begins
    // and stops 3 characters before the end. For example, with a 10-character first part and an
    // 8-character second part, characters 10 to 15 are highlighted.
    mAgentCompareCaseString = tailAgentCompareCaseString + preAgentCompareCaseString;
    mAgentCompareCaseStartIndex = tailAgentCompareCaseString.length();
    mAgentCompareCaseEndIndex = mAgentCompareCaseString.length() - 3;

    mAgentTraditionFeeString =
        String.format(getString(R.string.agent_tradition_fee_one), cityEntity.getAgencyServicePrice());
    // Only the last character is sized. For example, a 12-character text gets the range 11 to 12.
    mAgentTraditionFeeStartIndex = mAgentTraditionFeeString.length() - 1;
    mAgentTraditionFeeEndIndex = mAgentTraditionFeeString.length();

    mAgentCaldeTroFeeString = String.format(getString(R.string.agent_caldetro_fee_one), cityEntity.getCityServicePrice());
    mAgentCaldeTroFeeStartIndex = mAgentCaldeTroFeeString.length() - 1;
    mAgentCaldeTroFeeEndIndex = mAgentCaldeTroFeeString.length();

    mAgentCompareTipString = String.format(getString(R.string.agent_compare_tip), cityEntity.getServiceExampleTotalPrice());
    // Only the first character is colored, and the commit tip below uses the same range.
    mAgentCompareTipStartIndex = 0;
    mAgentCompareTipEndIndex = 1;

    mAgentCommitTipString = getString(R.string.agent_commit_tip);
    mAgentCommitTipStartIndex = 0;
    mAgentCommitTipEndIndex = 1;

  }

  /**
   * Returns true only for a non-empty number that passes SysUtils.isPhoneNum. Otherwise it shows
   * the matching tip and moves focus back to the field.
   */
  @SuppressWarnings ( "deprecation" ) public boolean validatePhoneNumber(EditText phoneWidget) {
    boolean isValidate = false;
    String mobile = phoneWidget.getText().toString().trim();

    if (TextUtils.isEmpty(mobile)) {
      CustomerToast.makeText_2(getActivity(), getString(R.string.input_mobile_tip), Toast.LENGTH_SHORT).show();
      phoneWidget.requestFocus();
    } else if (!SysUtils.isPhoneNum(mobile)) {
      CustomerToast.makeText_2(getActivity(), getString(R.string.input_valid_mobile_tip), Toast.LENGTH_SHORT).show();
      phoneWidget.requestFocus();
    } else {
      isValidate = true;
    }
    return isValidate;
  }

}
