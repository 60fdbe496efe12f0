/*
 * Extends NewBuildingCpsPop by adding a centred link text under its bottom content. The link opens
 * SimpleWebViewActivity with the subsidy page URL and a fixed title. Nothing is added when
 * cpsReadUrl is empty or the parent's mBottomContentView is not a ViewGroup, and the popup then
 * behaves exactly like its parent.
 */
package cn.caldetro.view.widget.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.caldetro.util.SysUtils;
import cn.caldetro.view.SimpleWebViewActivity;

/**
 * 领购房补贴(cps)弹框: NewBuildingCpsPop's form and request (add-cps), plus a link to the
 * building's subsidy description page (cpsReadUrl) when it has one.
 */
public class NewBuildingCaldetroSubsidyPop extends NewBuildingCpsPop {

    public NewBuildingCaldetroSubsidyPop(Context context, View view, final String buildingId, final String cpsReadUrl,
                                         String lastPageRef) {
        super(context, view, buildingId, lastPageRef);
        // This runs after super(), whose setup provides mContext and mBottomContentView.
        if (TextUtils.isEmpty(cpsReadUrl) || !(mBottomContentView instanceof ViewGroup)) {
            return;
        }
        TextView readLink = new TextView(mContext);
        readLink.setText("查看补贴说明");
        readLink.setTextColor(Color.parseColor("#3e8ed8"));
        readLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        readLink.setGravity(Gravity.CENTER);
        // 10 dp of padding on every side widens the tap area around the short text.
        int padding = SysUtils.getDpToPx(mContext, 10);
        readLink.setPadding(padding, padding, padding, padding);
        readLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL and title go in as the extras "url" and "title", which is how
                // SimpleWebViewActivity receives them here.
                Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
                intent.putExtra("url", cpsReadUrl);
                intent.putExtra("title", "补贴说明");
                mContext.startActivity(intent);
            }
        });
        ((ViewGroup) mBottomContentView).addView(readLink, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
