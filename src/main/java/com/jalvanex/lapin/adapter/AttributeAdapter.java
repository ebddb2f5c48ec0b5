/*
 * Binds each product attribute to a row holding its name and a flow of tappable value tags, and
 * marks as selected any value already present in the cart request given at construction. All tags
 * of one row share a single TextView array, stored as each tag's view tag. A per-row click
 * listener uses that array to make the tags act as a single-choice group that can also be emptied.
 * Each toggle is posted on the default EventBus as an AttrSelectEvent carrying the attribute id,
 * value id, value name and new selected flag, and the shown code only reads cartRequest.
 */
package com.jalvanex.lapin.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.entity.mall.AddProductToCartFromDetailEntity;
import com.jalvanex.lapin.entity.mall.MallProductDetailEntity;
import com.jalvanex.lapin.entity.mall.ProductAttributesBean;
import com.jalvanex.lapin.fragment.MallSelectProductAttrFragment;
import com.jalvanex.lapin.views.FlowLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AttributeAdapter extends BaseRecyclerAdapter<MallProductDetailEntity.ProductAttributesBean, BaseViewHolder> {

    /**
     * Source of the initial selection; in convert its attribute entries are matched against each
     * row by attribute id and then by value id.
     */
    private AddProductToCartFromDetailEntity cartRequest;

    public AttributeAdapter(List data, AddProductToCartFromDetailEntity cartRequest) {

        super(R.layout.list_item_detail_attr, data);

        this.cartRequest = cartRequest;
    }

    @Override
    protected void convert(BaseViewHolder holder, MallProductDetailEntity.ProductAttributesBean bean) {

        super.convert(holder, bean);

        holder.setText(R.id.tv_item_attr_name, bean.getName());

        FlowLayout flowLayout = (FlowLayout) holder.getView(R.id.fl_item_attr_value);

        int productAttrId = bean.getId();

        List<MallProductDetailEntity.ProductAttributesBean.ValuesBean> beans = bean.getValues();

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Old tags are cleared first, so a recycled row is rebuilt for the attribute it now
        // shows.
        flowLayout.removeAllViews();
        if (flowLayout.getChildCount() == 0) {

            // Three parallel arrays indexed by tag position: the views, their value ids and their
            // names, so a click on tag i can report attrValueId[i] and attrValueName[i].
            TextView[] tv = new TextView[beans.size()];

            //store product attribute value
            int[] productAttrValId = new int[beans.size()];

            String[] valueName = new String[beans.size()];

            for (int i = 0; i < beans.size(); i++) {

                tv[i] = (TextView) inflater.inflate(R.layout.textview_detail_attr, flowLayout, false);

                //设置选中与未选中状态的文字颜色和背景
                styleTag(tv[i]);

                tv[i].setSelected(false);

                // Preselection: a value starts selected when the cart request has an entry with
                // this row's attribute id whose value list holds the value's id; e.g. attribute 5
                // with cart value 12 selects only the tag whose bean id is 12.
                for (ProductAttributesBean attrsInCart : cartRequest.getProductAttributes()) {

                    //判断传进来的AddProductToCartFromDetailEntity中的Attrise
                    if (attrsInCart.getAttributeId() == productAttrId) {

                        for (ProductAttributesBean.AttributeValueBean valueBean : attrsInCart.getAttributeValue()) {

                            if (valueBean.getAttributeValueId() == beans.get(i).getId()) {
                                tv[i].setSelected(true);
                            }
                        }
                    }
                }

                tv[i].setText(beans.get(i).getName());
                tv[i].setTag(i);

                productAttrValId[i] = beans.get(i).getId();
                valueName[i] = beans.get(i).getName();

                flowLayout.addView(tv[i]);
            }

            // This second pass runs after every tag exists, so each tag gets the whole row array
            // as its tag, replacing the index set above; the click listener depends on that array.
            for (int i = 0; i < tv.length; i++) {

                tv[i].setTag(tv);
                // Each tag gets its own listener instance, but all of them share this row's
                // attribute id and the same id and name arrays.
                tv[i].setOnClickListener(new AttributeTagClickListener(productAttrId, productAttrValId, valueName));
            }
        }
    }

    /**
     * Builds state lists so the selected flag alone drives both the text colour and the
     * background; new ColorStateList and StateListDrawable objects are made for every tag.
     */
    private void styleTag(TextView tv) {

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_selected},
                new int[]{android.R.attr.state_selected}
        };

        int[] colors = new int[]{
                mContext.getResources().getColor(R.color.core_text),
                mContext.getResources().getColor(R.color.white)
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        tv.setTextColor(colorStateList);

        StateListDrawable selector = new StateListDrawable();

        Drawable shapeBgUnselect = mContext.getResources().getDrawable(R.drawable.shape_tv_bg_attr_unselect);
        Drawable shapeBgSelect = mContext.getResources().getDrawable(R.drawable.shape_tv_bg_attr_select);

        selector.addState(new int[]{-android.R.attr.state_selected}, shapeBgUnselect);
        selector.addState(new int[]{android.R.attr.state_selected}, shapeBgSelect);

        tv.setBackground(selector);
    }

    /**
     * Click handler for one row's tags, holding the row's attribute id and its parallel value id
     * and name arrays.
     */
    class AttributeTagClickListener implements View.OnClickListener {

        private int attrId;
        private int[] attrValueId;
        private String[] attrValueName;

        public AttributeTagClickListener(int attrId, int[] attrValueId, String[] attrValueName) {

            this.attrId = attrId;
            this.attrValueId = attrValueId;
            this.attrValueName = attrValueName;
        }

        @Override
        public void onClick(View v) {

            // The clicked view's tag is the full row array set in convert, which lets the loop
            // reach the sibling tags.
            TextView[] tv = (TextView[]) v.getTag();
            TextView tagView = (TextView) v;

            // Walks the row: the tapped tag flips its selection and posts one event, and every
            // other tag is deselected without an event, so at most one value per attribute stays
            // selected; e.g. tapping an already selected tag posts selected=false and leaves the
            // row empty.
            for (int i = 0; i < tv.length; i++) {

                if (tagView.equals(tv[i])) {

                    boolean selected = false;

                    if (!tv[i].isSelected()) {
                        selected = true;
                    }

                    tv[i].setSelected(selected);

                    //一级id , 二级id , 二级名字 , 是否选中
                    EventBus.getDefault().post(new MallSelectProductAttrFragment.AttrSelectEvent(attrId, attrValueId[i], attrValueName[i], selected));

                } else {
                    tv[i].setSelected(false);
                }
            }
        }
    }
}
