package com.elvario.taoanservice.wallet;

import androidx.fragment.app.FragmentTransaction;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.fragments.BalanceStatementFragment;

/**
 * Title screen that only hosts a BalanceStatementFragment inside R.id.framentLayout.
 */
public class BalanceStatementActivity extends BaseTitleActivity
{
    private String TAG = "BalanceStatementActivity";
    private BalanceStatementFragment balanceStatementFragment;

    @Override
    protected void goBack()
    {
        finish();
    }

    @Override
    protected void initView()
    {
        initData();
    }

    private void initData()
    {
        balanceStatementFragment = new BalanceStatementFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace, not add: a fragment restored after the activity is recreated is swapped out
        // instead of stacking a second list in the container.
        fragmentTransaction.replace(R.id.framentLayout, balanceStatementFragment);
        // commitAllowingStateLoss lets the replace run even after the activity state has been
        // saved, so it does not throw. In that case the fragment may be missing from the saved
        // state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_balance_statement;
    }

    @Override
    protected String getMyTitle() {
        return "余额明细";
    }
}
