/*
 * Paged message list. It reloads page 1 on every resume or pull-to-refresh, and appends the next
 * page when SwipeRefreshView asks for more. messageModels backs the adapter, so each load changes
 * that list and then notifies the adapter. currentIndex and isLast record the last page appended
 * and whether everything is loaded, and loadMoreData depends on both. Tapping a row opens that
 * message's detail screen, and the title-bar button opens a guide page whose link comes from
 * preferences.
 */
package com.elvario.taoanservice.messages;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.MessageItemAdapter;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.MessageListContent;
import com.elvario.taoanservice.entity.MessageModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.login.AboutActivity;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.views.SwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class MessagesActivity extends BaseTitleActivity {

    private ArrayList<MessageModel> messageModels;
    private MessageItemAdapter messageItemAdapter;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Number of the last page appended to messageModels; pages start at 1.
     */
    private int currentIndex=1;
    private static final int PAGE_SIZE=20;
    /**
     * Becomes true once the loaded count equals the server's total, which stops further page
     * requests.
     */
    private boolean isLast=false;

    @Override
    protected int getLayOutId() {
        return R.layout.activity_messages;
    }

    @Override
    protected String getMyTitle() {
        return "消息通知";
    }

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setImageResource(R.mipmap.msg_guid);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MessagesActivity.this,AboutActivity.class);
                intent.putExtra("TITLE","消息推送设置引导");
                String link=SharedPreferenceTool.getWorkerMessagePushUrl(getApplicationContext());
                intent.putExtra("LINK",link);
                startActivity(intent);
            }
        });
        initListView();
        initSwipeRefreshView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen comes back to the front, including on return from a
        // detail screen.
        loadData();
    }

    private void initListView(){
        messageModels=new ArrayList<>();
        messageItemAdapter=new MessageItemAdapter(getApplicationContext(),messageModels);
        ListView listView=findViewById(R.id.lv);
        // The header stub shifts every row down one position, which openDetail undoes with
        // position-1.
        listView.addHeaderView(new ViewStub(this));
        listView.addFooterView(new ViewStub(this));
        listView.setAdapter(messageItemAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(position);
            }
        });
    }

    private void initSwipeRefreshView(){
        mSwipeRefreshView=findViewById(R.id.srl);

        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_3C82FC);
        // Uses the same page size that the requests use.
        mSwipeRefreshView.setItemCount(PAGE_SIZE);
        mSwipeRefreshView.measure(0, 0);
    }

    private void initEvent(){
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    private void openDetail(int position){
        // Positions count the header stub, so position 1 is index 0 in messageModels.
        MessageModel messageModel=messageModels.get(position-1);
        Intent detailIntent=new Intent(MessagesActivity.this,MessageDetailActivity.class);
        detailIntent.putExtra("MESSAGE",messageModel);
        startActivity(detailIntent);
        messageItemAdapter.notifyDataSetChanged();
    }

    private void loadData(){
        // Asks for page 1; currentIndex follows the rows shown, so it is reset only on success.
        mSwipeRefreshView.setRefreshing(true);

        HashMap<String,String> reqHeaders=new HashMap<>();
        String authToken=SharedPreferenceTool.getAccessToken(getApplicationContext());
        reqHeaders.put("X-Auth-Token",authToken);
        ApiTool.getMessages(getApplicationContext(), reqHeaders, 1, PAGE_SIZE, new RestCallback() {
            @Override
            public void success(Object data) {
                if(mSwipeRefreshView.isRefreshing()){
                    mSwipeRefreshView.setRefreshing(false);
                }
                MessageListContent messageListContent=(MessageListContent)data;
                ArrayList<MessageModel> messageList=messageListContent.getData().getList();
                // A refresh replaces the whole list instead of appending to it, and the page
                // counter is reset to match.
                messageModels.clear();
                messageModels.addAll(messageList);
                messageItemAdapter.notifyDataSetChanged();
                currentIndex=1;
                // With a total of 45, page 1 leaves 20, so isLast is false; after two more pages,
                // 20+20+5 reaches 45 and isLast becomes true.
                isLast=messageModels.size()==messageListContent.getData().getTotal();
            }

            @Override
            public void failed(ErrorModel errorModel) {
                if(mSwipeRefreshView.isRefreshing()){
                    mSwipeRefreshView.setRefreshing(false);
                }
                DialogTool.showError(errorModel.getCode(),errorModel.getError(),MessagesActivity.this);
            }
        });
    }

    private void loadMoreData(){
        // Once everything is loaded, no request is made and only the loading indicator is cleared.
        if(!isLast){
            HashMap<String,String> reqHeaders=new HashMap<>();
            String authToken=SharedPreferenceTool.getAccessToken(getApplicationContext());
            reqHeaders.put("X-Auth-Token",authToken);
            // The next page number is worked out here, but currentIndex advances only on success,
            // so after a failure the same page is requested next time.
            final int nextIndex=currentIndex+1;
            ApiTool.getMessages(getApplicationContext(), reqHeaders, nextIndex, PAGE_SIZE, new RestCallback() {
                @Override
                public void success(Object data) {
                    mSwipeRefreshView.setLoading(false);
                    MessageListContent messageListContent=(MessageListContent)data;
                    ArrayList<MessageModel> messageList=messageListContent.getData().getList();
                    messageModels.addAll(messageList);
                    messageItemAdapter.notifyDataSetChanged();
                    currentIndex++;
                    isLast=messageModels.size()==messageListContent.getData().getTotal();
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    mSwipeRefreshView.setLoading(false);
                    DialogTool.showError(errorModel.getCode(),errorModel.getError(),MessagesActivity.this);
                }
            });
        }else{
            mSwipeRefreshView.setLoading(false);
        }
    }
}
