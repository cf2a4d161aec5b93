/*
 * Control follows the button label. initView wires the fields and sets the label to 下一步, and
 * pinCodeClicked runs checkCard and sends an UploadBankModel through ApiTool.getCncpCode. On state
 * 3 it relabels the button, so the next tap goes to next, which builds an IdModel from
 * bankAccountId and the typed code for bindCard. The bank chooser works apart from this:
 * downloadItems fetches the list into choseExtraList, and showSingleChoiceDialog writes the chosen
 * name and code onto bankNameTv, which pinCodeClicked reads later. Each request carries the stored
 * access token as X-Auth-Token.
 */
package com.elvario.taoanservice.wallet;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.BankInfoItem;
import com.elvario.taoanservice.entity.BankInfoItemContent;
import com.elvario.taoanservice.entity.CncpContent;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.IdContent;
import com.elvario.taoanservice.entity.IdModel;
import com.elvario.taoanservice.entity.UploadBankModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.views.BankCardNumEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds a bank card to the wallet, in two steps on one screen. With the button showing "下一步",
 * the card details are sent and the server answers with a state. State "1" binds the card at once;
 * state "3" shows the code field, the button switches to "提交" and the CPCN code is then sent
 * with the returned bank account id. The bound card id is stored and the screen closes with
 * RESULT_OK.
 */
public class AddBankCardActivity extends BaseTitleActivity
{
    private TextView bankNameTv;
    private BankCardNumEditText cardNumEt;
    private EditText nameEt;
    private EditText phoneEt;
    private EditText pinEt;
    private TextView nextTv;
    /**
     * Shared by pinCodeClicked and downloadItems: created on first use, then shown again on later
     * uses; bindCard opens its own dialog instead.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays -1 until a code request succeeds; next() refuses to submit while it is still -1.
     */
    private int bankAccountId = -1;

    @Override
    protected void goBack() {
        // Leaves without a result; RESULT_OK is only set once a card is bound.
        finish();
    }

