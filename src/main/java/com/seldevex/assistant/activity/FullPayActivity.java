/*
 * Full-payment screen: a title bar with a back item above an ElectronicBillingFragment created
 * with the "fullpayment" argument. onBindView binds the views, wires the title bar and then adds
 * the fragment into the add_fragment container.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.fragment.ElectronicBillingFragment;

public class FullPayActivity extends BaseActivity {


    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;


    /**
     * Static starter so callers need not build the intent themselves.
     */
    public static void showActivity(Context context) {
        Intent starter = new Intent( context, FullPayActivity.class );
        context.startActivity( starter );
    }


    @Override
    public int getContentView() {
        return R.layout.activity_full_pay;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind( this );

        // Must follow ButterKnife.bind, because baseTitleBar is null until binding fills it.
        registListener();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = ElectronicBillingFragment.newInstance( "fullpayment" );
        // Uses add rather than replace, so each call to onBindView puts another fragment into the
        // container.
        transaction.add( R.id.add_fragment, fragment );
        transaction.commit();
    }

    private void registListener() {
        baseTitleBar.setOnItemClickListener( new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int position) {
                // Only the left item closes the screen; other title bar positions are ignored.
                if (position == R.id.left_layout) {
                    finish();
                }
            }
        } );
    }

    @Override
    public void initData() {

    }
}
