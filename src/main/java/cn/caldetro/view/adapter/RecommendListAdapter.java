/*
 * Lists recommendations, each pairing a second-hand house with the broker who sent it, and lets
 * the user give feedback on each one. getView binds the house, broker and call fields. From the
 * house status and isInterested it shows either a result badge or the two feedback buttons. The
 * satisfy button stores its row in pos and opens the shared DictionaryChoiceDialog, and picking an
 * entry calls onItemClick. The unsatisfy button stores pos and opens a confirm dialog. Both paths
 * clone the row into recommend, set the new interest value, fill commentParams and post through
 * commentController. On success, the controller's callback writes recommend back into mList and
 * redraws.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.RecommendCommentController;
import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.entity.BrokerEntity;
import cn.caldetro.entity.RecommendEntity;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.util.DictionaryChoiceDialog;
import cn.caldetro.util.ImageLoadUtils;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.CircularImageView;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.dialog.iosstyle.IOSAlertDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 推荐列表的适配器
 */
public class RecommendListAdapter extends BaseAdapter implements DictionaryChoiceDialog.OnChoiceItemListener {
    private static final String TAG = RecommendListAdapter.class.getSimpleName();
    /**
     * This is the clone built by onItemClick or the confirm handler. The success callback stores
     * it at commentPos, so mList changes only after a successful response.
     */
    private RecommendEntity recommend;

    /**
     * This same map instance is given to commentController once, in the constructor. makeParams
     * clears and refills it in place rather than replacing it, so the reference the controller
     * holds always sees the latest values.
     */
    private HashMap<String, String> commentParams = new HashMap<String, String>();

    private Context mContext;
    private List<RecommendEntity> mList;
    private LayoutInflater mInflater;
    private RecommendCommentController commentController;

    /**
     * This is the shared slot for the last clicked row, -1 until the first click. onItemClick, the
     * confirm button and the success callback all call mList.get(pos), so pos must be set before
     * either dialog opens. A later click overwrites it, so the row being sent is kept in
     * commentPos, and the callback writes to that row when the response arrives.
     */
    private int pos = -1; //用户点击的位置
    private int commentPos = -1;
    /**
     * These are the choices shown in dicDialog, built from R.array.isSeeMyself. onItemClick
     * indexes this list with the position the dialog reports.
     */
    private List<BaseDictionary> isSeeMySelfDics;
    /**
     * Maps an isInterested code to its display text. getView reads it with the row's own code, and
     * both feedback paths read it with "1" or "2".
     */
    private HashMap<String, String> isInterestedMap;

    private Resources res;
    private DictionaryChoiceDialog dicDialog;

    public RecommendListAdapter(Context context, List<RecommendEntity> houses) {
        mContext = context;
        mList = houses;
        mInflater = LayoutInflater.from(context);
        res = mContext.getResources();
        //根据当前用户是否和该经纪人带看给出提示
        isSeeMySelfDics = SysUtils.makeDic(res, R.array.isSeeMyself);
        isInterestedMap = SysUtils.makeDicMap(res, R.array.isInterested);
        // One dialog serves every row. Which row it applies to depends on pos at the moment a
        // choice is made.
        dicDialog = new DictionaryChoiceDialog(context, "对该房源感兴趣", isSeeMySelfDics, 0);
        dicDialog.setListener(this);
        // notifyDataSetChanged repeats this reset on every redraw.
        dicDialog.setChoiceItem(-1);

        // 点评推荐
        commentController = new RecommendCommentController(context, new AbstractVolleyController.IVolleyControllListener<Integer, String>() {
            @Override
            public void notifyVolleyResponse(Integer result, String serverStatus) {
                // Only a result of 0 changes the row. Any other result leaves mList as it was, so
                // the row keeps its buttons for another try. The notifyDataSetChanged call below
                // runs this class's override.
                if (result.intValue() == 0) {
                    CustomerToast.makeText_2(mContext, "反馈推荐成功", Toast.LENGTH_SHORT).show();
                    mList.set(commentPos, recommend);
                    notifyDataSetChanged();
                }
            }
        });
        commentController.setVolleyParamMap(commentParams);
    }

