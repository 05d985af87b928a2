/*
 * Shows the pay methods as a single-choice list, where each row is a map built by the fragment
 * holding a title, up to three note parts and an icon URL. The selection is kept here in
 * selectedIndex, starting at the first row. Each tap reports the row to the registered listener
 * and then redraws every row, so only the tapped one looks checked.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ImageLoader;
import com.lorlenix.wygamesdk.utils.ResUtils;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：支付方式
 */
public class PayMethodAdapter extends BaseAdapter {
    private List<Map<String, Object>> payMethods;
    private Context context;
    private int itemLayoutRes;
    private OnItemSelectListener listener;
    /**
     * The row drawn as checked; it starts at 0 to match the fragment's default selectedIndex, so
     * the first method is selected before any tap.
     */
    private int selectedIndex = 0;

    public PayMethodAdapter(List<Map<String, Object>> payMethods, Context context, int itemLayoutRes) {
        this.payMethods = payMethods;
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(View view, int position, boolean isSelect);
    }

    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }

    @Override
    public int getCount() {
        // The count follows the list passed to the constructor, which is held by reference and
        // must not be null.
        return payMethods.size();
    }

    @Override
    public Object getItem(int position) {
        return payMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PayMethodViewHolder viewHolder;
        View view;
        // Inflates the row and looks up its views only when the row is new; a recycled row brings
        // its holder in its tag.
        if (convertView == null) {
            viewHolder = new PayMethodViewHolder();
            view = LayoutInflater.from(context).inflate(itemLayoutRes, null);
            viewHolder.titleText = (TextView) view.findViewById(ResUtils.getResId("wy_pay_info_type_title", "id"));
            viewHolder.root = (RelativeLayout) view.findViewById(ResUtils.getResId("wy_pay_main_ry", "id"));
            viewHolder.extendLayout = (LinearLayout) view.findViewById(ResUtils.getResId("wy_pay_info_type_extend_ly", "id"));
            viewHolder.extend1Text = (TextView) view.findViewById(ResUtils.getResId("wy_pay_info_type_extend1", "id"));
            viewHolder.extend2Text = (TextView) view.findViewById(ResUtils.getResId("wy_pay_info_type_extend2", "id"));
            viewHolder.extend3Text = (TextView) view.findViewById(ResUtils.getResId("wy_pay_info_type_extend3", "id"));
            viewHolder.leftIcon = (ImageView) view.findViewById(ResUtils.getResId("wy_pay_left_icon", "id"));
            viewHolder.rightIcon = (ImageView) view.findViewById(ResUtils.getResId("wy_pay_right_icon", "id"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (PayMethodViewHolder) convertView.getTag();
            view = convertView;
        }
        Map<String, Object> payMethod = payMethods.get(position);
        viewHolder.titleText.setText((String) payMethod.get("wy_pay_info_type_title"));
        // Chooses how to show the note. With no extend1 the note area is hidden; with both extend1
        // and extend2 set, all three parts are shown; with extend1 alone, only it is shown. For
        // example, a note "Fast" gives only extend1, while "save <b>5</b> now" gives all three.
        if (TextUtils.isEmpty((String) payMethod.get("wy_pay_info_type_extend1"))) {
            viewHolder.extendLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty((String) payMethod.get("wy_pay_info_type_extend1")) && !TextUtils.isEmpty((String) payMethod.get("wy_pay_info_type_extend2"))) {
            viewHolder.extendLayout.setVisibility(View.VISIBLE);
            viewHolder.extend1Text.setText((String) payMethod.get("wy_pay_info_type_extend1"));
            viewHolder.extend2Text.setText((String) payMethod.get("wy_pay_info_type_extend2"));
            viewHolder.extend3Text.setText((String) payMethod.get("wy_pay_info_type_extend3"));
        } else if (!TextUtils.isEmpty((String) payMethod.get("wy_pay_info_type_extend1"))) {
            viewHolder.extendLayout.setVisibility(View.VISIBLE);
            viewHolder.extend1Text.setText((String) payMethod.get("wy_pay_info_type_extend1"));
            // Clears parts left over from a recycled row that showed a three-part note.
            viewHolder.extend2Text.setText("");
            viewHolder.extend3Text.setText("");
        }
        // 左侧图标
        ImageLoader.load((String) payMethod.get("wy_pay_left_icon"), viewHolder.leftIcon);
        // The checked state comes from selectedIndex, so each redraw follows the latest tap.
        if (position == selectedIndex) {
            viewHolder.rightIcon.setImageDrawable(ResUtils.getContext().getResources().getDrawable(ResUtils.getResId("wy_iv_coupon_true", "drawable")));
            viewHolder.root.setBackgroundResource(ResUtils.getResId("wy_coupon_select_list_bg", "drawable"));
        } else {
            viewHolder.rightIcon.setImageDrawable(ResUtils.getContext().getResources().getDrawable(ResUtils.getResId("wy_iv_pay_un_check", "drawable")));
            viewHolder.root.setBackgroundResource(ResUtils.getResId("wy_coupon_un_select_list_bg", "drawable"));
        }
        final ImageView rightIcon = viewHolder.rightIcon;
        final RelativeLayout root = viewHolder.root;

        // The listener must be set before any tap because it is called unconditionally; the
        // fragment registers it right after setAdapter.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(view, position, true);
                // Marks the tapped row at once; notifyDataSetChanged then redraws all rows so the
                // previously checked one turns back to unchecked.
                rightIcon.setImageDrawable(ResUtils.getContext().getResources().getDrawable(ResUtils.getResId("wy_iv_coupon_true", "drawable")));
                root.setBackgroundResource(ResUtils.getResId("wy_coupon_select_list_bg", "drawable"));
                selectedIndex = position;
                PayMethodAdapter.this.notifyDataSetChanged();
            }
        });
        return view;
    }
}
