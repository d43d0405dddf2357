// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.widget.MessageList;

import java.util.List;

/**
 * The chat screen: the conversation with the user named by the argument "extra_service_im_number"
 * as a list, and an input box with a send button. Needs a signed-in, initialised ChatClient.
 * <p>
 * Subclasses: initView() finds the views and setUpView() wires them, both once the activity is
 * created; override them and call super. headerLayout is an empty bar above the list for a
 * subclass's own views (a title, a goods card…); a subclass may instead inflate its own layout in
 * onCreateView, as long as it has the ids hd_message_list, hd_input and hd_send.
 */
public class ChatFragment extends Fragment {
    public static final String EXTRA_SERVICE_IM_NUMBER = "extra_service_im_number";

    protected String toChatUsername;
    protected Conversation conversation;
    protected MessageList messageList;
    /** The message last long-pressed. */
    protected Message contextMenuMessage;
    protected EditText inputView;
    protected Button sendButton;
    protected LinearLayout headerLayout;
    protected EaseChatFragmentListener chatFragmentListener;

    private final ChatManager.MessageListener messageListener =
            new ChatManager.MessageListener() {
        @Override
        public void onMessage(List<Message> messages) {
            messageList.refreshSelectLast();
        }

        @Override
        public void onCmdMessage(List<Message> messages) {
        }

        @Override
        public void onMessageStatusUpdate() {
            messageList.refresh();
        }

        @Override
        public void onMessageSent() {
            messageList.refresh();
            if (chatFragmentListener != null) chatFragmentListener.onMessageSent();
        }
    };

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        chatFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hd_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
        View view = getView();
        messageList = view.findViewById(R.id.hd_message_list);
        inputView = view.findViewById(R.id.hd_input);
        sendButton = view.findViewById(R.id.hd_send);
        headerLayout = view.findViewById(R.id.hd_header);
    }

    protected void setUpView() {
        Bundle args = getArguments();
        toChatUsername = args == null ? null : args.getString(EXTRA_SERVICE_IM_NUMBER);
        conversation = ChatClient.getInstance().chatManager().getConversation(toChatUsername);
        conversation.markAllMessagesAsRead();
        messageList.init(conversation, chatFragmentListener == null ? null
                : chatFragmentListener.onSetCustomChatRowProvider(), chatFragmentListener);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chatFragmentListener != null)
                    chatFragmentListener.onMessageBubbleClick((Message) parent.getItemAtPosition(position));
            }
        });
        messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                contextMenuMessage = (Message) parent.getItemAtPosition(position);
                if (chatFragmentListener != null) chatFragmentListener.onMessageBubbleLongClick(contextMenuMessage);
                return true;
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getText().toString().trim();
                if (text.length() > 0) {
                    inputView.setText("");
                    sendTextMessage(text);
                }
            }
        });
        ChatClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    protected void sendTextMessage(String content) {
        sendMessage(Message.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendMessage(Message message) {
        ChatClient.getInstance().chatManager().sendMessage(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ChatClient.getInstance().chatManager() != null)
            ChatClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    public interface EaseChatFragmentListener {
        void onAvatarClick(String username);

        /** True when the click was handled. */
        boolean onMessageBubbleClick(Message message);

        void onMessageBubbleLongClick(Message message);

        /** Items of an extend menu; this screen has none, so it is never called. */
        boolean onExtendMenuItemClick(int itemId, View view);

        CustomChatRowProvider onSetCustomChatRowProvider();

        void onMessageSent();
    }
}