    /**
     * Copies the three fields the feedback request sends. On the unsatisfy path, isSeeMyself is
     * whatever value the clone carried over from the row.
     */
    private void makeParams(RecommendEntity en) {
        commentParams.clear();
        commentParams.put("houseRecommendId", en.getHouseRecommendId());
        commentParams.put("isSeeMyself", en.getIsSeeMyself());
        commentParams.put("isInterested", en.getIsInterested());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given. Every child view below is
        // looked up through ViewHolder.get on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recommend_list_item, null);
        }
        TextView houseNameTV = (TextView) ViewHolder.get(convertView, R.id.houseName);
        CircularImageView userAvatar = (CircularImageView) ViewHolder.get(convertView, R.id.userAvatar);
        TextView landlordCall = (TextView) ViewHolder.get(convertView, R.id.landlordCall);

        TextView recResultTV = (TextView) ViewHolder.get(convertView, R.id.recResult);

        TextView priceTV = (TextView) ViewHolder.get(convertView, R.id.price);

        TextView houseTypeTV = (TextView) ViewHolder.get(convertView, R.id.houseType);
        View houseTypeLayout = ViewHolder.get(convertView, R.id.houseTypeLayout);

        TextView houseAreaTV = (TextView) ViewHolder.get(convertView, R.id.houseArea);
        View houseAreaLayout = ViewHolder.get(convertView, R.id.houseAreaLayout);

        TextView floorTV = (TextView) ViewHolder.get(convertView, R.id.floor);
        View floorLayout = ViewHolder.get(convertView, R.id.floorLayout);

        TextView decorationTV = (TextView) ViewHolder.get(convertView, R.id.decoration);
        View decorationLayout = ViewHolder.get(convertView, R.id.decorationLayout);

        TextView directionTV = (TextView) ViewHolder.get(convertView, R.id.direction);
        TextView addressDescTV = (TextView) ViewHolder.get(convertView, R.id.addressDesc);

        TextView brokerNameTV = (TextView) ViewHolder.get(convertView, R.id.brokerName);
        TextView brokerMobileTV = (TextView) ViewHolder.get(convertView, R.id.brokerMobile);

        TextView recReasonTV = (TextView) ViewHolder.get(convertView, R.id.recReason);
        TextView recTimeTV = (TextView) ViewHolder.get(convertView, R.id.recTime);

        View commentLayout = ViewHolder.get(convertView, R.id.commentLayout);
        TextView satisfyTextView = (TextView) ViewHolder.get(convertView, R.id.satisfyTextView);
        TextView unsatisfyTextView = (TextView) ViewHolder.get(convertView, R.id.unsatisfyTextView);

        RecommendEntity en = mList.get(position);

        BrokerEntity brokerEntity = en.getBrokerEntity();
        SecondhandBuildingEntity houseEntity = en.getSecondEntity();

        // Each optional attribute hides its whole label layout when it is empty. The else branch
        // resets all of them, so a recycled row never shows the previous house's values.
        if (houseEntity != null) {
            houseNameTV.setText(houseEntity.getCommunityName());
            priceTV.setText(houseEntity.getPrice());

            houseTypeTV.setText(houseEntity.getHouseType());
            if (TextUtils.isEmpty(houseEntity.getHouseType())) {
                houseTypeLayout.setVisibility(View.GONE);
            } else {
                houseTypeLayout.setVisibility(View.VISIBLE);
            }

            houseAreaTV.setText(houseEntity.getHouseArea());
            if (TextUtils.isEmpty(houseEntity.getHouseArea())) {
                houseAreaLayout.setVisibility(View.GONE);
            } else {
                houseAreaLayout.setVisibility(View.VISIBLE);
            }

            floorTV.setText(houseEntity.getFloor());
            if (TextUtils.isEmpty(houseEntity.getFloor())) {
                floorLayout.setVisibility(View.GONE);
            } else {
                floorLayout.setVisibility(View.VISIBLE);
            }

            decorationTV.setText(houseEntity.getDecoration());
            if (TextUtils.isEmpty(houseEntity.getDecoration())) {
                decorationLayout.setVisibility(View.GONE);
            } else {
                decorationLayout.setVisibility(View.VISIBLE);
            }

            directionTV.setText(houseEntity.getDirection());
            addressDescTV.setText(en.getAddressDesc());
        } else {
            houseNameTV.setText("");
            priceTV.setText("");
            houseTypeLayout.setVisibility(View.GONE);
            houseAreaLayout.setVisibility(View.GONE);
            floorLayout.setVisibility(View.GONE);
            decorationLayout.setVisibility(View.GONE);
            directionTV.setText("");
            // The address comes from the recommendation itself, so it appears even when there is
            // no house entity.
            addressDescTV.setText(en.getAddressDesc());
        }

