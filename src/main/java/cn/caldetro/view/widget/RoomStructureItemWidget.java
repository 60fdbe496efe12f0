/*
 * Builds a vertical list of room-structure items inside this LinearLayout. A caller passes the
 * entity list with setRoomStructureLabelList, may set a click listener, then calls construct,
 * which inflates one item per entity and appends it. Each item shows a cover image, name, area,
 * orientation, a sell-state badge coloured from the entity's colour string, and up to three labels
 * placed by a FlowLayoutController. The listener field is read only when an item is clicked, so it
 * may be set before or after construct.
 */
package cn.caldetro.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.entity.LabelEntity;
import cn.caldetro.entity.RoomStructureEntity;
import cn.caldetro.util.ImageLoadUtils;
import cn.caldetro.util.ShapeDrawableFactory;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.flowlayout.FlowLayout;
import cn.caldetro.view.widget.flowlayout.FlowLayoutController;
import cn.caldetro.view.widget.flowlayout.FlowLayoutOperationListener;

import java.util.ArrayList;

/**
 * 户型图梗概展示
 *
 */
public class RoomStructureItemWidget extends LinearLayout
{
    /**
     * 户型list
     */
    private ArrayList<RoomStructureEntity> mRoomStructureEntityList = new ArrayList<RoomStructureEntity>();
    
    /**
     * 上下文对象
     */
    private Context mContext = null;
    
    /**
     * 布局填充器
     */
    private LayoutInflater mLayoutInflater = null;
    
    /**
     * 监听器
     */
    private IRoomStructureClickListener mRoomStructureListener = null;
    
    /**
     * Constructor
     * 
     * @param context
     */
    public RoomStructureItemWidget(Context context)
    {
        super(context);
        mContext = context;
        // Each constructor keeps the context and builds the inflater that
        // createSingleRoomStructureView uses. The context also supplies the label drawables and
        // the badge shape.
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    
    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public RoomStructureItemWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    
    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public RoomStructureItemWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    
    /**
     * 设置监听器
     * 
     * @param roomListener
     */
    public void setRoomStructureListener(IRoomStructureClickListener roomListener)
    {
        mRoomStructureListener = roomListener;
    }
    
    /**
     * 获取监听器
     * 
     * @return
     */
    public IRoomStructureClickListener getRoomStructureListener()
    {
        return mRoomStructureListener;
    }
    
    /**
     * 设置户型列表
     * 
     * @param roomlist
     */
    public void setRoomStructureLabelList(ArrayList<RoomStructureEntity> roomlist)
    {
        // The list reference is stored as given. It must be non-null before construct runs, and
        // replacing it afterwards does not change items already built.
        mRoomStructureEntityList = roomlist;
    }
    
    /**
     * 构建布局
     */
    public void construct()
    {
        // Items are appended in list order and existing children are never removed here, so
        // calling construct twice shows every item twice. An empty list adds nothing.
        for (int i = 0; i < mRoomStructureEntityList.size(); i++)
        {
            createSingleRoomStructureView(mRoomStructureEntityList.get(i));
        }
    }

    
    /**
     * 创建单个户型item
     * 
     */
    private void createSingleRoomStructureView(final RoomStructureEntity entity)
    {
        
        // With a null root, the item's root layout attributes are not turned into LayoutParams, so
        // addView below gives the item this layout's default params.
        View view = mLayoutInflater.inflate(R.layout.item_room_structure, null);
        ImageView coverView = (ImageView) view.findViewById(R.id.room_cover);
        TextView roomStructureName = (TextView) view.findViewById(R.id.room_structure_name);
        TextView roomStructureArea = (TextView) view.findViewById(R.id.room_square);
        TextView orientationView = (TextView) view.findViewById(R.id.room_orentation);
        FlowLayout labelFlowLayout = (FlowLayout) view.findViewById(R.id.roomstructure_label);
        TextView sellStateTextView = (TextView) view.findViewById(R.id.sell_state);
        
        ImageLoadUtils.displayImage(entity.getRoomStructureCover(), coverView);
        
        roomStructureName.setText(entity.getRoomStructureName());
        roomStructureArea.setText(entity.getRoomStructureArea());
        orientationView.setText(entity.getRoomStructureOrentation());
        try
        {
            // Color.parseColor throws on a null or unparsable colour string. The catch then leaves
            // the badge with its inflated background, padding and text colour, while its text is
            // still set after the block.
            sellStateTextView.setBackground(ShapeDrawableFactory.makeRectDrawable(mContext,
                    Color.parseColor(entity.getRoomSellStateColor())));
            // Setting a background can reset padding to the drawable's own, so the x8/y3 insets
            // are applied afterwards.
            sellStateTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.x8),
                    getResources().getDimensionPixelSize(R.dimen.y3), getResources().getDimensionPixelSize(R.dimen.x8),
                    getResources().getDimensionPixelSize(R.dimen.y3));
            sellStateTextView.setTextColor(Color.parseColor(entity.getRoomSellStateColor()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        sellStateTextView.setText(entity.getRoomSellState());
        // Labels go into this item's own FlowLayout; resetLabelLayout caps them at three.
        resetLabelLayout(entity.getRoomLabel(),labelFlowLayout);
        
        view.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The listener is looked up at click time, and clicks are ignored while none is
                // set. The final entity captured for this item is the one reported.
                if (mRoomStructureListener != null)
                {
                    mRoomStructureListener.notifyRoomStructureClick(entity);
                }
            }
        });
        
        addView(view);
        
    }


    /**
     * 构建标签布局
     * 
     * @param roomEntityList
     *            ,flowlayout
     */
    public void resetLabelLayout(ArrayList<String> roomEntityList, FlowLayout flowlayout)
    {
        // Only the first three strings become labels, so a list of five yields labels at positions
        // 0, 1 and 2. An empty list gives an empty controller, and the list must be non-null.
        ArrayList<LabelEntity> labelEntityList = new ArrayList<LabelEntity>();
        for (int i = 0; i<roomEntityList.size() && i < 3; i++)
        {
            labelEntityList.add(converRoomToLabel(roomEntityList.get(i), i));
        }
        // A new controller is built on every call and fills the given FlowLayout when construct
        // runs. Both label callbacks are empty, so label clicks and long clicks do nothing.
        FlowLayoutController mLabelWidgetController = new FlowLayoutController(flowlayout, labelEntityList, mContext);
        mLabelWidgetController.setOperationListener(new FlowLayoutOperationListener()
        {

            @Override
            public void notifyLabelLongClick(int postion)
            {

            }

            @Override
            public void notifyLabelClick(int postion)
            {

            }

        });
        mLabelWidgetController.construct();
    }
    
    /**
     * 
     * 将户型标签文字转成标签实体
     * 
     * @param roomentity
     * @param index
     * @return
     */
    public LabelEntity converRoomToLabel(String roomentity, int index)
    {
        // Every label gets the same grey font colour and frame drawable; only its text and
        // position index differ.
        LabelEntity labelEntity = new LabelEntity();
        labelEntity.setLabelContent(roomentity);
        labelEntity.setLabelFontColor("#999999");
        labelEntity.setLabelPosition(index);
        labelEntity.setLabelBorderDrawable(mContext.getResources().getDrawable(R.drawable.secondlist_frame));
        return labelEntity;
    }

    /**
     * 户型图点中
     * 
     */
    public interface IRoomStructureClickListener
    {
        /**
         * 选中词条
         * 
         * @param roomentity
         */
        public void notifyRoomStructureClick(RoomStructureEntity roomentity);
    }
}
