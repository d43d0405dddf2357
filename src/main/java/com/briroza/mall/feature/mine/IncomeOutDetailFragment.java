/*
 * Shows the wallet log entries of one BalanceDetailDto as a list. getInstance stores the DTO as a
 * Serializable argument, and initFragment reads it back, takes its content list and fills an
 * item_income_detail adapter once; the shown code has no later loading or refresh. Each row shows
 * the memo, the creation date and a signed amount whose sign and color depend on the entry type.
 */
package com.briroza.mall.feature.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.bean.BalanceDetailDto;
import com.obvira.activity.BaseFragment;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.widget.TipLayout;

import java.util.List;

public class IncomeOutDetailFragment extends BaseFragment {
    private QuickAdapter<BalanceDetailDto.WalletLog> adapter;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    /**
     * Entries taken from the argument DTO's content; stays null when the arguments or the DTO are
     * missing.
     */
    private List<BalanceDetailDto.WalletLog> mData;

    /**
     * Passes the DTO through the arguments bundle under "data", the key initFragment reads back.
     */
    public static IncomeOutDetailFragment getInstance(BalanceDetailDto datas) {
        IncomeOutDetailFragment f = new IncomeOutDetailFragment();
        Bundle b = new Bundle();
        b.putSerializable("data", datas);
        f.setArguments(b);
        return f;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_income_out_detail;
    }

    @Override
    public void initFragment(Bundle state) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            BalanceDetailDto datas = (BalanceDetailDto)bundle.getSerializable("data");
            if(datas != null){
                mData = datas.content;
            }
        }

        adapter = new QuickAdapter<BalanceDetailDto.WalletLog>(activity, R.layout.item_income_detail) {

            @Override
            protected void convert(BaseAdapterHelper helper, BalanceDetailDto.WalletLog item) {
                // Views are looked up from the row view on each bind and then set directly, not
                // through helper setters.
                View view = helper.getView();
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                TextView tvPri = (TextView) view.findViewById(R.id.tv_pri);

                tvTitle.setText(item.memo);
                tvTime.setText(item.createdDate);

                // Only two log types set an amount. A refund with credit 12.5 shows "+12.5" in the
                // main color, and a payment with debit 30 shows "-30" in the expenditure color.
                // Other types show no amount (a recycled row would keep another entry's).
                if ("ORDER_REFUNDS".equals(item.type)) {//订单退款
                    tvPri.setText("+" + item.credit);
                    tvPri.setTextColor(getResources().getColor(R.color.text_color_main));
                } else if ("ORDER_PAYMENT".equals(item.type)) {//订单支付
                    tvPri.setText("-" + item.debit);
                    tvPri.setTextColor(getResources().getColor(R.color.text_color_expenditure));
                } else {
                    tvPri.setText("");
                }
            }
        };
        // Rows are added before the adapter is attached, so the list shows them from its first
        // layout.
        adapter.addAll(mData);
        listView.setAdapter(adapter);

    }
}
