/*
 * Lets the worker register a new bank card in place of the currently bound one, in two server
 * steps driven by the label of the bottom button. While the label reads 下一步, a click validates
 * bank, card number and phone and sends them, with the bound-card id from the BIND_CARD_ID extra,
 * as a change request. The reply's state either finishes the screen at once or reveals the SMS
 * code field and relabels the button 提交. A 提交 click sends the returned bankAccountId with the
 * six-digit code to confirm the card. Both success paths store the new card id in shared
 * preferences and finish with RESULT_OK, while tapping the bank row downloads the bank list and
 * shows it as a single-choice dialog.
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
import java.util.Timer;

public class ChangeBankCardActivity extends BaseTitleActivity
{
    private TextView bankNameTv;
    private BankCardNumEditText cardNumEt;
    private EditText nameEt;
    private EditText phoneEt;
    private EditText pinEt;
    private TextView nextTv;
    private ProgressDialog progressDialog;
    private Timer pinTimer;
    /**
     * Set from the change-request reply and stays -1 until that reply arrives, which is how next()
     * refuses a submit before a code has been requested.
     */
    private int bankAccountId = -1;
    private int M60s = 60;
    private String seconds = "秒";
    /**
     * Id of the currently bound card from the launching intent, -1 when the extra is absent;
     * pinCodeClicked sends the change request only when it is positive.
     */
    private int bindCardId = -1;

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        if (getIntent()!=null){
            bindCardId = getIntent().getIntExtra("BIND_CARD_ID", -1);
        }
        bankNameTv = findViewById(R.id.bankNameTv);
        findViewById(R.id.chooseBankView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadItems();
            }
        });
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
        // The account holder name cannot be edited: it is filled from the stored worker info and
        // greyed out, and pinCodeClicked sends it trimmed.
        nameEt.setEnabled(false);
        nameEt.setText(SharedPreferenceTool.getWorkerInfo(getApplicationContext()).getFullName());
        nameEt.setTextColor(getResources().getColor(R.color.color_BCBCBC));
        View phoneView = findViewById(R.id.phoneView);
        TextView phoneTv = phoneView.findViewById(R.id.titleTv);
        phoneTv.setText("手机号");
        phoneEt = phoneView.findViewById(R.id.contentEt);
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEt.setHint("请输入银行预留手机号");
        // Prefilled with the stored mobile number but left editable.
        phoneEt.setText(SharedPreferenceTool.getMobile(getApplicationContext()));
        pinEt = findViewById(R.id.pinEt);
        nextTv = findViewById(R.id.nextTv);

        nextTv.setText("下一步");
        findViewById(R.id.nextTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is the only record of which step the flow is in;
                // getChangeCardCncpCode switches it to 提交 when the server asks for an SMS code, so
                // both branches depend on these exact strings.
                if (nextTv.getText().toString().equals("下一步")){
                    pinCodeClicked();
                }else if (nextTv.getText().toString().equals("提交")){
                    next();
                }
            }
        });
    }

    /**
     * Repeats the first-step checks because the fields stay editable after the code was requested.
     * It also requires the code to be exactly six characters ("12345" is rejected, "123456"
     * passes) and bankAccountId to have been set by a change-request reply.
     */
    private void next() {
        String bankName = bankNameTv.getText().toString();
        if (bankName.equals("请选择所属银行")) {
            DialogTool.showToast(ChangeBankCardActivity.this, "请选择所属银行！");
            return;
        }
        String cardNum = cardNumEt.getTextWithoutSpace();
        // Only emptiness is checked for the card number here.
        if (TextUtils.isEmpty(cardNum)) {
            DialogTool.showToast(ChangeBankCardActivity.this, "请输入本人银行卡卡号！");
            return;
        }
        String phoneNum = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phoneNum)){
            DialogTool.showToast(ChangeBankCardActivity.this,"请输入银行预留手机号！");
            return;
        }
        if (!InfoTool.isPhoneNumber(phoneNum)){
            DialogTool.showToast(ChangeBankCardActivity.this,"请输入正确手机号！");
            return;
        }
        String pinCode = pinEt.getText().toString();
        if (TextUtils.isEmpty(pinCode)){
            DialogTool.showToast(ChangeBankCardActivity.this, "请输入短信验证码！");
            return;
        }
        if (pinCode.length() != 6){
            DialogTool.showToast(ChangeBankCardActivity.this,"请输入6位验证码！");
            return;
        }
        if (bankAccountId == -1){
            DialogTool.showToast(this,"请先获取6位验证码！");
            return;
        }

        // Only the account id from the change-request reply and the code are sent, so edits to the
        // card fields made after requesting the code do not reach this call.
        IdModel idModel = new IdModel();
        idModel.setId(bankAccountId);
        idModel.setCode(pinCode);
        bindCard(idModel);
    }

    private void bindCard(IdModel idModel) {
        // Uses a local dialog rather than the shared field, and dismisses it in both callbacks
        // before doing anything else.
        final ProgressDialog progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            ApiTool.addBankCard(getApplicationContext(), headers, idModel.getId(), idModel, new RestCallback() {
                @Override
                public void success(Object object) {
                    progressDialog.dismiss();
                    IdContent i = (IdContent) object;
                    // The id saved as the bound card comes from this reply, not from
                    // bankAccountId.
                    SharedPreferenceTool.saveBindCardId(getApplicationContext(),i.getData().getId());
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void failed(ErrorModel error) {
                    progressDialog.dismiss();
                    DialogTool.showToast(ChangeBankCardActivity.this, error.getError());
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void navNext(IdContent i)
    {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    protected String getMyTitle() {
        return "添加银行卡";
    }

    private void pinCodeClicked()
    {

        // If the bank row still shows its prompt text, no bank has been picked yet; a pick
        // replaces the text and sets the tag read below.
        String bankName = bankNameTv.getText().toString();
        if (bankName.equals("请选择所属银行"))
        {
            DialogTool.showToast(ChangeBankCardActivity.this, "请选择所属银行！");
            return;
        }
        String cardNum = cardNumEt.getTextWithoutSpace();
        if (TextUtils.isEmpty(cardNum))
        {
            DialogTool.showToast(ChangeBankCardActivity.this, "请输入本人银行卡卡号！");
            return;
        }

        String phoneNum = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phoneNum)){
            DialogTool.showToast(ChangeBankCardActivity.this,"请输入银行预留手机号!");
            return;
        }
        if (!InfoTool.isPhoneNumber(phoneNum)){
            DialogTool.showToast(ChangeBankCardActivity.this,"请输入正确手机号！");
            return;
        }
        UploadBankModel uploadBankModel = new UploadBankModel();
        uploadBankModel.setAccount(cardNum);
        uploadBankModel.setAccountName(nameEt.getText().toString().trim());
        uploadBankModel.setBankBranchName(bankName);
        // The tag holds the bank code, which the bank dialog's confirm button sets together with
        // the name.
        uploadBankModel.setBankCode(bankNameTv.getTag().toString());
        uploadBankModel.setMobile(phoneNum);

        // Without a positive bound-card id no request is sent, and the click has no visible
        // effect.
        if (bindCardId>0){
            getChangeCardCncpCode(uploadBankModel);
        }

    }

    private void getChangeCardCncpCode(UploadBankModel uploadBankModel) {
        // The shared progress dialog is created on first use and shown again afterwards;
        // downloadItems uses the same instance.
        if (progressDialog == null) progressDialog = DialogTool.showProgress(ChangeBankCardActivity.this, null, "处理中...", false);
        else progressDialog.show();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            ApiTool.getChangeCardCncpCode(getApplicationContext(), headers, bindCardId, uploadBankModel, new RestCallback() {
                @Override
                public void success(Object object) {
                    CncpContent c = (CncpContent) object;
                    progressDialog.dismiss();
                    // The server's state description is toasted whatever the state turns out to
                    // be.
                    DialogTool.showToast(ChangeBankCardActivity.this,c.getData().getStateDesc());
                    //判断绑定是否成功

                    bankAccountId = c.getData().getBankAccountId();
                    // State "1" means the card is already bound, so its id is saved and the screen
                    // closes. State "3" reveals the code row and its separator and relabels the
                    // button. Any other state leaves the screen as it is after the toast.
                    String state = c.getData().getState();
                    if (state.equals("1")){
                        SharedPreferenceTool.saveBindCardId(getApplicationContext(),bankAccountId);
                        setResult(RESULT_OK);
                        finish();
                    }else if (state.equals("3")){
                        findViewById(R.id.pinCodeView).setVisibility(View.VISIBLE);
                        findViewById(R.id.pinCodeSep).setVisibility(View.VISIBLE);
                        nextTv.setText("提交");
                    }
                }

                @Override
                public void failed(ErrorModel error) {
                    progressDialog.dismiss();
                    DialogTool.showToast(ChangeBankCardActivity.this, error.getError());
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<BankInfoItem> choseExtraList;
    /**
     * Index into choseExtraList of the currently highlighted bank.
     */
    private int yourChoice;//选择项的标志
    private String[] items;

    private void showSingleChoiceDialog()
    {
        // Resetting to 0 each time the dialog opens preselects the first bank, so pressing 确定
        // without tapping picks index 0.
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
                // items and choseExtraList share indices, so the highlighted position maps
                // straight to the bank entry; its name goes to the text and its code to the tag.
                BankInfoItem bankInfoItem = choseExtraList.get(yourChoice);
                bankNameTv.setText(bankInfoItem.getName());
                bankNameTv.setTag(bankInfoItem.getCode());
            }
        });
        singleChoiceDialog.setNegativeButton("取消", null);
        singleChoiceDialog.show();
    }

    private void downloadItems()
    {
        // Runs on every tap of the bank row, so the list is downloaded afresh each time rather
        // than kept between taps.
        if (progressDialog == null) progressDialog = DialogTool.showProgress(ChangeBankCardActivity.this, null, "处理中...", false);
        else progressDialog.show();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getBankChoseList(getApplicationContext(), headers, new RestCallback() {
            @Override
            public void success(Object object) {
                BankInfoItemContent bankInfoItemContent = (BankInfoItemContent) object;
                progressDialog.dismiss();
                makeLists(bankInfoItemContent.getData().getList());
            }

            @Override
            public void failed(ErrorModel error) {
                progressDialog.dismiss();
                DialogTool.showToast(ChangeBankCardActivity.this, error.getError());
            }
        });

    }

    /**
     * Builds items as a name array parallel to the list, so a list of three banks gives
     * items[0..2] in the same order, then opens the chooser.
     */
    private void makeLists(ArrayList<BankInfoItem> list)
    {
        this.choseExtraList = list;
        items = new String[choseExtraList.size()];
        for (int i = 0; i < choseExtraList.size(); i++)
        {
            items[i] = choseExtraList.get(i).getName();
        }
        showSingleChoiceDialog();
    }
}
