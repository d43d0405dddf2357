/*
 * Adapts a list of OtherSeckillBean into rows inflated from item_goods_other_seckill_list.
 * holder() supplies each ViewHolder, and its build fills an image, a name, two prices, a sold
 * counter and a progress bar. build chooses which controls to show from two checks: whether the
 * sold count equals stock, and whether the activity status is 10 or 20. Tapping the row or the buy
 * button opens the seckill goods detail for the bean's activity and spec ids.
 */
package com.briroza.mall.feature.goods;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briroza.mall.R;
import com.briroza.mall.bean.OtherSeckillBean;
import com.briroza.mall.widget.RCProgressBar;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.recyclerview.BaseViewHolder;
import com.obvira.adapter.recyclerview.RecyclerAdapter;
import com.obvira.util.GlideUtil;
import com.obvira.widget.DeleteTextView;

import java.text.DecimalFormat;
import java.util.List;

public class OtherSeckillAdapter extends RecyclerAdapter<OtherSeckillBean> {

    private BaseActivity activity;

    /**
     * The layout id goes to RecyclerAdapter with the data; the activity is kept only to pass to
     * each holder for click navigation.
     */
    public OtherSeckillAdapter(BaseActivity act, List<OtherSeckillBean> data) {
        super(data, R.layout.item_goods_other_seckill_list);
        activity = act;
    }

    @Override
    public BaseViewHolder holder(View view, int viewType) {
        return new ViewHolder(activity, view);
    }

    /**
     * Each holder keeps its own activity reference and DecimalFormat; ButterKnife.bind in the
     * constructor fills the view fields.
     */
    static class ViewHolder extends BaseViewHolder<OtherSeckillBean> {

        @BindView(R.id.fl_goods)
        FrameLayout flGoods;
        @BindView(R.id.iv_goods)
        ImageView ivGoods;
        @BindView(R.id.iv_un_store)
        ImageView ivUnStore;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_new_pri)
        TextView tvNewPri;
        @BindView(R.id.tv_buy_now)
        TextView tvBuyNow;
        @BindView(R.id.tv_alrady_seckill_num)
        TextView tvAlradySeckillNum;
        @BindView(R.id.tv_old_pri)
        DeleteTextView tvOldPri;
        @BindView(R.id.progressbar)
        RCProgressBar progressbar;
        @BindView(R.id.tv_num)
        TextView tvNum;
        @BindView(R.id.rl_progress)
        RelativeLayout rlProgress;
        @BindView(R.id.tv_cancel_remind)
        TextView tvCancelRemind;
        @BindView(R.id.tv_remind_me)
        TextView tvRemindMe;
        @BindView(R.id.tv_activity_end)
        TextView tvActivityEnd;
        @BindView(R.id.view_top_layout)
        RelativeLayout viewTopLayout;

        /**
         * Formats prices with exactly two decimals; for example, a price of 59.5 becomes ￥59.50.
         */
        private DecimalFormat decimalFormat = new DecimalFormat("0.00");

        private BaseActivity activity;

        ViewHolder(BaseActivity act, View view) {
            super(view);
            activity = act;
            ButterKnife.bind(this, view);
        }

        @Override
        public void build(final OtherSeckillBean bean, int position) {

            GlideUtil.loadUndistorted(bean.getGoodsImage(), ivGoods);
            tvName.setText(bean.getGoodsName());
            tvOldPri.setText("￥".concat(decimalFormat.format(Double.valueOf(bean.getGoodsStorePrice()))));
            tvNewPri.setText("￥".concat(decimalFormat.format(Double.valueOf(bean.getPrice()))));
            tvAlradySeckillNum.setText("已抢" + bean.getSalenum() + "件");

            // These defaults, plus the branches below that always set ivUnStore and progressbar,
            // put every toggled view into a known state, so a reused holder carries nothing over
            // from its previous bean.
            tvAlradySeckillNum.setVisibility(View.VISIBLE);
            tvBuyNow.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.VISIBLE);
            tvCancelRemind.setVisibility(View.INVISIBLE);
            tvRemindMe.setVisibility(View.INVISIBLE);
            tvActivityEnd.setVisibility(View.GONE);
            // The maximum is the stock and the progress is the sold count; for 30 sold of 100 in
            // stock, the bar stands at 30 of 100 and tvNum reads 30/100.
            progressbar.setMax(bean.getStockNumber());
            progressbar.setProgress(Integer.valueOf(bean.getSalenum()));
            tvNum.setText(bean.getSalenum() + "/" + bean.getStockNumber());

            // There are four outcomes. Sold out with status 10 or 20 shows ivUnStore and the end
            // label with 立即抢. Sold out with any other status shows the end label with 活动已结束 and no
            // ivUnStore. Not sold out with status 10 or 20 shows the counter, the buy button and
            // the bar. Otherwise only the end label with 活动已结束 shows.
            if (bean.getSalenum() == bean.getStockNumber()) {
                if (bean.getActivityStatus() == 10 || bean.getActivityStatus() == 20) {//无货
                    ivUnStore.setVisibility(View.VISIBLE);
                    tvNum.setVisibility(View.INVISIBLE);
                    tvAlradySeckillNum.setVisibility(View.INVISIBLE);
                    tvBuyNow.setVisibility(View.INVISIBLE);
                    progressbar.setVisibility(View.INVISIBLE);
                    tvActivityEnd.setVisibility(View.VISIBLE);
                    tvActivityEnd.setText("立即抢");
                } else {
                    ivUnStore.setVisibility(View.GONE);
                    tvNum.setVisibility(View.INVISIBLE);
                    tvAlradySeckillNum.setVisibility(View.INVISIBLE);
                    tvBuyNow.setVisibility(View.INVISIBLE);
                    progressbar.setVisibility(View.INVISIBLE);
                    tvActivityEnd.setVisibility(View.VISIBLE);
                    tvActivityEnd.setText("活动已结束");
                }

            } else {
                if (bean.getActivityStatus() == 10 || bean.getActivityStatus() == 20) {
                    ivUnStore.setVisibility(View.GONE);
                    tvNum.setVisibility(View.VISIBLE);
                    tvAlradySeckillNum.setVisibility(View.VISIBLE);
                    tvBuyNow.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.VISIBLE);
                    tvActivityEnd.setVisibility(View.GONE);
                    // The label stays GONE in this case, so the text set here is not displayed.
                    tvActivityEnd.setText("活动已结束");
                } else {
                    ivUnStore.setVisibility(View.GONE);
                    tvNum.setVisibility(View.INVISIBLE);
                    tvAlradySeckillNum.setVisibility(View.INVISIBLE);
                    tvBuyNow.setVisibility(View.INVISIBLE);
                    progressbar.setVisibility(View.INVISIBLE);
                    tvActivityEnd.setVisibility(View.VISIBLE);
                    tvActivityEnd.setText("活动已结束");
                }
            }

            // build replaces this listener each time and it captures the final bean, so a recycled
            // row navigates with the ids of the bean it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.openSeckillDetail(activity, bean.getActivityId(),
                            bean.getGoodsSpecId());
                }
            });

            // Opens the same detail as the row; an INVISIBLE button receives no taps, so this
            // listener only acts when the button is shown.
            tvBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.openSeckillDetail(activity, bean.getActivityId(),
                            bean.getGoodsSpecId());
                }
            });
        }
    }
}
