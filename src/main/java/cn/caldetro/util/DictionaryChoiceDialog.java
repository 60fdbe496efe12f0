/*
 * Wraps a CustomerDialog as a single-choice list built from dictionary entries. Keys and values
 * are kept in parallel lists indexed by position, plus a key-to-value map. The constructor fills
 * these and hands the values to the dialog with the first row checked. setChoiceKey and
 * setChoiceItem re-send the values with a new checked row. onItemClick records a tap and forwards
 * it, with the dialog id, to an optional listener. The getters read the current position back as a
 * key or a value.
 */
package cn.caldetro.util;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.view.widget.dialog.CustomerDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>
 * 描述： 单选框Dialog
 */
public class DictionaryChoiceDialog implements AdapterView.OnItemClickListener {
    private CustomerDialog dialog;
    private List<String> dicKey;
    private List<String> dicValue;
    /**
     * Keeps insertion order; a duplicate key stays at its first position but takes the later
     * value, while the two lists keep both entries.
     */
    private LinkedHashMap<String, String> dicMap = new LinkedHashMap<>();
    /**
     * Index shared by dicKey and dicValue of the checked row; 0 means the first entry.
     */
    private int choiceItem = 0;
    /**
     * The dialogId from the constructor, passed back as the second argument of
     * OnChoiceItemListener.onItemClick.
     */
    private int type;
    private OnChoiceItemListener listener;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param title    dialog的标题
     * @param bdDic    字典的集合
     * @param dialogId 该dialog对应Id
     */
    public DictionaryChoiceDialog(Context context, String title, List<BaseDictionary> bdDic, int dialogId) {
        dialog = new CustomerDialog(context);
        dialog.setTitle(title);
        int size = bdDic.size();
        dicKey = new ArrayList<String>(size);
        dicValue = new ArrayList<String>(size);
        // Entry i goes to index i of both lists, so one position names both the key and the value
        // of a row.
        for (int i = 0; i < size; i++) {
            BaseDictionary bd = bdDic.get(i);
            dicKey.add(i, bd.key);
            dicValue.add(i, bd.value);
            dicMap.put(bd.key, bd.value);
        }
        this.type = dialogId;
        // choiceItem is still 0 here, so the first value starts checked.
        dialog.setSingleChoiceItems(toArray(dicValue), choiceItem, this);
    }

    /**
     * 获取选择中字典的值
     *
     * @return
     */
    public String getChoiceValue() {
        String s = "";
        // An index out of range, such as any index into an empty dictionary or a negative one
        // given to setChoiceItem, throws and leaves the empty string as the result.
        try {
            s = dicValue.get(choiceItem);
        } catch (Exception e) {
        }

        return s;
    }

    /**
     * 返回字典的值
     *
     * @param key
     * @return
     */
    public String getChoiceValue(String key) {
        return dicMap.get(key);
    }

    /**
     * 设置选择Key
     *
     * @param key
     */
    public void setChoiceKey(String key) {
        try {
            // indexOf returns the first matching key, or -1 when the key is absent.
            choiceItem = dicKey.indexOf(key);
            System.out.println("#setChoiceKey:" + choiceItem);
            // An unknown key falls back to the first row, e.g. -1 becomes 0.
            choiceItem = choiceItem < 0 ? 0 : choiceItem;
            dialog.setSingleChoiceItems(toArray(dicValue), choiceItem, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置选择
     *
     * @param choiceItem
     */
    public void setChoiceItem(int choiceItem) {
        // No range check is made; the getters return an empty string for an index outside the
        // list.
        this.choiceItem = choiceItem;
        dialog.setSingleChoiceItems(toArray(dicValue), choiceItem, this);
    }

    /**
     * 获得选择中项对应的Key
     *
     * @return
     */
    public String getChoiceKey() {
        // An index outside the list, e.g. a negative one or any index of an empty dictionary,
        // yields an empty key.
        return choiceItem < 0 || choiceItem >= dicKey.size() ? "" : dicKey.get(choiceItem);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog shows dicValue in order, so the tapped position is also the index into
        // dicKey.
        choiceItem = position;
        if (listener != null) {
            listener.onItemClick(position, type);
        }
    }

    /**
     * 将List的数据转换为数组
     *
     * @param array
     * @return
     */
    private String[] toArray(List<String> array) {
        // A zero-length array lets toArray allocate one of the list's exact size.
        String[] arrays = new String[0];
        return array.toArray(arrays);
    }

    /**
     * 显示dialog（完成操作）
     */
    public void show() {
        dialog.show();
    }

    public OnChoiceItemListener getListener() {
        return listener;
    }

    /**
     * 设置Item 的点击监听
     *
     * @param listener
     */
    public void setListener(OnChoiceItemListener listener) {
        this.listener = listener;
    }

    public interface OnChoiceItemListener {

        public void onItemClick(int position, int id);
    }
}
