/*
 * Shows a paged list of orders filtered by a base search model from the fragment arguments, and
 * drives each order's next step from its row buttons. loadData fetches page 1 and replaces the
 * rows, while loadMoreData appends the following page until the row count reaches the server's
 * total; both share searchConditionModel, currentIndex and isLast. Row taps and buttons start
 * other activities for a result. onActivityResult then removes the row or reloads the list. After
 * a pay type is chosen, it requests a payment QR code for the row saved in currentPosition and
 * shows it in QrCodeShowDialogActivity.
 */
package com.elvario.taoanservice.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvario.taoanservice.adapters.OrderTemplateListViewAdapter;
import com.elvario.taoanservice.base.BaseListFragment;
import com.elvario.taoanservice.base.ChoosePayTypeDialogActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.GetQRCodeRequestModel;
import com.elvario.taoanservice.entity.OrderGetQRCodeContent;
import com.elvario.taoanservice.entity.OrderListContent;
import com.elvario.taoanservice.entity.OrderListData;
import com.elvario.taoanservice.entity.OrderSearchConditionModel;
import com.elvario.taoanservice.entity.QRPayType;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.ConstantUtil;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的订单模板Fragment
 */
public class OrderTemplateFragment extends BaseListFragment implements OrderTemplateListViewAdapter.ItemBtnClickInterface {

    private String TAG = "OrderTemplateFragment";
    /**
     * Rows shown by the adapter. The list is cleared and refilled in place rather than replaced,
     * each change is followed by notifyDataSetChanged, and rows are removed by index when a
     * started activity reports success.
     */
    private ArrayList<OrderListData.ListBean> mList;
    private OrderTemplateListViewAdapter mOrderTemplateListViewAdapter;
    /**
     * Request code for the order detail screen; a RESULT_OK with a "position" extra removes that
     * row.
     */
    private int REQUEST_CODE = 1003;
    /**
     * Request code for the pay type chooser opened by the "finished" button.
     */
    private static final int PAY_REQUEST = 1000;
    /**
     * Base filter taken from the arguments; its state, executant type and inStates are forced onto
     * every user search.
     */
    private OrderSearchConditionModel orderSearchConditionModel = new OrderSearchConditionModel();
    /**
     * Filter actually sent by loadData and loadMoreData; after resetData it is the base model
     * again.
     */
    private OrderSearchConditionModel searchConditionModel = new OrderSearchConditionModel();
    private ProgressDialog progressDialog;
    /**
     * Row picked by the "finished" button, read when the chosen pay type comes back, since the
     * chooser's result does not carry the row.
     */
    private int currentPosition;
    /**
     * Number of the last page appended to the rows; page numbers start at 1.
     */
    private int currentIndex = 1;
    /**
     * Set once the rows shown equal the server's total, so loadMoreData stops asking.
     */
    private boolean isLast = false;

    /**
     * Request codes for the employee card screen (row removed on success) and the upload screen
     * (whole list reloaded on success).
     */
    private static final int SERVER_ENROUTE = 1002;
    private static final int SERVER_FINISH = 1001;


