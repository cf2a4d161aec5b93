/*
 * Shows the user's wallet. It loads wallet info with the stored access token, displays the
 * balance, and saves the bound card id and available balance to preferences. It then shows either
 * the bound bank card, fetched by that saved id, or an add-card prompt. Withdraw, add-card,
 * change-card and balance-detail taps open other activities. Returning from add or change card, or
 * a "WITHDRAW" broadcast, reloads the wallet. One progress dialog is shared by the wallet and card
 * requests, and the broadcast receiver registered in initView is removed in onDestroy.
 */
package com.elvario.taoanservice.wallet;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.BankAccount;
import com.elvario.taoanservice.entity.BankAccountDataContent;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.WalletInfo;
import com.elvario.taoanservice.entity.WalletInfoContent;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.CommonTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

public class MyWalletActivity extends BaseTitleActivity{
    private TextView companyMoney,personMoney,withdrawDeposit,
            bankName,changeTv,idCardNumber,balanceDetail;
    private SimpleDraweeView logoView;
    private LinearLayout bankCardView;//银行卡信息
    private RelativeLayout noBankCardLayout;
    /**
     * Set by registerWithDrawReceiver and cleared on unregister, so onDestroy unregisters at most
     * once.
     */
    private BroadcastReceiver broadcastReceiver=null;

    /**
     * Request codes for startActivityForResult.
     */
    private static final int ADD_CARD=999;
    private static final int CHANGE_CARD=1000;
    /**
     * Created lazily by whichever request runs first, then reused and re-shown by later requests,
     * so the screen never holds more than one dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void goBack() {
        this.finish();
    }

    @Override
    protected void initView() {
        // Views must be looked up before initData starts the request whose callbacks write to
        // them, and before listeners are attached.
        initContentView();
        initData();
        initClickListener();
        registerWithDrawReceiver();
    }

    private void initContentView() {
        companyMoney=findViewById(R.id.companyMoney);
        personMoney=findViewById(R.id.personMoney);
        withdrawDeposit=findViewById(R.id.withdrawDeposit);
        bankName=findViewById(R.id.bankName);
        changeTv=findViewById(R.id.changeTv);
        idCardNumber=findViewById(R.id.idCardNumber);
        logoView=findViewById(R.id.logoView);
        balanceDetail=findViewById(R.id.balanceDetail);
        bankCardView=findViewById(R.id.bankCardView);
        noBankCardLayout=findViewById(R.id.noBankCardLayout);
    }

    private void initData() {
        getWalletInfo();
    }

    private void initClickListener() {
        withdrawDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBankList();
            }
        });

        noBankCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyWalletActivity.this, AddBankCardActivity.class);
                startActivityForResult(intent,ADD_CARD);
            }
        });

        changeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyWalletActivity.this,ChangeCardDialogActivity.class);
                intent.putExtra("BIND_CARD_ID",SharedPreferenceTool.getBindCardId(getApplicationContext()));
                startActivityForResult(intent,CHANGE_CARD);
            }
        });

        balanceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyWalletActivity.this,BalanceStatementActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getWalletInfo(){
        // The shared dialog is re-shown only if hidden, so an overlapping reload, such as a
        // broadcast arriving mid-request, does not stack dialogs. The first callback to finish
        // dismisses it for both requests.
        if (progressDialog==null){
            progressDialog=DialogTool.showProgress(this,null,"处理中...",false);
        }else {
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
        HashMap<String,String> headerMap=new HashMap<>();
        headerMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getWalletInfo(getApplicationContext(), headerMap, new RestCallback() {
            @Override
            public void success(Object bean) {
                progressDialog.dismiss();
                // If the response carries no data, the screen keeps its current contents and only
                // the dialog is dismissed.
                WalletInfoContent walletInfoContent=(WalletInfoContent)bean;
                WalletInfo walletInfo=walletInfoContent.getData();
                if (walletInfo!=null){
                    handleWallet(walletInfo);
                }
            }

            @Override
            public void failed(ErrorModel errorBean) {
                progressDialog.dismiss();
                DialogTool.showError(errorBean.getCode(),errorBean.getError(),MyWalletActivity.this);
            }
        });
    }


    private void handleWallet(WalletInfo walletInfo){
        // The raw balance, 100 and 2 go through CommonTool.div before display, while the available
        // balance is stored in its raw form.
        personMoney.setText(String.valueOf(CommonTool.div(walletInfo.getBalance(),100L,2)));
        walletInfo.getWithdrawingBalance();
        // These values are kept in preferences because later steps read them from there:
        // checkBankList, the change-card intent extra, getBankAccount and setBankCard.
        SharedPreferenceTool.saveBindCardId(getApplicationContext(),walletInfo.getBankAccountId());
        SharedPreferenceTool.saveAvaBalance(getApplicationContext(),walletInfo.getAvailableBalance());
        initBankCardView(walletInfo);
    }

    private void initBankCardView(WalletInfo walletInfo){
        // A positive id means a card is bound. The card area is shown immediately and filled in
        // when getBankAccount returns.
        if (walletInfo.getBankAccountId()>0){
            noBankCardLayout.setVisibility(View.GONE);
            bankCardView.setVisibility(View.VISIBLE);
            getBankAccount();
        }else {
            //将会显示添加银行卡页面
            noBankCardLayout.setVisibility(View.VISIBLE);
            bankCardView.setVisibility(View.GONE);
        }
    }

    private void checkBankList(){
        int bankCardId=SharedPreferenceTool.getBindCardId(getApplicationContext());
        // No positive id in preferences (0 from the wallet, -1 after the bound card was deleted)
        // means no card is bound, so a withdrawal first leads to adding one.
        if (bankCardId<=0){
            Intent intent=new Intent(MyWalletActivity.this, AddBankCardActivity.class);
            startActivityForResult(intent,ADD_CARD);
        }else {
            Intent intent=new Intent(MyWalletActivity.this,WithdrawActivity.class);
            startActivity(intent);
        }
    }

    private void registerWithDrawReceiver(){
        broadcastReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getAction();
                if (action.equals("WITHDRAW")){
                    //刷新内容
                    getWalletInfo();
                }
            }
        };
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("WITHDRAW");
        // The receiver lives from initView to onDestroy, so WITHDRAW broadcasts refresh the wallet
        // even while another screen is in front.
        registerReceiver(broadcastReceiver,intentFilter);
    }
    private void unregisterWithDrawReceiver(){
        if (broadcastReceiver!=null){
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver=null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The wallet, and with it the card area, is reloaded after the change-card dialog and
        // after adding a card, whatever the result code.
        if (requestCode==CHANGE_CARD||requestCode==ADD_CARD){
            getWalletInfo();
        }
    }

    /**
     * Reached from handleWallet after getWalletInfo's success has already dismissed the dialog, so
     * show is called here without an isShowing check.
     */
    private void getBankAccount(){
        if (progressDialog==null){
            progressDialog=DialogTool.showProgress(this,null,"处理中...",false);
        }else {
            progressDialog.show();
        }
        HashMap<String,String> headerMap=new HashMap<>();
        headerMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        // Uses the id that handleWallet has just saved rather than taking it as a parameter.
        int bankCardId=SharedPreferenceTool.getBindCardId(getApplicationContext());
        ApiTool.getBankAccount(getApplicationContext(), headerMap, bankCardId, new RestCallback() {
            @Override
            public void success(Object bean) {
                progressDialog.dismiss();
                BankAccountDataContent bankAccountData=(BankAccountDataContent)bean;
                BankAccount bankAccount=bankAccountData.getData();
                setBankCard(bankAccount);
            }

            @Override
            public void failed(ErrorModel errorBean) {
                progressDialog.dismiss();
                // On failure only the message is toasted; the card area stays visible with
                // whatever it showed before.
                DialogTool.showToast(MyWalletActivity.this,errorBean.getError());
            }
        });
    }

