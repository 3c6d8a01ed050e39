/*
 * Binding that ButterKnife.bind(ShoppeGuideActivity) creates: the constructor assigns each of the
 * activity's nine @BindView fields from the source view, and unbind, allowed once, sets them back
 * to null.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.MyGridView;
import com.renlabex.shoprebate.view.MyListView;
import com.renlabex.shoprebate.view.TopBarLayout;

public class ShoppeGuideActivity_ViewBinding implements Unbinder
{
    /**
     * Non-null from construction until unbind; null means the bindings were already cleared.
     */
    private ShoppeGuideActivity target;

    public ShoppeGuideActivity_ViewBinding(ShoppeGuideActivity target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given class, naming the field from the quoted string.
        target.mActivityShoppeGuideTop = Utils.findRequiredViewAsType(source, R.id.activity_shoppe_guide_top, "field 'mActivityShoppeGuideTop'", TopBarLayout.class);
        target.mIvBgTop = Utils.findRequiredViewAsType(source, R.id.iv_bg_top, "field 'mIvBgTop'", SimpleDraweeView.class);
        target.mIvTittle1 = Utils.findRequiredViewAsType(source, R.id.iv_tittle1, "field 'mIvTittle1'", SimpleDraweeView.class);
        target.mIvTittle2 = Utils.findRequiredViewAsType(source, R.id.iv_tittle2, "field 'mIvTittle2'", SimpleDraweeView.class);
        target.mIvTittle3 = Utils.findRequiredViewAsType(source, R.id.iv_tittle3, "field 'mIvTittle3'", SimpleDraweeView.class);
        target.mGvShoppe = Utils.findRequiredViewAsType(source, R.id.gv_shoppe, "field 'mGvShoppe'", MyGridView.class);
        target.mLvShoppe = Utils.findRequiredViewAsType(source, R.id.lv_shoppe, "field 'mLvShoppe'", MyListView.class);
        // sv_info must be a ScrollView; it is the view whose background refreshViews colors.
        target.mSvInfo = Utils.findRequiredViewAsType(source, R.id.sv_info, "field 'mSvInfo'", ScrollView.class);
        target.mGvShoppeItem = Utils.findRequiredViewAsType(source, R.id.gv_shoppe_item, "field 'mGvShoppeItem'", MyGridView.class);
    }

    @Override
    public void unbind()
    {
        ShoppeGuideActivity target = this.target;
        if (target == null)
        {
            // A second unbind fails here because the first one nulled target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields releases the activity's hold on the view hierarchy.
        target.mActivityShoppeGuideTop = null;
        target.mIvBgTop = null;
        target.mIvTittle1 = null;
        target.mIvTittle2 = null;
        target.mIvTittle3 = null;
        target.mGvShoppe = null;
        target.mLvShoppe = null;
        target.mSvInfo = null;
        target.mGvShoppeItem = null;
    }
}
