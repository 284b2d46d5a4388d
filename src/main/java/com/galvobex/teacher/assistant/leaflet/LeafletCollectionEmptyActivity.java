/*
 * Empty-state screen for leaflet collection. showActivity opens it only when a teacher id is
 * stored and otherwise sends the user to registration. onBindView binds the views, adds history
 * and add icons to the title bar and wires the dialogs; the add icon and the submit button both
 * open doubleDialog, whose two options lead to billing management or leaflet type selection. Each
 * onResume shows an upload prompt while the user has no school, and both of its buttons finish
 * this screen.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.DiffuseView;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.activity.UploadConstructorActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.DoubleSelectDialog;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.TagBean;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.util.SharedPf;

import java.util.List;

public class LeafletCollectionEmptyActivity extends BaseActivity {
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.diffuseView)
    DiffuseView diffuseView;
    @Bind(R.id.llEmpty)
    FrameLayout llEmpty;
    @Bind(R.id.btnSubmit)
    Button btnSubmit;
    /**
     * Option 0 opens the billing management empty screen and option 1 opens leaflet type
     * selection; either way this screen finishes.
     */
    DoubleSelectDialog doubleDialog;
    /**
     * 用户信息
     */
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    /**
     * Fetched once when the activity object is created; onResume reads this same reference.
     */
    private UserData userData = userInfo.getUserData();
    private List<TagBean> list;
    NewTipDialog newTipDialog;

    public static void showActivity(Activity context) {
        // A stored TEACHER_ID of -1 sends the user to RegisterActivity instead of opening this
        // screen.
        long mTeacherId = SharedPf.getInstance(context).getLong(Constansts.TEACHER_ID);
        if (mTeacherId != -1) {
            Intent intent = new Intent(context, LeafletCollectionEmptyActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        } else {
            RegisterActivity.showActivity(context);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent, and the diffuse animation is
        // restarted because the existing instance is reused.
        setIntent(intent);
        diffuseView.start();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_leaflet_collection_empty;
    }

    @Override
    public void onBindView() {
        // Must run before any bound field is used, as the lines below dereference baseTitleBar.
        ButterKnife.bind(this);
        baseTitleBar.addRightIcon(R.mipmap.icon_history);
        baseTitleBar.addRightIcon2(R.mipmap.bbzx_right_add_icon);
        doubleDialog = new DoubleSelectDialog(this);
        // Called after doubleDialog is constructed, since registListener installs the option
        // listener on it.
        registListener();
        // The left button finishes this screen without uploading; the right button opens
        // UploadConstructorActivity and also finishes it.
        newTipDialog = new NewTipDialog(this).setLeftText("暂不上传").setRightText("去上传")
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newTipDialog.dismiss();
                        finish();
                    }
                }).setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(LeafletCollectionEmptyActivity.this, UploadConstructorActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        newTipDialog.setContentText("您还没有所属的机构，请先上传门店资料，上传资料后无需审核立即体验");
    }

    private void registListener() {
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar baseTitleBar, int itemId) {
                switch (itemId) {
                    case R.id.left_layout:
                        finish();
                        break;
                    case R.id.right_layout://查看传单历史
                        Intent intent = new Intent(LeafletCollectionEmptyActivity.this, TaskListActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.right_layout2://创建
                        doubleDialog.show();
                        break;
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doubleDialog.show();
            }
        });
        doubleDialog.setOnItemOptListener(new DoubleSelectDialog.OnItemOptListener() {
            @Override
            public void onOpt(int which) {
                Intent intent = new Intent();
                switch (which) {
                    case 0:
                        BillingManageEmptyActivity.showActivity(LeafletCollectionEmptyActivity.this);
                        finish();
                        break;
                    case 1:
                        intent.setClass(LeafletCollectionEmptyActivity.this, SelectLeafletTypeActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        });
    }


    @Override
    public void initData() {
        // Starts the diffuse animation during data setup; onNewIntent starts it again when the
        // instance is reused.
        diffuseView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A school id of zero or less shows the prompt on every resume while it stays that way,
        // e.g. again after returning from another screen.
        if (userData.getSchoolId() <= 0) {//没有所属学校
            newTipDialog.show();
        }
    }

}
