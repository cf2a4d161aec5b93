/*
 * Shows the worker's bank cards fetched from the server and lets them switch, delete or add a
 * card, closing with a result code the caller can tell apart. Tapping a row asks the server to
 * make that card the bound one, saves its id and finishes with 2001. A row's delete action goes
 * through a confirmation dialog and a server delete. Deleting the bound card clears the stored id
 * and finishes with 2000; deleting any other card only removes its row. Adding opens
 * ChangeBankCardActivity with the current bound-card id and reloads the list when it returns
 * RESULT_OK.
 */
package com.elvario.taoanservice.wallet;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.BankCardItemAdapter;
import com.elvario.taoanservice.entity.BankAccount;
import com.elvario.taoanservice.entity.BankAccountContent;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.interfaces.DeleteCallback;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.views.MyListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改银行卡
 */
public class ChangeCardDialogActivity extends AppCompatActivity
{
    /**
     * Request code for the add-card screen, matched in onActivityResult.
     */
    private final static int BIND_CARD_REQUEST = 2020;
    /**
     * The same list instance is handed to the adapter and is only ever cleared, refilled or shrunk
     * in place, so notifyDataSetChanged is enough to refresh the rows.
     */
    private ArrayList<BankAccount> bankAccounts;
    private BankCardItemAdapter bankCardItemAdapter;
    private ProgressDialog progressDialog;
    /**
     * Bound-card id from the launching intent, -1 when absent; it is only forwarded to the
     * add-card screen.
     */
    private int bankCardId = -1;

    /**
     * Passed to the adapter, which calls delete with a row position; that position is used to
     * index bankAccounts.
     */
    private DeleteCallback deleteCardItem = new DeleteCallback()
    {
        @Override
        public void delete(int pos)
        {
            showDeleteDialog(pos);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_card_dialog);
        initGetIntent();
        initComponents();
        // The list is loaded once on creation and again only after a successful add; onResume does
        // not reload it.
        getCardList();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void initGetIntent()
    {
        if (getIntent() != null)
        {
            bankCardId = getIntent().getIntExtra("BIND_CARD_ID", -1);
        }
    }

    private void initComponents()
    {
        bankAccounts = new ArrayList<>();
        MyListView cardItemsLv = findViewById(R.id.cardItemsLv);
        bankCardItemAdapter = new BankCardItemAdapter(getApplicationContext(), bankAccounts, deleteCardItem);
        cardItemsLv.setAdapter(bankCardItemAdapter);
        cardItemsLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                changeBindCard(position);
            }
        });
        findViewById(R.id.addNew).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ChangeCardDialogActivity.this, ChangeBankCardActivity.class);
                // ChangeBankCardActivity sends its change request only when this id is positive.
                intent.putExtra("BIND_CARD_ID", bankCardId);
                startActivityForResult(intent, BIND_CARD_REQUEST);
            }
        });
        findViewById(R.id.closeView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Both the close button and outView finish without setting a result.
        findViewById(R.id.outView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void getCardList()
    {
        // A single progress dialog field is shared by every request here and is created on first
        // use.
        if (progressDialog == null) progressDialog = DialogTool.showProgress(ChangeCardDialogActivity.this, null, "处理中...", false);
        else progressDialog.show();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getCardList(getApplicationContext(), headers, new RestCallback()
        {
            @Override
            public void success(Object object)
            {
                progressDialog.dismiss();
                BankAccountContent b = (BankAccountContent) object;
                updateCardList(b.getData().getList());
            }

            @Override
            public void failed(ErrorModel error)
            {
                progressDialog.dismiss();
                DialogTool.showToast(ChangeCardDialogActivity.this, error.getError());
            }
        });
    }

    private void updateCardList(ArrayList<BankAccount> list)
    {
        // The list is cleared and refilled rather than replaced, which keeps the instance the
        // adapter was built with.
        bankAccounts.clear();
        bankAccounts.addAll(list);
        bankCardItemAdapter.notifyDataSetChanged();
    }

    private void showDeleteDialog(final int pos)
    {
        DialogTool.getAlertDialog(this, "提醒", "确定删除银行卡?", "确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                deleteCard(pos);
            }
        }, "取消", null).show();
    }

    private void deleteCard(final int pos)
    {
        if (progressDialog == null) progressDialog = DialogTool.showProgress(ChangeCardDialogActivity.this, null, "处理中...", false);
        else progressDialog.show();

        // The id is read before the request is sent; handleDelete reads the row at the same
        // position again to compare it with the bound id.
        int id = bankAccounts.get(pos).getId();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.deleteCard(getApplicationContext(), headers, id, new RestCallback()
        {
            @Override
            public void success(Object object)
            {
                progressDialog.dismiss();
                handleDelete(pos);
            }

            @Override
            public void failed(ErrorModel error)
            {
                progressDialog.dismiss();
                DialogTool.showToast(ChangeCardDialogActivity.this, error.getError());
            }
        });
    }

    private void handleDelete(int pos)
    {
        // If the deleted card was the bound one, the stored id becomes -1 and the screen closes
        // with 2000 instead of updating the row. For example, stored 7 and deleted 7 closes the
        // screen, while stored 7 and deleted 9 only drops row pos.
        int bindCard = SharedPreferenceTool.getBindCardId(getApplicationContext());
        int curId = bankAccounts.get(pos).getId();
        if (bindCard == curId)
        {
            SharedPreferenceTool.saveBindCardId(getApplicationContext(), -1);
            setResult(2000);
            finish();
        }
        else
        {
            bankAccounts.remove(pos);
            bankCardItemAdapter.notifyDataSetChanged();
        }
    }

    private void changeBindCard(final int pos)
    {
        // Unlike the other requests, this one shows the dialog again only if it is not already
        // visible.
        if (progressDialog == null)
        {
            progressDialog = DialogTool.showProgress(ChangeCardDialogActivity.this, null, "处理中...", false);
        }
        else
        {
            if(!progressDialog.isShowing())
                progressDialog.show();
        }
        // Captured as final so the callback saves the id of the tapped card.
        final int bindCardId = bankAccounts.get(pos).getId();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try
        {
            ApiTool.changeBindCard(getApplicationContext(), headers, bindCardId, new RestCallback()
            {
                @Override
                public void success(Object object)
                {
                    progressDialog.dismiss();
                    handleChangeCard(bindCardId);
                }

                @Override
                public void failed(ErrorModel error)
                {
                    progressDialog.dismiss();
                    DialogTool.showToast(ChangeCardDialogActivity.this, error.getError());
                }
            });
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    private void handleChangeCard(int id)
    {
        // The stored bound-card id is updated only after the server accepts the change.
        SharedPreferenceTool.saveBindCardId(getApplicationContext(), id);
        setResult(2001);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add triggers a reload; a cancelled add leaves the list unchanged.
        if (requestCode == BIND_CARD_REQUEST && resultCode == RESULT_OK)
        {
            getCardList();
        }
    }
}
