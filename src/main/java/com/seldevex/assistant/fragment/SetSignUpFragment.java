/*
 * Shows a sign-up button whose label, contact mobile and sign-up requirement come from "setButton"
 * CircleEventbus events. Tapping the button or the bottom settings area opens SetButtonActivity
 * with those values as extras. Event registration spans from onCreateView to onDestroyView.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.activity.SetButtonActivity;
import com.seldevex.assistant.eventbus.CircleEventbus;

import de.greenrobot.event.EventBus;

public class SetSignUpFragment extends Fragment implements View.OnClickListener{
    private Button signUpBtn;
    private String buttonName;
    private String adviceMobile;
    private String signupRequire;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_set_sign_up, null);
        signUpBtn = (Button) view.findViewById(R.id.sign_up_btn);
        View setSignUp = view.findViewById(R.id.bottom_sign_up_set_ll);
        setSignUp.setOnClickListener(this);
        signUpBtn.setOnClickListener(this);
        return view;
    }

    /**
     * All three values are stored even when the name is empty; only the label update is skipped
     * then, and the next click still forwards them.
     */
    public void onEventMainThread (CircleEventbus event) {
        if ("setButton".equals(event.getMsg())) {
            buttonName = event.getButtonName();
            adviceMobile = event.getAdviceMobile();
            signupRequire = event.getSignupRequire();
            if (!TextUtils.isEmpty(buttonName)) {
                setBtnName();
            }
        }
    }

    /**
     * Names of three or four characters are split after the second character onto two lines, so
     * "ABC" becomes "AB" over "C" and "ABCD" becomes "AB" over "CD". Names of one or two
     * characters are shown as they are. Longer names leave the current label unchanged.
     */
    private void setBtnName () {
        if (buttonName.length() > 2) {
            if (buttonName.length() == 3) {
                String firstName = buttonName.substring(0, 2);
                String secondName = buttonName.substring(2, buttonName.length());
                signUpBtn.setText(firstName +"\n" + secondName);
            } else if (buttonName.length() == 4) {
                String firstName = buttonName.substring(0, 2);
                String secondName = buttonName.substring(2, buttonName.length());
                signUpBtn.setText(firstName +"\n" + secondName);
            }
        } else {
            signUpBtn.setText(buttonName);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Both views open the same screen; if no event has arrived yet, all three extras are null.
        switch (view.getId()) {
            case R.id.sign_up_btn:
            case R.id.bottom_sign_up_set_ll:
                Intent intent = new Intent(getActivity(), SetButtonActivity.class);
                intent.putExtra("adviceMobile",adviceMobile);
                intent.putExtra("signupRequire",signupRequire);
                intent.putExtra("btnName",buttonName);
                getActivity().startActivity(intent);
                break;
        }
    }
}
