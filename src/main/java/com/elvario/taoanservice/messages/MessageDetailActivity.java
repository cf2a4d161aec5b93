/*
 * Shows one message passed in as a parcelable under "MESSAGE": a title chosen from its type, its
 * creation time and its content. It then reports the message id to the server through tipMessage.
 */
package com.elvario.taoanservice.messages;

import android.util.Log;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.MessageModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.util.HashMap;

public class MessageDetailActivity extends BaseTitleActivity {

    /**
     * Assigned in initView and returned by getMyTitle.
     */
    private String title;

    @Override
    protected int getLayOutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected String getMyTitle() {
        return title;
    }

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        MessageModel messageModel=getIntent().getParcelableExtra("MESSAGE");
        // system and ticket, and any type not listed, share the system title; activity and order
        // each get their own title.
        if(messageModel.getType().equals("system")||messageModel.getType().equals("ticket")){
            title="系统消息";
        }else if(messageModel.getType().equals("activity")){
            title="临保消息";
        }else if(messageModel.getType().equals("order")){
            title="订单消息";
        }else{
            title="系统消息";
        }
        // Written straight into titleTv as well, since the field is null until this method assigns
        // it.
        titleTv.setText(title);

        TextView timeTv=findViewById(R.id.timeTv);
        timeTv.setText(messageModel.getCreatedTime());

        TextView contentTv=findViewById(R.id.contentTv);
        contentTv.setText(messageModel.getContent());

        tipMessage(messageModel.getId());
    }

    private void tipMessage(int id){
        HashMap<String,String> reqHeaders=new HashMap<>();
        String authToken=SharedPreferenceTool.getAccessToken(getApplicationContext());
        reqHeaders.put("X-Auth-Token",authToken);
        // Both outcomes are only logged, so the screen looks the same whether the call succeeds or
        // fails.
        ApiTool.tipMessage(getApplicationContext(), reqHeaders, id, new RestCallback() {
            @Override
            public void success(Object data) {
                Log.e("tipMessage","success");
            }

            @Override
            public void failed(ErrorModel errorModel) {
                Log.e("tipMessage",errorModel.getError());
            }
        });
    }
}
