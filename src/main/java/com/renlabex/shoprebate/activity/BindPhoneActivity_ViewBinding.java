/*
 * Fills the seven ButterKnife-annotated view fields of BindPhoneActivity from the given root view
 * by id, and sets them back to null in unbind. ButterKnife.bind(this) in the activity creates this
 * class, so the field names and types here must match the annotated fields.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.TopBarLayout;

public class BindPhoneActivity_ViewBinding implements Unbinder {
    private BindPhoneActivity target;

    public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // the error names the field in quotes.
        target.mRegisterTop = Utils.findRequiredViewAsType(source, R.id.register_top, "field 'mRegisterTop'", TopBarLayout.class);
        target.mRegisterTvCountryCode = Utils.findRequiredViewAsType(source, R.id.register_tv_countryCode, "field 'mRegisterTvCountryCode'", TextView.class);
        target.mRegisterLlCountryCode = Utils.findRequiredViewAsType(source, R.id.register_ll_countryCode, "field 'mRegisterLlCountryCode'", LinearLayout.class);
        target.mRegisterEtPhone = Utils.findRequiredViewAsType(source, R.id.register_et_phone, "field 'mRegisterEtPhone'", EditText.class);
        target.mRegisterEtCode = Utils.findRequiredViewAsType(source, R.id.register_et_code, "field 'mRegisterEtCode'", EditText.class);
        target.mRegisterTvGetcode = Utils.findRequiredViewAsType(source, R.id.register_tv_getcode, "field 'mRegisterTvGetcode'", TextView.class);
        target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    }

    @Override
    public void unbind() {
        BindPhoneActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields so a repeated call is caught by the check above.
        this.target = null;

        target.mRegisterTop = null;
        target.mRegisterTvCountryCode = null;
        target.mRegisterLlCountryCode = null;
        target.mRegisterEtPhone = null;
        target.mRegisterEtCode = null;
        target.mRegisterTvGetcode = null;
        target.mTvSubmit = null;
    }
}
