/*
 * Binds the six row views of the score-exchange holder by id and nulls them on unbind. The
 * constructor fills the fields. Unbind clears target first and throws IllegalStateException if it
 * is called again after that.
 */
package com.renlabex.shoprebate.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;

public class LVScoreExchangeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LVScoreExchangeAdapter.ViewHolder target;

  public LVScoreExchangeAdapter$ViewHolder_ViewBinding(LVScoreExchangeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view found is not of the given
    // class. The field name appears in that message.
    target.mIvOrder = Utils.findRequiredViewAsType(source, R.id.iv_order, "field 'mIvOrder'", SimpleDraweeView.class);
    target.mTvExchangeTittle = Utils.findRequiredViewAsType(source, R.id.tv_exchange_tittle, "field 'mTvExchangeTittle'", TextView.class);
    target.mTvExchangeInfo = Utils.findRequiredViewAsType(source, R.id.tv_exchange_info, "field 'mTvExchangeInfo'", TextView.class);
    target.mTvExchange = Utils.findRequiredViewAsType(source, R.id.tv_exchange, "field 'mTvExchange'", TextView.class);
    target.mTvExchangeNum = Utils.findRequiredViewAsType(source, R.id.tv_exchange_num, "field 'mTvExchangeNum'", TextView.class);
    target.mRlScoreExchange = Utils.findRequiredViewAsType(source, R.id.rl_score_exchange, "field 'mRlScoreExchange'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LVScoreExchangeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the check above instead of
    // repeating silently.
    this.target = null;

    target.mIvOrder = null;
    target.mTvExchangeTittle = null;
    target.mTvExchangeInfo = null;
    target.mTvExchange = null;
    target.mTvExchangeNum = null;
    target.mRlScoreExchange = null;
  }
}
