/*
 * Offers up to three loan services for the cached city, each shown only if the city supports it.
 * Tapping a visible entry opens SimpleWebViewActivity with that service's URL from the city entity
 * and a matching title.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.caldetro.cache.CityCache;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.view.main.BaseActivity;

/**
 * 金融服务列表页
 */
public class FinancialServiceListActivity extends BaseActivity implements
        View.OnClickListener {

    private CityEntity mCityEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_service);
        // The support flags and loan URLs all come from this city entity, read once in onCreate.
        mCityEntity = new CityCache(this).getCityEntity();
        initView();
    }

    /**
     * 配置金融服务界面UI
     */
    private void initView() {
        setTitle("金融服务");
        setLeftImg(R.drawable.btn_back);
        findViewById(R.id.financial_sfd_layout).setOnClickListener(this);
        findViewById(R.id.financial_cwd_layout).setOnClickListener(this);
        findViewById(R.id.financial_sld_layout).setOnClickListener(this);

        // Each entry shows only if the city supports it. A GONE row receives no clicks, so each
        // URL is used only when its service is supported.
        findViewById(R.id.financial_sfd_layout).setVisibility(
                mCityEntity.isIsSupportDownPayment() ? View.VISIBLE
                        : View.GONE);
        findViewById(R.id.financial_cwd_layout).setVisibility(
                mCityEntity.isIsSupportParkingSport() ? View.VISIBLE
                        : View.GONE);
        findViewById(R.id.financial_sld_layout).setVisibility(
                mCityEntity.isIsSupportRansom() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // One web activity serves all three entries; only the url and title extras differ.
        Intent intent = new Intent(this, SimpleWebViewActivity.class);
        switch (v.getId()) {
        case R.id.financial_sfd_layout:
            // 首付贷
            intent.putExtra("url", mCityEntity.getDownPaymentUrl());
            intent.putExtra("title", "首付贷");
            break;
        case R.id.financial_cwd_layout:
            // 车位贷
            intent.putExtra("url", mCityEntity.getParkingSpotUrl());
            intent.putExtra("title", "车位贷");
            break;
        case R.id.financial_sld_layout:
            // 赎楼贷
            intent.putExtra("url", mCityEntity.getRansomFloorUrl());
            intent.putExtra("title", "赎楼贷");
            break;
        default:
            break;
        }
        startActivity(intent);
    }

}