    /**
     * The logo URL is handed to the Fresco SimpleDraweeView, which loads the image itself. The
     * account number is shown masked.
     */
    private void setBankCard(BankAccount bankAccount){
        String bankLogo=bankAccount.getBankLogoUrl();
        logoView.setImageURI(bankLogo);
        bankName.setText(bankAccount.getBankName());
        String cardId=bankAccount.getAccount();
        idCardNumber.setText(getStarString(cardId));
        InfoTool.getPaymentString(SharedPreferenceTool.getAvaBalance(getApplicationContext())/100.0F);
    }

    /**
     * Masks all but a trailing group of characters whose size is the length modulo 4, or 4 when
     * the length divides evenly. A 16-character number gives 12 stars plus the last 4; a
     * 19-character number gives 16 stars plus the last 3; a 3-character number gives no stars at
     * all.
     */
    private String getStarString(String cardId){
        int num=4;
        if (cardId.length()%4!=0){
            num=cardId.length()%4;
        }
        String beforeStr=cardId.substring(0,cardId.length()-num);
        String afterStr=cardId.substring(cardId.length()-num);

        int starNum=beforeStr.length();

        // Builds the star prefix one character per masked position, so the result always has the
        // same length as cardId.
        String starStr="";
        for (int i=0;i<starNum;i++){
            starStr=starStr+"*";
        }

        starStr=starStr+afterStr;
        return starStr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterWithDrawReceiver();
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected String getMyTitle() {
        return "我的钱包";
    }
}
