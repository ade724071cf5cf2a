/*
 * A chat page fragment that inflates fragment_online_server. Its send button trims the typed text,
 * ignores blank input, clears the field and passes the text to ChatClient.send with addMessage as
 * the callback. addMessage adds each sender and text as a new TextView row in messageList, then
 * scrolls to the bottom. It reuses the views that onViewCreated stored in the fields.
 */
package com.talvizo.fdjs.aeight.tinet.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvizo.fdjs.aeight.R;
import com.tinet.chat.ChatClient;

public class OnlineServerFragment extends Fragment {
    private ScrollView scrollView;
    private LinearLayout messageList;

    public OnlineServerFragment() {
        super(R.layout.fragment_online_server);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        scrollView = view.findViewById(R.id.sv_messages);
        messageList = view.findViewById(R.id.ll_messages);
        EditText input = view.findViewById(R.id.et_message);
        view.findViewById(R.id.btn_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                input.setText("");
                ChatClient.send(text, this::addMessage);
            }
        });
    }

    private void addMessage(String from, String text) {
        // Replies can arrive after the view is gone.
        if (getView() == null) {
            return;
        }
        TextView message = new TextView(requireContext());
        message.setText(from + "：" + text);
        // Rows from "客服" sit at the start, and rows from any other sender sit at the end.
        message.setGravity("客服".equals(from) ? Gravity.START : Gravity.END);
        message.setPadding(0, 12, 0, 12);
        messageList.addView(message, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The scroll is posted so it runs after the new row is laid out; scrolling at once could
        // stop short of that row.
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }
}