        if (brokerEntity != null) {
            ImageLoadUtils.displayImageForNormalUser(brokerEntity.getAvatarUrl(), userAvatar);
            brokerNameTV.setText("顾问·" + brokerEntity.getBrokerName());
            brokerMobileTV.setText(brokerEntity.getBrokerMobile());
            // Dials whatever text the view shows when tapped, which is the broker mobile set just
            // above.
            brokerMobileTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SysUtils.call(mContext, ((TextView) v).getText().toString());

                }
            });

        } else {
            ImageLoadUtils.displayImageForNormalUser(null, userAvatar);
            brokerNameTV.setText("");
            brokerMobileTV.setText("");
            // Removing the listener stops a recycled row from still dialing the previous broker.
            brokerMobileTV.setOnClickListener(null);
        }

        String recommendReason = en.getRecommandReason();   //推荐理由
        String landCallText = en.getLandlordCall();     //楼盘电话

        recReasonTV.setText(recommendReason);
        if (TextUtils.isEmpty(recommendReason)) {
            recReasonTV.setVisibility(View.GONE);
        } else {
            recReasonTV.setVisibility(View.VISIBLE);
        }

        recTimeTV.setText(en.getRecommendTime());


        if (!TextUtils.isEmpty(landCallText)) {
            // The number is kept in the view's tag, so the listener reads this row's value when
            // tapped rather than capturing it.
            landlordCall.setTag(en.getLandlordCall());
            landlordCall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SysUtils.call(mContext, (String) v.getTag());
                }
            });
        } else {
            landlordCall.setTag(null);
            landlordCall.setOnClickListener(null);
        }

        String houseStatusValue = en.getHouseStatusValue(); //下架，已卖出
        String hounseStatus = en.getHouseStatus();
        String isInterested = en.getIsInterested();
        String isInterestedValue = isInterestedMap.get(isInterested);     //是:否
        // A house status of "0" overrides any interest value: the gray badge shows
        // houseStatusValue and the feedback layout is hidden. Otherwise, "1" shows a green badge
        // and "2" a red one, each with text from isInterestedMap. Any other interest value,
        // including null, shows the two enabled feedback buttons.
        if ("0".equals(hounseStatus)) {
            commentLayout.setVisibility(View.GONE);
            recResultTV.setVisibility(View.VISIBLE);
            recResultTV.setBackgroundResource(R.drawable.bg_round_gray1);
            recResultTV.setText(houseStatusValue);
            recResultTV.setTextColor(res.getColor(R.color.gray1));
        } else {
            if ("1".equals(isInterested)) {
                commentLayout.setVisibility(View.GONE);
                recResultTV.setVisibility(View.VISIBLE);
                recResultTV.setBackgroundResource(R.drawable.bg_round_green);
                recResultTV.setText(isInterestedValue);
                recResultTV.setTextColor(res.getColor(R.color.green1));
                //不可点击
                setCommentEnable(false, satisfyTextView, unsatisfyTextView);
            } else if ("2".equals(isInterested)) {
                commentLayout.setVisibility(View.GONE);
                recResultTV.setVisibility(View.VISIBLE);
                recResultTV.setBackgroundResource(R.drawable.bg_round_red);
                recResultTV.setText(isInterestedValue);
                recResultTV.setTextColor(res.getColor(R.color.red_title));
                //不可点击
                setCommentEnable(false, satisfyTextView, unsatisfyTextView);
            } else {
                recResultTV.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                //没有感兴趣或不感兴趣时
                setCommentEnable(true, satisfyTextView, unsatisfyTextView);
            }
        }


        // These listeners are reinstalled on every bind so that each captures this row's position.
        // Android delivers clicks only to enabled views, so they fire only after
        // setCommentEnable(true).
        satisfyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("#satisfyTextView");
                pos = position; //记录用户点击的位置
                dicDialog.show();
            }
        });

        unsatisfyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("#unsatisfyTextView");
                pos = position; //记录用户点击的位置
                showUnsatisfyDialog();
            }
        });

        // Passing mList lets the last row hide its bottom spacer and divider.
        hideBottomLine(position, convertView, mList);
        return convertView;
    }

    /**
     * The else branch restores both views, which is needed when a row that was last is recycled
     * into a middle position.
     */
    private void hideBottomLine(final int position, View convertView, List list) {
        //隐藏最后一个底部分割线和间隔
        if (position == list.size() - 1) {
            convertView.findViewById(R.id.itemBottomContent).setVisibility(View.GONE);
            convertView.findViewById(R.id.itemBottomLine2).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.itemBottomContent).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.itemBottomLine2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables or disables both buttons together. Enabled shows white text on the green and red
     * backgrounds; disabled shows gray text on gray for both.
     */
    private void setCommentEnable(boolean isEnable, TextView satisfyTextView, TextView unsatisfyTextView) {
        satisfyTextView.setEnabled(isEnable);
        unsatisfyTextView.setEnabled(isEnable);

        if (isEnable) {
            satisfyTextView.setTextColor(res.getColor(R.color.white));
            satisfyTextView.setBackgroundResource(R.drawable.btn_rec_green);

            unsatisfyTextView.setTextColor(res.getColor(R.color.white));
            unsatisfyTextView.setBackgroundResource(R.drawable.btn_rec_red);
        } else {
            satisfyTextView.setTextColor(res.getColor(R.color.gray3));
            satisfyTextView.setBackgroundResource(R.drawable.btn_rec_gray);

            unsatisfyTextView.setTextColor(res.getColor(R.color.gray3));
            unsatisfyTextView.setBackgroundResource(R.drawable.btn_rec_gray);
        }
    }


    /**
     * dicDialog calls this with the index of the chosen isSeeMyself entry; the type argument is
     * not read. Example: tapping satisfy on row 3 sets pos to 3, and choosing entry 1 sends
     * isSeeMySelfDics[1].key with isInterested "1". On success, mList[3] becomes the clone and the
     * row shows the green badge.
     */
    @Override
    public void onItemClick(int position, int type) {
        BaseDictionary dic = isSeeMySelfDics.get(position);
        RecommendEntity listItem = mList.get(pos);
        try {
            // The new values are set on a clone, so the visible row keeps its current fields until
            // the server answers.
            recommend = (RecommendEntity) listItem.clone();
            recommend.setHouseRecommendId(listItem.getHouseRecommendId());
            recommend.setIsSeeMyself(dic.key);
            recommend.setIsSeeMyselfValue(dic.value);

            recommend.setIsInterested("1");//是否对该房源感兴趣，1-是，2-否
            recommend.setIsInterestedValue(isInterestedMap.get("1"));

            // pos is copied before posting, so the success callback writes to this row even if
            // another row is clicked in the meantime.
            commentPos = pos;
            makeParams(recommend);
            commentController.postVolleyRequest();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新界面不自动弹出对话框
     */
    @Override
    public void notifyDataSetChanged() {
        // Every redraw resets the dialog's choice to -1, including the redraw in the success
        // callback. The constructor starts from the same value.
        super.notifyDataSetChanged();
        try {
            dicDialog.setChoiceItem(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the user to confirm the unsatisfied feedback. The negative button's listener is empty,
     * so cancelling sends nothing.
     */
    private void showUnsatisfyDialog() {
        new IOSAlertDialog(mContext).builder()
                .setTitle(mContext.getString(R.string.setting_dialog_tips))
                .setMsg("您是否对该房源不感兴趣？")
                .setNegativeButton(mContext.getString(R.string.setting_dialog_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                .setPositiveButton(mContext.getString(R.string.setting_dialog_sure),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // pos is read when the user confirms, not when the dialog opens,
                                // so it refers to the last feedback button clicked. The steps
                                // match onItemClick, except that isInterested is set to "2" and
                                // isSeeMyself is left as the row had it.
                                RecommendEntity listItem = mList.get(pos);
                                try {
                                    recommend = (RecommendEntity) listItem.clone();
                                    recommend.setHouseRecommendId(listItem.getHouseRecommendId());
                                    recommend.setIsInterested("2");//是否对该房源感兴趣，1-是，2-否
                                    recommend.setIsInterestedValue(isInterestedMap.get("2"));
                                    commentPos = pos;
                                    makeParams(recommend);
                                    commentController.postVolleyRequest();
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
    }
}