    @Override
    protected void initView() {
        bankNameTv = findViewById(R.id.bankNameTv);
        // Each tap on the bank row downloads the list again before the chooser opens.
        findViewById(R.id.chooseBankView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadItems();
            }
        });
        // The three input rows share one item layout, so each is filled through its own titleTv
        // and contentEt.
        View cardNumView = findViewById(R.id.cardNumView);
        TextView cardNumTv = cardNumView.findViewById(R.id.titleTv);
        cardNumTv.setText("卡号");
        cardNumEt = cardNumView.findViewById(R.id.contentEt);
        cardNumEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNumEt.setHint("请输入本人银行卡卡号");
        View nameView = findViewById(R.id.nameView);
        TextView nameTv = nameView.findViewById(R.id.titleTv);
        nameTv.setText("姓名");
        nameEt = nameView.findViewById(R.id.contentEt);
        // The account name is read-only and comes from the stored worker info.
        nameEt.setEnabled(false);
        nameEt.setText(SharedPreferenceTool.getWorkerInfo(getApplicationContext()).getFullName());
        nameEt.setTextColor(getResources().getColor(R.color.color_BCBCBC));
        View phoneView = findViewById(R.id.phoneView);
        TextView phoneTv = phoneView.findViewById(R.id.titleTv);
        phoneTv.setText("手机号");
        phoneEt = phoneView.findViewById(R.id.contentEt);
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEt.setHint("请输入银行预留手机号");
        // Prefilled with the stored mobile; the field stays editable for the number the bank
        // holds.
        phoneEt.setText(SharedPreferenceTool.getMobile(getApplicationContext()));
        pinEt = findViewById(R.id.pinEt);
        nextTv = findViewById(R.id.nextTv);

        // Setting the label here also sets the first step. The click handler compares these exact
        // strings, so changing either label's text means changing it in the handler too.
        nextTv.setText("下一步");
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is the step state.
                if (nextTv.getText().toString().equals("下一步")){
                    pinCodeClicked();
                }else if (nextTv.getText().toString().equals("提交")){
                    next();
                }
            }
        });
    }

    /**
     * The card checks, shared by both steps. Returns false after showing the first failure.
     */
    private boolean checkCard() {
        // A label still reading this prompt means no bank has been picked; the chooser replaces it
        // with a bank name.
        if (bankNameTv.getText().toString().equals("请选择所属银行")) {
            DialogTool.showToast(AddBankCardActivity.this, "请选择所属银行！");
            return false;
        }
        // The number is read without spaces, the same form pinCodeClicked sends as the account.
        if (TextUtils.isEmpty(cardNumEt.getTextWithoutSpace())) {
            DialogTool.showToast(AddBankCardActivity.this, "请输入本人银行卡卡号！");
            return false;
        }
        String phoneNum = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phoneNum)){
            DialogTool.showToast(AddBankCardActivity.this,"请输入银行预留手机号！");
            return false;
        }
        // An empty number is caught first so it gets its own message before the format check.
        if (!InfoTool.isPhoneNumber(phoneNum)){
            DialogTool.showToast(AddBankCardActivity.this,"请输入正确手机号！");
            return false;
        }
        return true;
    }

    private void next() {
        if (!checkCard()) {
            return;
        }
        // Only bankAccountId and the code reach the server in this step; the card fields are
        // checked again but not sent.
        String pinCode = pinEt.getText().toString();
        if (TextUtils.isEmpty(pinCode)){
            DialogTool.showToast(AddBankCardActivity.this, "请输入短信验证码！");
            return;
        }
        if (pinCode.length() != 6){
            DialogTool.showToast(AddBankCardActivity.this,"请输入6位验证码！");
            return;
        }
        if (bankAccountId == -1){
            DialogTool.showToast(this,"请先获取6位验证码！");
            return;
        }
        // IdModel carries both the account id and the code; the id also goes to addBankCard as a
        // separate argument.
        IdModel idModel = new IdModel();
        idModel.setId(bankAccountId);
        idModel.setCode(pinCode);
        bindCard(idModel);
    }

    private void bindCard(IdModel idModel) {
        // A new dialog for each submit, held in a final local so the callback dismisses the one it
        // opened.
        final ProgressDialog progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            ApiTool.addBankCard(getApplicationContext(), headers, idModel.getId(), idModel, new RestCallback() {
                @Override
                public void success(Object object) {
                    progressDialog.dismiss();
                    IdContent i = (IdContent) object;
                    // The stored id is the one this bind response returns; WithdrawActivity later
                    // reads it with getBindCardId as the card to withdraw to.
                    SharedPreferenceTool.saveBindCardId(getApplicationContext(),i.getData().getId());
                    // RESULT_OK before finish tells the opener that a card is now bound.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void failed(ErrorModel error) {
                    progressDialog.dismiss();
                    DialogTool.showToast(AddBankCardActivity.this, error.getError());
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void pinCodeClicked()
    {
        if (!checkCard()) {
            return;
        }
        // Field mapping: the card number without spaces is the account, the bank's display name
        // goes as the branch name, and the bank code comes from the label's tag.
        UploadBankModel uploadBankModel = new UploadBankModel();
        uploadBankModel.setAccount(cardNumEt.getTextWithoutSpace());
        uploadBankModel.setAccountName(nameEt.getText().toString().trim());
        uploadBankModel.setBankBranchName(bankNameTv.getText().toString());
        // The tag is set when a bank is confirmed in the chooser dialog.
        uploadBankModel.setBankCode(bankNameTv.getTag().toString());
        uploadBankModel.setMobile(phoneEt.getText().toString());

        // Reuses the shared dialog if this method or downloadItems has already made one.
        if (progressDialog == null) progressDialog = DialogTool.showProgress(AddBankCardActivity.this, null, "处理中...", false);
        else progressDialog.show();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            ApiTool.getCncpCode(getApplicationContext(), headers, uploadBankModel, new RestCallback() {
                @Override
                public void success(Object object) {
                    CncpContent c = (CncpContent) object;
                    progressDialog.dismiss();
                    DialogTool.showToast(AddBankCardActivity.this,c.getData().getStateDesc());
                    // Stored before the state is read, so both the direct bind and the later
                    // submit use the id from this response. Example: state 1 with id 57 saves 57
                    // and closes; state 3 with id 57 shows the code row, and next later sends 57
                    // with the code.
                    bankAccountId = c.getData().getBankAccountId();
                    String state = c.getData().getState();
                    // Any state other than 1 or 3 only shows the toast and leaves the screen on
                    // step one, so the user can tap 下一步 again.
                    if (state.equals("1")){
                        SharedPreferenceTool.saveBindCardId(getApplicationContext(),bankAccountId);
                        setResult(RESULT_OK);
                        finish();
                    }else if (state.equals("3")){
                        // The code row and its separator are shown only at this point.
                        findViewById(R.id.pinCodeView).setVisibility(View.VISIBLE);
                        findViewById(R.id.pinCodeSep).setVisibility(View.VISIBLE);
                        nextTv.setText("提交");
                    }
                }

                @Override
                public void failed(ErrorModel error) {
                    progressDialog.dismiss();
                    DialogTool.showToast(AddBankCardActivity.this, error.getError());
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the list from the last download; the positive button indexes into it with yourChoice.
     */
    private ArrayList<BankInfoItem> choseExtraList;
    private int yourChoice;//选择项的标志

    private void downloadItems()
    {
        if (progressDialog == null) progressDialog = DialogTool.showProgress(AddBankCardActivity.this, null, "处理中...", false);
        else progressDialog.show();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getBankChoseList(getApplicationContext(), headers, new RestCallback() {
            @Override
            public void success(Object object) {
                progressDialog.dismiss();
                choseExtraList = ((BankInfoItemContent) object).getData().getList();
                // Names are kept in list order, so an index in the dialog is the same index in
                // choseExtraList.
                String[] items = new String[choseExtraList.size()];
                for (int i = 0; i < choseExtraList.size(); i++)
                {
                    items[i] = choseExtraList.get(i).getName();
                }
                showSingleChoiceDialog(items);
            }

            @Override
            public void failed(ErrorModel error) {
                progressDialog.dismiss();
                DialogTool.showToast(AddBankCardActivity.this, error.getError());
            }
        });
    }

    private void showSingleChoiceDialog(String[] items)
    {
        // Item 0 is preselected and yourChoice starts at 0, so confirming without a tap picks the
        // first bank.
        yourChoice = 0;
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle("请选择所属银行");
        singleChoiceDialog.setSingleChoiceItems(items, yourChoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                yourChoice = which;
            }
        });
        singleChoiceDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BankInfoItem bankInfoItem = choseExtraList.get(yourChoice);
                bankNameTv.setText(bankInfoItem.getName());
                // The tag holds the code that pinCodeClicked sends; the text is what checkCard
                // compares.
                bankNameTv.setTag(bankInfoItem.getCode());
            }
        });
        // Cancel leaves the earlier choice, if any, in place.
        singleChoiceDialog.setNegativeButton("取消", null);
        singleChoiceDialog.show();
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    protected String getMyTitle() {
        return "添加银行卡";
    }
}
