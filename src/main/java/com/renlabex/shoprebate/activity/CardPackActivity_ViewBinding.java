/*
 * Connects a CardPackActivity's view fields to the views with matching ids under a given root
 * view, and later clears them. The constructor fills all five fields in one pass; unbind nulls
 * them and may run only once per binding.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.TopBarLayout;

public class CardPackActivity_ViewBinding implements Unbinder {
  private CardPackActivity target;

  public CardPackActivity_ViewBinding(CardPackActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class.
    // The quoted field name goes into that error message.
    target.mCardTop = Utils.findRequiredViewAsType(source, R.id.card_top, "field 'mCardTop'", TopBarLayout.class);
    target.mCardLv = Utils.findRequiredViewAsType(source, R.id.card_lv, "field 'mCardLv'", ListView.class);
    target.mIvNocard = Utils.findRequiredViewAsType(source, R.id.iv_nocard, "field 'mIvNocard'", ImageView.class);
    target.mTvCheckIn = Utils.findRequiredViewAsType(source, R.id.tv_check_in, "field 'mTvCheckIn'", TextView.class);
    target.mLlNoCard = Utils.findRequiredViewAsType(source, R.id.ll_no_card, "field 'mLlNoCard'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CardPackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind call fail the null check above.
    this.target = null;

    target.mCardTop = null;
    target.mCardLv = null;
    target.mIvNocard = null;
    target.mTvCheckIn = null;
    target.mLlNoCard = null;
  }
}
