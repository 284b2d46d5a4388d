/*
 * Card screen whose two buttons route the user by login state. Both read the stored teacher id and
 * send users with -1 to registration. The first otherwise opens the intention-student screen; the
 * second opens the student card when the user's school id is positive, else the upload screen.
 * ButterKnife binds bannaerIv in onCreateView and releases it in onDestroyView.
 */
package com.seldevex.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.activity.IntentionStudentActivity;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.activity.StudentCardActivity;
import com.seldevex.assistant.activity.UploadConstructorActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.util.SharedPf;

public class HomeAppCardFragment extends Fragment{
    /**
     * Host activity saved in onAttach and passed to StudentCardActivity.showActivity.
     */
    Activity activity;
    @Bind(R.id.bannaer_iv)
    ImageView bannaerIv;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_appcard, null);
        // Must run after inflation so bannaerIv refers to this view; onDestroyView unbinds it.
        ButterKnife.bind(this, view);
        view.findViewById(R.id.all_col_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long id = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
                if (id != -1) {
                    startActivity(new Intent(getActivity(), IntentionStudentActivity.class));
                } else {
                    RegisterActivity.showActivity(getActivity());
                }
            }
        });
        view.findViewById(R.id.bbzx_ta_activity_finish_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Read before the login check; it is used only in the branch where a teacher id is
                // stored.
                UserData userData = MyUserInfo.getInstance().getUserData();
                long id = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
                if(id == -1){
                    startActivity(new Intent(getActivity(),RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open,
                            R.anim.activity_close);
                }else{
                    Intent intent = new Intent();
                    // A positive school id opens the student card; zero or negative opens the
                    // upload screen.
                    if(userData.getSchoolId() > 0){
                        StudentCardActivity.showActivity(activity);
                    }else{
                        startActivity(new Intent(getActivity(), UploadConstructorActivity.class));
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears bannaerIv so the fragment does not hold the destroyed view.
        ButterKnife.unbind(this);
    }
}
