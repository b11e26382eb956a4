/*
 * Supplies the keys of an on-screen plate-number keyboard that starts on the province set.
 * Pressing a province key reports its text to the KeyboardListener and swaps the adapter to the
 * number set, where keys only report their text. mCurType records which set is loaded and is read
 * both when drawing and at click time.
 */
package com.galvemex.car_treasure_750.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.common.Constant;

import java.util.ArrayList;
import java.util.List;

public class KeyboardAdapter extends BaseAdapter {
    // 省份切换
    public static final int PROVINCE_TYPE = 1;
    // 数字和字母汉字切换
    public static final int NUMBER_TYPE = 2;
    private KeyboardListener mkeyboardListener = null;
    private Context mContext;
    /**
     * Filled with the province keys by the constructor and refilled by setDataChange.
     */
    private List<String> mDatas = new ArrayList<String>();
    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.mkeyboardListener = keyboardListener;
    }

    /**
     * 当前键盘类型
     */
    private int mCurType = PROVINCE_TYPE;


    public KeyboardAdapter(Context mContext) {
        this.mContext = mContext;
        for (String each : Constant.provinces) {
            mDatas.add(each);
        }
    }

    /**
     * 当填充数据发生改变
     * type =1 省份
     * type =2 数字和汉字
     */
    public void setDataChange(int type) {
        // The list is cleared first, so a type other than 1 or 2 leaves zero keys and keeps the
        // previous mCurType.
        mDatas.clear();
        if (type == PROVINCE_TYPE) {
            for (String each : Constant.provinces) {
                mDatas.add(each);
            }
            mCurType = PROVINCE_TYPE;
        } else if (type == NUMBER_TYPE) {
            for (String each : Constant.numbers) {
                mDatas.add(each);
            }
            mCurType = NUMBER_TYPE;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Button keyButton; //键盘按钮

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_keyboard, parent, false);
            keyButton = (Button) convertView.findViewById(R.id.keyboard_item);
            // 给按钮设置event listener
            initKeyClickListener(keyButton);
            convertView.setTag(keyButton);
        } else {
            keyButton = (Button) convertView.getTag();
        }
        // In the number set positions 0 to 9 get the green background, and the else branch resets
        // recycled buttons.
        if ((position >= 0 && position <= 9) && mCurType == NUMBER_TYPE) //数字&&汉字
            keyButton.setBackgroundResource(R.drawable.key_background_green);
        else
            keyButton.setBackgroundResource(R.drawable.key_background);
        keyButton.setText(mDatas.get(position));
        // The button's tag carries the key text that the click handler reports.
        keyButton.setTag(mDatas.get(position));
        return convertView;
    }

    /**
     * 给按钮设置一个点击事件的监听
     */
    private void initKeyClickListener(final Button key){
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = (String) view.getTag();
                if (mCurType == PROVINCE_TYPE) {
                    // A listener must be set before the first key press, since it is called
                    // without a check. The province is reported before the switch to the number
                    // set.
                    mkeyboardListener.onClick(txt);
                    setDataChange(NUMBER_TYPE);
                } else if (mCurType == NUMBER_TYPE) { //数字&&汉字
                    mkeyboardListener.onClick(txt);
                }
            }
        });
    }

    public interface KeyboardListener {
        void onClick(String txt);
    }
}