    public OrderTemplateFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // With arguments, both fields point to the same object, so the base filter is also the
            // first active one.
            orderSearchConditionModel = (OrderSearchConditionModel) bundle.getSerializable("order_list_request_model");
            searchConditionModel = orderSearchConditionModel;
        }
    }


    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position travels with the intent and comes back in the result, so the row can be
        // removed without searching for it.
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("order_id", mList.get(position).getId());
        intent.putExtra("position", position);
        startActivityForResult(intent, REQUEST_CODE);

    }


    @Override
    protected void setAdapter(ListView bodyListView) {
        mList = new ArrayList<>();

        mOrderTemplateListViewAdapter = new OrderTemplateListViewAdapter(getActivity(), mList);
        // The fragment registers itself so that row buttons reach onBtnClick with the action name
        // and row index.
        mOrderTemplateListViewAdapter.setBtnClickListener(this);
        bodyListView.setAdapter(mOrderTemplateListViewAdapter);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested as soon as the view exists.
        loadData();
    }

    /**
     * Restores the base filter and reloads the list with it.
     */
    public void resetData(){
        searchConditionModel = orderSearchConditionModel;
        loadData();
    }

    public void loadSearchData(OrderSearchConditionModel orderSearchConditionModel){
        // The caller's model is used as is and changed in place. Its state, executant type and
        // inStates are overwritten with the base values, so a search keeps this list's
        // restrictions while its other fields come from the caller.
        searchConditionModel = orderSearchConditionModel;
        searchConditionModel.setState(this.orderSearchConditionModel.getState());
        searchConditionModel.setExecutantType(this.orderSearchConditionModel.getExecutantType());
        searchConditionModel.setInStates(this.orderSearchConditionModel.getInStates());

        loadData();
    }

    /**
     * action is the action name sent by the adapter's row buttons; any other value is ignored.
     */
    @Override
    public void onBtnClick(String action, int position) {
        switch (action){
            case "enroute":
                // Opens the employee card screen; the row index is sent as "current_Position" and
                // read back from the result to drop the row.
                Intent intent = new Intent(getActivity(), MineEmployeeCardActivity.class);
                intent.putExtra("order_id", mList.get(position).getId());
                intent.putExtra("current_Position", position);
                startActivityForResult(intent, SERVER_ENROUTE);

                break;
            case "working":
                Intent uploadIntent = new Intent(getActivity(), OrderGoingUploadFileActivity.class);

                // Pay type "6", with the order's charge amount as the pre-pay amount, is prefilled
                // for the upload screen; getQrCodeImg builds the same model and adds a second pay
                // type.
                GetQRCodeRequestModel getQRCodeRequestModel = new GetQRCodeRequestModel();
                OrderListData.ListBean listBean = mList.get(position);
                getQRCodeRequestModel.setId(listBean.getSuperOrderId());
                getQRCodeRequestModel.setNo(listBean.getOrderData().getNo());
                getQRCodeRequestModel.setPayType("6");
                getQRCodeRequestModel.setState(listBean.getState());
                getQRCodeRequestModel.setStateDesc(listBean.getStateDesc());
                getQRCodeRequestModel.setPrePayAmount(listBean.getOrderData().getChargeAmount());
                uploadIntent.putExtra("qr_code_model",getQRCodeRequestModel);
                uploadIntent.putExtra("order_id",mList.get(position).getId());
                startActivityForResult(uploadIntent, SERVER_FINISH);
                break;
            case "finished":
                // The row is stored because the chooser's result only carries the QRPayType.
                currentPosition = position;
                Intent choosePayTypeIntent = new Intent(getActivity(), ChoosePayTypeDialogActivity.class);
                choosePayTypeIntent.putExtra("payTypeList", ConstantUtil.getQRPayTypeArr());
                startActivityForResult(choosePayTypeIntent, PAY_REQUEST);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked separately; only the upload result is acted on without an
        // Intent.
        if (requestCode == SERVER_ENROUTE && resultCode == Activity.RESULT_OK && data!=null){
            // -1 marks a missing extra, which the check below ignores. The index is applied to
            // mList as it is now, so it assumes the rows haven't been reordered or reloaded since
            // the screen was opened.
            int position = data.getIntExtra("current_Position", -1);
            if(position >= 0){
                Log.e(TAG, "position = " + position);
                Log.e(TAG, "mList.size() = " + mList.size());
                mList.remove(position);
                mOrderTemplateListViewAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data!=null){
            int position = data.getIntExtra("position", -1);
            Log.e(TAG, "position = " + position);
            if(position >= 0){
                mList.remove(position);
                mOrderTemplateListViewAdapter.notifyDataSetChanged();
            }
        }

        if(requestCode == PAY_REQUEST && resultCode == Activity.RESULT_OK && data!=null){
            // The chooser returns the selected QRPayType under "payType"; a null value makes
            // getQrCodeImg return at once.
            QRPayType qrPayType = (QRPayType) data.getSerializableExtra("payType");
            getQrCodeImg(qrPayType);
        }
        //上传文件
        if (requestCode == SERVER_FINISH && resultCode == Activity.RESULT_OK){
            Log.e(TAG,"loadData");
            // Upload success reloads the first page rather than removing a single row.
            loadData();
        }
    }

    private void getQrCodeImg(QRPayType qrPayType){
        // Returns before any dialog is shown, so nothing needs dismissing.
        if(qrPayType == null) return;
        // One progress dialog is created lazily and shown again on later calls instead of a new
        // one being built.
        if(progressDialog == null){
            progressDialog = DialogTool.showProgress(getActivity(),
                    null, "处理中...",
                    false);
        }else {
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
        GetQRCodeRequestModel getQRCodeRequestModel = new GetQRCodeRequestModel();
        // currentPosition was set by the "finished" button before the chooser opened.
        OrderListData.ListBean listBean = mList.get(currentPosition);
        getQRCodeRequestModel.setId(listBean.getSuperOrderId());
        getQRCodeRequestModel.setNo(listBean.getOrderData().getNo());
        getQRCodeRequestModel.setPayType("6");
        getQRCodeRequestModel.setState(listBean.getState());
        getQRCodeRequestModel.setStateDesc(listBean.getStateDesc());
        getQRCodeRequestModel.setPrePayAmount(listBean.getOrderData().getChargeAmount());
        // Same fields as the "working" request, plus the chosen type as the second pay type.
        getQRCodeRequestModel.setSecPayType(qrPayType.getType());

        HashMap<String, String> headers = new HashMap<>();
        // The access token is sent as the X-Auth-Token header, as in every request in this class.
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext()));
        try {
            ApiTool.getOrderQrCode(getActivity().getApplicationContext(), headers, getQRCodeRequestModel, new RestCallback() {
                @Override
                public void success(Object result) {
                    progressDialog.dismiss();
                    OrderGetQRCodeContent orderGetQRCodeContent = (OrderGetQRCodeContent) result;
                    // Only a non-empty QR URL opens the display screen; an empty one ends quietly
                    // once the dialog has closed.
                    String qrCodeUrl = orderGetQRCodeContent.getData().getSuccess().getQrcodeUrl();
                    if(!TextUtils.isEmpty(qrCodeUrl)){
                        Intent qrCodeIntent = new Intent(getActivity(), QrCodeShowDialogActivity.class);
                        qrCodeIntent.putExtra("qr_code_url", qrCodeUrl);
                        startActivity(qrCodeIntent);
                    }
                }

                @Override
                public void failed(ErrorModel error) {
                    progressDialog.dismiss();
                    DialogTool.showError(error.getCode(), error.getError(),getActivity());
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {
        Log.e(TAG, "Filtrate = " + searchConditionModel.getType());
        // A refresh always asks for page 1, with 20 items per page. currentIndex follows the rows
        // shown, so it is reset only when page 1 has replaced them.
        mSwipeRefreshView.setRefreshing(true);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext()));
        ApiTool.getOrderList(getActivity().getApplicationContext(), headers,
                searchConditionModel,
                1,
                20, new RestCallback() {
            @Override
            public void success(Object result) {
                // The spinner is stopped only if it is still running, in both callbacks.
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }
                OrderListContent orderListContent = (OrderListContent) result;
                ArrayList<OrderListData.ListBean> list = (ArrayList) orderListContent.getData().getList();
                // Page 1 replaces all rows, so rows removed locally or appended by loadMoreData
                // are discarded.
                mList.clear();
                mList.addAll(list);
                mOrderTemplateListViewAdapter.notifyDataSetChanged();
                currentIndex = 1;
                // Example: a total of 45 with 20 rows gives false; a total of 12 with 12 rows
                // gives true, and loadMoreData then makes no further request.
                isLast = mList.size() == orderListContent.getData().getTotal();
            }

            @Override
            public void failed(ErrorModel error) {
                // On failure the old rows, currentIndex and isLast are kept.
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }
                DialogTool.showError(error.getCode(), error.getError(),getActivity());
            }
        });
    }

    @Override
    public void loadMoreData() {
        Log.e(TAG, "loadMoreData: ");
        // Once isLast is set, the load-more indicator is just turned off without a request.
        if(!isLast){
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext()));
            ApiTool.getOrderList(getActivity().getApplicationContext(), headers,
                    searchConditionModel,
                    currentIndex + 1,
                    20, new RestCallback() {
                        @Override
                        public void success(Object result) {
                            mSwipeRefreshView.setLoading(false);
                            OrderListContent orderListContent = (OrderListContent) result;
                            ArrayList<OrderListData.ListBean> list = (ArrayList) orderListContent.getData().getList();
                            mList.addAll(list);
                            mOrderTemplateListViewAdapter.notifyDataSetChanged();
                            // currentIndex advances only on success, so a failed page is requested
                            // again on the next load-more.
                            currentIndex++;
                            isLast = mList.size() == orderListContent.getData().getTotal();
                        }

                        @Override
                        public void failed(ErrorModel error) {
                            mSwipeRefreshView.setLoading(false);
                            DialogTool.showError(error.getCode(), error.getError(),getActivity());
                        }
                    });
        }else {
            mSwipeRefreshView.setLoading(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only after setAdapter has run, hence the null check; its timers are
        // stopped when the fragment is destroyed.
        if(mOrderTemplateListViewAdapter != null){
            mOrderTemplateListViewAdapter.cancelAllTimers();
        }
    }
}
