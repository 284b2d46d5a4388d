/*
 * Shows a static tab with three fixed headings and tips, whose action button only shows a
 * not-supported toast. It reports page start and end to MobclickAgent in onResume and onPause.
 */
package com.seldevex.assistant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.umeng.analytics.MobclickAgent;

public class HomeBuyCourseFragment extends Fragment {
    private final String mPageName = "HomeBuyCourseFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_home_buy_course, null);

        TextView firstTv = (TextView) view.findViewById(R.id.bbzx_ta_first_tv);
        TextView firstTipTv = (TextView) view.findViewById(R.id.bbzx_ta_first_tip_tv);
        TextView secondTv = (TextView) view.findViewById(R.id.bbzx_ta_second_tv);
        TextView secondTipTv = (TextView) view.findViewById(R.id.bbzx_ta_second_tip_tv);
        TextView thirdTv = (TextView) view.findViewById(R.id.bbzx_ta_third_tv);
        TextView thirdTipTv = (TextView) view.findViewById(R.id.bbzx_ta_third_tip_tv);

        // The texts are set here in code rather than taken from the layout, so changing them means
        // editing these lines.
        firstTv.setText("分期学");
        firstTipTv.setText("上学零压力，微信申请学费分期");
        secondTv.setText("我出钱");
        secondTipTv.setText("低首付、低费率30分钟放款");
        thirdTv.setText("你赚钱");
        thirdTipTv.setText("招生门槛低，学员报名更主动");

        view.findViewById(R.id.bbzx_ta_activity_finish_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button starts nothing; it only shows a short toast.
                Toast.makeText(getActivity(), "暂不支持", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same mPageName, so start and end calls come
        // in matching pairs.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

}
