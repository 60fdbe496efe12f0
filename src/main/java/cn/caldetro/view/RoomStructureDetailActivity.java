/*
 * Shows the details of one house type. It reads the chosen entity and the building name from the
 * launching intent, sets up a pull-to-zoom header with a placeholder cover, then posts the
 * entity's id to the server. onVolleyResponseSuccess fills the text views from the "data" object,
 * loads the cover URL and draws it fitted and centered into a bitmap the size of the header,
 * colors the sale-status badge, and rebuilds the feature tags as labels in a flow layout. The
 * photoView field is shared: the response handler sets its URL, and a tap on the cover opens it
 * full screen.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.entity.LabelEntity;
import cn.caldetro.entity.RoomStructureEntity;
import cn.caldetro.util.ShapeDrawableFactory;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.flowlayout.FlowLayout;
import cn.caldetro.view.widget.flowlayout.FlowLayoutController;
import cn.caldetro.view.widget.flowlayout.FlowLayoutOperationListener;
import cn.caldetro.view.widget.pullzoom.PullToZoomScrollViewEx;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.ArrayList;

/**
 * 户型详情
 * 
 * @file RoomStructureDetailActivity.java
 */
public class RoomStructureDetailActivity extends BaseActivity implements VolleyEncapsulation.IVolleyEncapsulationListener {

    /**
     * Intent extra key under which the list screen passes the Serializable RoomStructureEntity;
     * resolveIntent reads it back.
     */
    public static final String EXTRA_HOUSETYPE_ENTITY = "extra_housetype_entity";

    private ImageView coverImage = null;
    private TextView structureName = null;
    private TextView sellState = null;
    private TextView constructionArea = null;
    private TextView innerArea = null;
    private TextView minFirstPay = null;
    private TextView sellBuilding = null;
    private TextView sharedHouseArea = null;
    private TextView houseTypeDesc = null;

    private FlowLayout roomstructureLabel;// 户型特征

    private String buildingName;

    /**
     * Comes from the intent. Its id drives the request and its name titles the photo viewer, while
     * the response writes the sale state and color back into it.
     */
    private RoomStructureEntity entity;

    private PullToZoomScrollViewEx scrollViewEx;

    private VolleySocketEncapsulation mSocketEncapsulation;

    private VolleyEncapsulation mEncapsulation;

