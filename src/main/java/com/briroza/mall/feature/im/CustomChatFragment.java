/*
 * Customizes a customer-service chat screen with a fixed title, a long-press delete dialog, an
 * optional product card built from the fragment arguments, and a call-hotline dialog. setUpView
 * registers this fragment as the chat listener before calling super.setUpView. It then reads the
 * arguments and the stored phone number, and it calls initListener last so both dialogs exist
 * before their click handlers can run. Tapping the product card sends it as a visitor-track
 * message and hides the card. Messages carrying a visitor track are drawn by ChatRowGoods through
 * the custom row provider.
 */
package com.briroza.mall.feature.im;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.VisitorTrack;
import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.obvira.dialog.BaseCenterDialog;
import com.obvira.util.GlideUtil;
import com.obvira.util.ToastUtils;

/**
 * 自定义聊天页面
 */
public class CustomChatFragment extends BaseChatFragment implements ChatFragment.EaseChatFragmentListener {

    /**
     * Row type ids that the provider returns for visitor-track messages: 1 for sent ones, 2 for
     * received ones.
     */
    public static final int MESSAGE_TYPE_SENT_TRACK = 1;
    public static final int MESSAGE_TYPE_RECV_TRACK = 2;
    private String goodsTitle;
    private String goodsPicture;
    private String price;
    private String goodsUrl;
    private boolean hasGoodsData = false;
    private AlertDialog deleteItemDialog;
    private BaseCenterDialog contractMmDialog;
    /**
     * Static, so it is shared by all instances, and each setUpView overwrites it from Hawk.
     */
    private static String phoneNumber = "";
    private String goodsId;
    private String oldPirce;
    private int type;
    private String activityId;

    @Override
    protected void setUpView() {
        setChatFragmentListener(this);
        super.setUpView();
        tvTitle.setText("客服小宜");
        deleteItemDialog = new AlertDialog.Builder(getActivity()).setCancelable(true).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 删除此消息
                conversation.removeMessage(contextMenuMessage.getMsgId());
                messageList.refresh();
            }
        }).create();
        //获取商品详情界面发起咨询的数据
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment must be created with
        // arguments.
        hasGoodsData = bundle.getBoolean("hasGoodsData", false);
        if (hasGoodsData) {
            goodsTitle = bundle.getString("title");
            goodsPicture = bundle.getString("logo");
            price = bundle.getString("price");
            oldPirce = bundle.getString("oldPrice");
            goodsUrl = bundle.getString("goodsUrl");
            // The product card is shown only when hasGoodsData is true; otherwise its views are
            // left untouched.
            rlGoodsData.setVisibility(View.VISIBLE);
            tvGoodsTitle.setText(goodsTitle);
            // Prices get a "￥" prefix, so a price of "99" is shown as "￥99".
            tvPrice.setText("￥" + price);
            tvPriceOriginal.setText("￥" + oldPirce);
            goodsId = bundle.getString("goodsId", "");
            type = bundle.getInt("type", 0);
            activityId = bundle.getString("activityId", "");
            GlideUtil.loadUndistorted(goodsPicture, ivGoodsPicture);
        }
        // This is null when no number was saved, and ivCall's handler then shows a toast instead
        // of this dialog.
        phoneNumber = Hawk.get("Customer_Service_Phone");
        contractMmDialog = new BaseCenterDialog(getActivity(), R.layout.dialog_tip);
        contractMmDialog.setText(R.id.tv_content, "是否拨打电话？\n" + phoneNumber);
        contractMmDialog.setCancelClickListener(R.id.btn_cancel);
        contractMmDialog.setOnClickListener(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contractMmDialog.dismiss();
                // ACTION_CALL dials directly instead of opening the dialer, which needs the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                startActivity(intent);

            }
        });
        initListener();
    }

    private void initListener() {
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when a hotline number exists; otherwise the user is
                // pointed to online service.
                if (contractMmDialog != null && !TextUtils.isEmpty(phoneNumber)) {
                    contractMmDialog.show();
                } else {
                    ToastUtils.showToast(getActivity(), "热线忙，请直接与在线客服联系");
                }
            }
        });
        rlGoodsData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods title is passed as both title and description, and the price gets the
                // "￥" prefix before it goes into the track.
                sendOrderMessage(goodsTitle, "￥" + price, goodsTitle, goodsPicture, goodsUrl);
                rlGoodsData.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAvatarClick(String username) {

    }

    @Override
    public boolean onMessageBubbleClick(Message message) {
        //消息框点击事件
        if (MessageHelper.getVisitorTrack(message) != null) {
        }
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(Message message) {
        // 消息框长按
        deleteItemDialog.show();
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public CustomChatRowProvider onSetCustomChatRowProvider() {
        return new DemoCustomChatRowProvider();
    }

    @Override
    public void onMessageSent() {
        messageList.refreshSelectLast();
    }

    private final class DemoCustomChatRowProvider implements CustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            return 4;
        }

        @Override
        public int getCustomChatRowType(Message message) {
            if (MessageHelper.getVisitorTrack(message) != null) {

                // Received tracks map to 2 and sent tracks map to 1, while other messages get -1
                // here and null from getCustomChatRow, marking them as not handled by this
                // provider.
                return message.direct() == Message.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TRACK : MESSAGE_TYPE_SENT_TRACK;
            }
            return -1;
        }

        @Override
        public ChatRow getCustomChatRow(Message message, int position, BaseAdapter adapter) {
            if (MessageHelper.getVisitorTrack(message) != null) {
                return new ChatRowGoods(getActivity(), message, position, adapter);
            }
            return null;
        }
    }

    /**
     * 发送卖家消息
     *
     * @param title
     * @param price
     * @param desc
     * @param imageUrl
     * @param itemUrl
     */
    private void sendOrderMessage(String title, String price, String desc, String imageUrl, String itemUrl) {

        // The text body is the card's current title text, with the visitor track attached as
        // content, addressed to toChatUsername.
        Message orderMessage = Message.createTxtSendMessage(tvGoodsTitle.getText().toString(), toChatUsername);
        VisitorTrack track = ContentFactory.createVisitorTrack(null);
        track.title(title).price(price).desc(desc).imageUrl(imageUrl).itemUrl(itemUrl);
        orderMessage.addContent(track);
        ChatClient.getInstance().chatManager().sendMessage(orderMessage);
    }
}
