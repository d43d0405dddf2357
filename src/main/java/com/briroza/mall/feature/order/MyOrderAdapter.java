package com.briroza.mall.feature.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briroza.mall.R;
import com.briroza.mall.bean.order.OrderBean;
import com.briroza.mall.bean.order.OrderItem;
import com.briroza.mall.bean.order.OrderShipping;
import com.briroza.mall.enums.OrderStatusEnum;
import com.briroza.mall.feature.pay.PayMethodActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.util.GlideUtil;
import com.obvira.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list: one group per order (number and status), one child per item. The last child carries
 * the total and the buttons for the order's status. Cancel, confirm receipt and contact go to the
 * CallBack; pay, logistics and review open their screens here.
 */
public class MyOrderAdapter extends BaseExpandableListAdapter {

    public interface CallBack {
        void cancelOrder(boolean isPaid, String orderSn);

        void confirmReceived(String orderSn);

        void contractMm(int position);
    }

    private BaseActivity activity;
    private List<OrderBean> data;
    private ExpandableListView listView;
    private CallBack callBack;

    public MyOrderAdapter(BaseActivity activity, List<OrderBean> data, ExpandableListView listView) {
        this.activity = activity;
        this.data = data;
        this.listView = listView;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /** A group click opens the order instead of collapsing it, so every group stays expanded. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<OrderItem> items = data.get(groupPosition).orderItems;
        return items == null ? 0 : items.size();
    }

    @Override
    public OrderBean getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public OrderItem getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).orderItems.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_order_group, parent, false);
        }
        OrderBean order = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_order_no)).setText(String.format("订单号: %1$s", order.sn));
        ((TextView) convertView.findViewById(R.id.tv_order_status)).setText(isWaitPay(order) && order.hasExpired
                ? "订单已失效" : OrderStatusEnum.getStrByCode(String.valueOf(order.status)));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_order_child, parent, false);
        }
        final OrderBean order = getGroup(groupPosition);
        OrderItem item = getChild(groupPosition, childPosition);
        GlideUtil.loadUndistorted(item.thumbnail, (ImageView) convertView.findViewById(R.id.iv_goods));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.name);
        StringBuilder sku = new StringBuilder();
        if (item.specifications != null) {
            for (String spec : item.specifications) {
                if (sku.length() > 0) {
                    sku.append("、");
                }
                sku.append(spec);
            }
        }
        ((TextView) convertView.findViewById(R.id.tv_sku)).setText(sku.toString());
        ((TextView) convertView.findViewById(R.id.tv_pri)).setText(String.format("¥%1$s", item.price));
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(String.format("*%1$s", item.quantity));

        View footer = convertView.findViewById(R.id.ll_order_footer);
        footer.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        if (!isLastChild) {
            return convertView;
        }
        ((TextView) convertView.findViewById(R.id.tv_real_pay)).setText(
                String.format("共%1$d件商品  实付: ¥%2$s", getChildrenCount(groupPosition), order.amount));

        OrderStatusEnum status = OrderStatusEnum.getEnumByCode(String.valueOf(order.status));
        boolean waitPay = isWaitPay(order) && !order.hasExpired;
        View btnCancel = convertView.findViewById(R.id.btn_cancel);
        View btnPay = convertView.findViewById(R.id.btn_pay);
        View btnContract = convertView.findViewById(R.id.btn_contract_mm);
        View btnLogistics = convertView.findViewById(R.id.btn_logistics);
        View btnConfirm = convertView.findViewById(R.id.btn_confirm);
        View btnComment = convertView.findViewById(R.id.btn_comment);
        btnCancel.setVisibility(waitPay ? View.VISIBLE : View.GONE);
        btnPay.setVisibility(waitPay ? View.VISIBLE : View.GONE);
        btnContract.setVisibility(status == OrderStatusEnum.ORDER_STATUS_WAIT_SHIPMENT ? View.VISIBLE : View.GONE);
        btnLogistics.setVisibility(status == OrderStatusEnum.ORDER_STATUS_SHIPPED ? View.VISIBLE : View.GONE);
        btnConfirm.setVisibility(status == OrderStatusEnum.ORDER_STATUS_SHIPPED ? View.VISIBLE : View.GONE);
        btnComment.setVisibility(status == OrderStatusEnum.ORDER_STATUS_RECEIVED
                || status == OrderStatusEnum.ORDER_STATUS_COMPLETED ? View.VISIBLE : View.GONE);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        if (callBack != null) callBack.cancelOrder(false, order.sn);
                        break;
                    case R.id.btn_confirm:
                        if (callBack != null) callBack.confirmReceived(order.sn);
                        break;
                    case R.id.btn_contract_mm:
                        if (callBack != null) callBack.contractMm(groupPosition);
                        break;
                    case R.id.btn_pay:
                        ArrayList<String> orderSns = new ArrayList<>();
                        orderSns.add(order.sn);
                        long hours = TimeUtil.hoursDifference(order.expire);
                        PayMethodActivity.open(activity, orderSns, order.amount, hours > 0 ? hours : 24);
                        break;
                    case R.id.btn_logistics:
                        if (order.orderShippings != null && !order.orderShippings.isEmpty()) {
                            OrderShipping shipping = order.orderShippings.get(0);
                            String thumbnail = "";
                            if (shipping.orderShippingItems != null && !shipping.orderShippingItems.isEmpty()) {
                                thumbnail = shipping.orderShippingItems.get(0).sku.thumbnail;
                            }
                            LogisticsActivity.open(activity, shipping.sn, shipping.trackingNo, shipping.shippingMethod, thumbnail);
                        }
                        break;
                    case R.id.btn_comment:
                        CommentCenterActivity.open(activity, order.sn, order.isReviewed);
                        break;
                }
            }
        };
        btnCancel.setOnClickListener(listener);
        btnPay.setOnClickListener(listener);
        btnContract.setOnClickListener(listener);
        btnLogistics.setOnClickListener(listener);
        btnConfirm.setOnClickListener(listener);
        btnComment.setOnClickListener(listener);
        return convertView;
    }

    private boolean isWaitPay(OrderBean order) {
        return OrderStatusEnum.ORDER_STATUS_WAIT_PAY.getCode().equals(order.status);
    }
}