    /**
     * The cover handed to the viewer on click. Each successful response replaces it with a fresh
     * instance holding the cover URL; until then it is the empty one created in
     * initViewComponents.
     */
    private PhotoViewActivity.PhotoViewEntity photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.roomstructure_detail);
        setLeftImg(R.drawable.btn_back);

        // The order matters: requestServer reads entity, so resolveIntent must come first.
        // initHead detaches coverImage and gives it to the zoom view before initViewComponents
        // attaches the click listener.
        resolveIntent();
        initHead();
        initViewComponents();
        requestServer();
    }

    private void resolveIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            entity = (RoomStructureEntity) intent.getSerializableExtra(EXTRA_HOUSETYPE_ENTITY);
            buildingName = intent.getStringExtra("building_name");
            // If the extra is missing, buildingName is null and the title reads "null·户型".
            setTitle(buildingName + "·户型");
        }
    }

    private void initHead() {
        scrollViewEx = (PullToZoomScrollViewEx) findViewById(R.id.room_structure_zoom);
        // The header spans the full width; its height y550 is also used for the placeholder and
        // for the cover canvas.
        scrollViewEx.setHeaderViewSize(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.y550));

        coverImage = (ImageView) findViewById(R.id.coverImage);
        // The placeholder is stretched without filtering to the window width by the y550 header
        // height, so the header shows something while the cover loads. The decoded source is
        // recycled right after scaling because only the scaled copy is kept.
        Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_empty);
        Bitmap bitmap = Bitmap.createScaledBitmap(b1, SysUtils.getWindowWidth(RoomStructureDetailActivity.this),
                getResources().getDimensionPixelSize(R.dimen.y550), false);
        b1.recycle();
        coverImage.setImageBitmap(bitmap);
        // The image is taken out of its layout parent because the zoom view hosts it, and a view
        // can have only one parent.
        ViewGroup viewParent = (ViewGroup) coverImage.getParent();
        viewParent.removeView(coverImage);

        scrollViewEx.setZoomView(coverImage);
        scrollViewEx.setParallax(false);
        scrollViewEx.setZoomEnabled(true);

    }

    public void initViewComponents() {
        photoView = new PhotoViewActivity.PhotoViewEntity();
        structureName = (TextView) findViewById(R.id.structureName);
        sellState = (TextView) findViewById(R.id.sell_state);
        constructionArea = (TextView) findViewById(R.id.constructionArea);
        innerArea = (TextView) findViewById(R.id.innerArea);
        minFirstPay = (TextView) findViewById(R.id.minFirstPay);
        sellBuilding = (TextView) findViewById(R.id.sellBuilding);
        sharedHouseArea = (TextView) findViewById(R.id.sharedHouseArea);
        houseTypeDesc = (TextView) findViewById(R.id.houseTypeDesc);

        roomstructureLabel = (FlowLayout) findViewById(R.id.roomstructure_label);

        coverImage = (ImageView) findViewById(R.id.coverImage);
        coverImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RoomStructureDetailActivity.this, PhotoViewActivity.class);
                intent.putExtra("entity", photoView);
                intent.putExtra("title", entity.getRoomStructureName());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonobject, int requestType) {
        // Logs the whole response to standard output.
        System.out.println("#jsonobject:" + jsonobject.toJSONString());
        JSONObject dataJsonObject = jsonobject.getJSONObject("data");
        // A response without a "data" object leaves every field as it was.
        if (dataJsonObject == null) {
            return;
        }
        photoView = new PhotoViewActivity.PhotoViewEntity();
        structureName.setText(dataJsonObject.getString("name"));
        photoView.url = dataJsonObject.getString("cover");
        photoView.photoType = PhotoViewActivity.PhotoViewEntity.PhotoType.URL.ordinal();
        ImageLoader.getInstance().loadImage(photoView.url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Fits the downloaded image inside a canvas of coverImage's current width by the
                // y550 height, keeping its aspect ratio and centering it, so the spare strips stay
                // transparent. Example: with a 1080 by 550 canvas (ratio 1.96) and an 800 by 600
                // source (ratio 1.33), the canvas ratio is not smaller, so height rules. radio is
                // 550/600, about 0.917, the scaled size is 733 by 550, and it is drawn at x =
                // 173.5, y = 0.
                if (bitmap != null) {
                    float radio = 0.0F;
                    Bitmap newMap = null;
                    Bitmap tempBitmap = null;
                    // 缩放后的图片尺寸
                    int dstwidth;
                    int dstheight;
                    // 源图片尺寸
                    int srcwidth = bitmap.getWidth();
                    int srcheight = bitmap.getHeight();
                    float canvasHeight = getResources().getDimensionPixelSize(R.dimen.y550); // 画布高度
                    float canvasWidth = coverImage.getWidth(); // 画布宽度

                    float canvasRadio = 1.0f * canvasWidth / canvasHeight;
                    float srcRadio = srcwidth * 1.0f / srcheight;

                    // A source that is proportionally wider than the canvas is scaled to the
                    // canvas width. For example, 2000 by 500 (ratio 4) gives radio 0.54 and a 1080
                    // by 270 image drawn 140 pixels down.
                    if (canvasRadio < srcRadio) {
                        // 以画布宽度为基准对源图片适当的等比缩放
                        radio = canvasWidth / srcwidth;
                        // 缩放后的尺寸
                        dstwidth = (int) canvasWidth;
                        dstheight = (int) (srcheight * radio);
                    } else {
                        // 以画布高度为基准对源图片适当的等比缩放
                        radio = canvasHeight / srcheight;
                        // 缩放后的尺寸
                        dstwidth = (int) (srcwidth * radio);
                        dstheight = (int) canvasHeight;
                    }
                    // A new ARGB_8888 bitmap starts fully transparent, so the margins left around
                    // the scaled image show through.
                    newMap = Bitmap.createBitmap((int) canvasWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);
                    tempBitmap = Bitmap.createScaledBitmap(bitmap, dstwidth, dstheight, false);
                    Canvas canvas = new Canvas(newMap);
                    // 在画布中居中绘制缩放后的图片
                    canvas.drawBitmap(tempBitmap, (canvasWidth - dstwidth) / 2.0F, (canvasHeight - dstheight) / 2.0F, null);
                    canvas.save(Canvas.ALL_SAVE_FLAG);
                    canvas.restore();
                    coverImage.setImageBitmap(newMap);
                    // Once newMap is on the view, the downloaded bitmap and the scaled copy are
                    // recycled, and only newMap stays referenced.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (tempBitmap != null && !tempBitmap.isRecycled()) {
                        tempBitmap.recycle();
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // The sale state name and color are first stored on entity, and the badge is then filled
        // from it.
        JSONObject state = dataJsonObject.getJSONObject("salesStatus");
        entity.setRoomSellState(state.getString("name"));
        entity.setRoomSellStateColor(state.getString("color"));
        sellState.setText(entity.getRoomSellState());
        int color;
        // Any exception while parsing the color string, such as from a malformed or missing value,
        // falls back to the fixed blue. The chosen color then tints both the badge's rectangle
        // background and its text.
        try {
            color = Color.parseColor(entity.getRoomSellStateColor());
        } catch (Exception e) {
            e.printStackTrace();
            color = Color.parseColor("#4595f8");
        }

        sellState.setBackgroundDrawable(ShapeDrawableFactory.makeRectDrawable(this, color));
        // The badge gets x8 padding on the left and right and y3 on the top and bottom.
        int dimen8 = getResources().getDimensionPixelSize(R.dimen.x8);
        int d3 = getResources().getDimensionPixelSize(R.dimen.y3);
        sellState.setPadding(dimen8, d3, dimen8, d3);
        sellState.setTextColor(color);

        constructionArea.setText(dataJsonObject.getString("buildingArea"));
        innerArea.setText(dataJsonObject.getString("insideArea"));
        minFirstPay.setText(dataJsonObject.getString("firstPayStart"));
        sellBuilding.setText(dataJsonObject.getString("block"));
        sharedHouseArea.setText(dataJsonObject.getString("publicSharedArea"));
        houseTypeDesc.setText(dataJsonObject.getString("houseTypeDesc"));
        // Collects the "name" of each object in the "feature" array. A missing array counts as
        // zero features, which hides the flow layout, though resetLabelLayout still runs with the
        // empty list.
        ArrayList<String> featureList = new ArrayList<String>();
        JSONArray featureArray = dataJsonObject.getJSONArray("feature");
        int size = 0;
        if (featureArray != null) {
            size = featureArray.size();
        }
        for (int i = 0; i < size; i++) {
            featureList.add(featureArray.getJSONObject(i).getString("name"));
        }
        if (featureList.size() > 0) {
            roomstructureLabel.setVisibility(View.VISIBLE);
        } else {
            roomstructureLabel.setVisibility(View.GONE);
        }
        resetLabelLayout(featureList, roomstructureLabel);

    }

    public void requestServer() {
        // Sends the single parameter houseTypeId by POST. The result arrives in
        // onVolleyResponseSuccess through the listener set here.
        mSocketEncapsulation = new VolleySocketEncapsulation("http://portal.api.example/api/tiger/new-house/building/get-house-type-detail", true);
        mSocketEncapsulation.putSingleData("houseTypeId", entity.getRoomStructureId());
        mEncapsulation = new VolleyEncapsulation(RoomStructureDetailActivity.this, mSocketEncapsulation, Request.Method.POST);
        mEncapsulation.setIVolleyEncapsulationListener(this);
        mEncapsulation.postVolleyParam();

    }

    /**
     * Wraps each string as a label at its index and lets FlowLayoutController build the views. The
     * click and long-click callbacks are empty, so the labels are display only.
     */
    public void resetLabelLayout(ArrayList<String> roomEntityList, FlowLayout flowlayout) {
        ArrayList<LabelEntity> labelEntityList = new ArrayList<LabelEntity>();
        for (int i = 0; i < roomEntityList.size(); i++) {
            labelEntityList.add(converRoomToLabel(roomEntityList.get(i), i));

        }

        FlowLayoutController mLabelWidgetController = new FlowLayoutController(flowlayout, labelEntityList, this);
        mLabelWidgetController.setOperationListener(new FlowLayoutOperationListener() {

            @Override
            public void notifyLabelClick(int position) {

            }

            @Override
            public void notifyLabelLongClick(int position) {

            }
        });
        mLabelWidgetController.construct();

    }

    /**
     * Builds a label with the given text, a gray font, its list index as position and the
     * secondlist_frame border.
     */
    public LabelEntity converRoomToLabel(String roomentity, int position) {

        LabelEntity labelEntity = new LabelEntity();
        labelEntity.setLabelContent(roomentity);
        labelEntity.setLabelFontColor("#999999");
        labelEntity.setLabelPosition(position);
        labelEntity.setLabelBorderDrawable(getResources().getDrawable(R.drawable.secondlist_frame));
        return labelEntity;
    }
}
