/*
 * A top bar with a left slot, a center title and a right slot, built as a LinearLayout from an
 * inflated layout. The constructor reads the styled attributes into fields and then calls init,
 * which uses them to add an optional back button, set the divider's visibility and show the title.
 * The public add methods turn text or icon resources into TitleBarItem objects, and addItem,
 * createTitle, createIcon and createBack turn those into views. Every clickable wrapper and every
 * titled view sends its clicks to onClick, which passes the clicked view's id to the one
 * registered OnItemClickListener.
 */
package com.galvobex.teacher.assistant.utils.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;

public class BaseTitleBar extends LinearLayout implements View.OnClickListener {
    private LinearLayout leftLayout, centerLayout, rightLayout;
    private View dividerView;

    private boolean mShowBackBtn = false;
    private boolean mShowDivider = true;
    private int barItemPadding = 20;

    private String mLeftText;
    private String mTitleText;
    private String mActionText;

    private int mBarHeight;

    public BaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in TitleBarStyleable, so indices 0 to 6 must follow that
        // declared order. The default-style attribute is always baseTitleBarStyle, not the
        // defStyleAttr passed in.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarStyleable, R.attr.baseTitleBarStyle, R.style.toolBarStyle);
        mShowBackBtn = typedArray.getBoolean(0, true);

        mLeftText = typedArray.getString(1);
        mTitleText = typedArray.getString(3);
        mActionText = typedArray.getString(4);

        mShowDivider = typedArray.getBoolean(2, true);
        // The fallback values 44 and 20 are raw pixels, because getDimensionPixelSize returns its
        // default unchanged.
        mBarHeight = typedArray.getDimensionPixelSize(5, 44);
        barItemPadding = typedArray.getDimensionPixelSize(6, 20);
        typedArray.recycle();

        // init must run after the fields above are set, since it branches on mShowBackBtn,
        // mShowDivider and mTitleText.
        init();
    }

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // calls below can locate them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_base_title_bar_relative, this);

        leftLayout = (LinearLayout) findViewById(R.id.ll_left);
        centerLayout = (LinearLayout) findViewById(R.id.ll_center);
        rightLayout = (LinearLayout) findViewById(R.id.ll_right);

        dividerView = findViewById(R.id.v_line);

        if (mShowBackBtn) {
            // Here colorRes holds a color resource id, which createBack resolves. The text-based
            // methods below store an already-resolved color instead.
            addLeftBack(new TitleBarItem("返回", R.color.recharge, 16));
        }

        if (mShowDivider) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }

        // A null or empty title from attributes adds nothing, so the center stays empty until
        // addCenterText is called.
        if (!TextUtils.isEmpty(mTitleText)) {
            addCenterText(mTitleText);
        }

    }

    public void addLeftText(@StringRes int resTxt, @ColorRes int resColor) {
        addLeftItem(R.id.left_layout, new TitleBarItem(getContext().getString(resTxt), getContext().getResources().getColor(resColor), 16));
    }

    private void addLeftItem(int parentLayoutId, TitleBarItem item) {
        // The left slot holds one item: any earlier back button or text is removed first.
        leftLayout.removeAllViews();
        // Forces size 16 over whatever the item carried. The default direction 0 puts text before
        // the icon.
        item.setTextSize(16);
        addItem(leftLayout, parentLayoutId, item);
    }

    private void addLeftBack(TitleBarItem item) {
        leftLayout.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        // A minimum width of mBarHeight keeps the tap area at least as wide as the bar is high,
        // for example 44 px by 44 px.
        parent.setMinimumWidth(mBarHeight);
        parent.setPadding(0, 0, 0, 0);
        // Clicks on this wrapper reach the listener as left_layout.
        parent.setId(R.id.left_layout);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setLayoutParams(params);
        parent.setOnClickListener(this);

        leftLayout.addView(parent);

        // The 30 px left padding separates the back arrow from the screen edge.
        parent.addView(createBack(item, 30, R.style.ToolBarMenuTextStyle));
    }


    public void addCenterText(String titleText) {
        addCenterText(new TitleBarItem(R.id.center_text, titleText));
    }

    private void addCenterText(TitleBarItem item) {
        addCenterText(R.id.center_layout, item);

    }

    private void addCenterText(int parentLayoutId, TitleBarItem item) {
        item.setTextSize(18);
        centerLayout.removeAllViews();
        // The center container's own id is replaced, so a tap anywhere in it reports
        // center_layout. The title text has the id center_text and its own listener, so a tap on
        // the text reports center_text instead.
        centerLayout.setId(parentLayoutId);
        centerLayout.addView(createTitle(item, 0, R.style.ToolBarTitleStyle,0));
        centerLayout.setOnClickListener(this);
    }


    /**
     * The color is resolved here and stored as a ready color value, which createTitle applies
     * directly.
     */
    public void addRightText(@StringRes int resTxt, @ColorRes int resColor) {
        String text = getContext().getString(resTxt);
        addRightItem(new TitleBarItem(text, getContext().getResources().getColor(resColor), 16));
    }

    public void addRightIcon(@DrawableRes int resIcon) {
        addRightItem(new TitleBarItem(getCompatDrawable(resIcon)));
    }

    public void addRightText2(@StringRes int resTxt, @ColorRes int resColor) {
        String text = getContext().getString(resTxt);
        addRightItem2(new TitleBarItem(text, getContext().getResources().getColor(resColor), 16));
    }

    public void addRightIcon2(@DrawableRes int resIcon) {
        addRightItem2(new TitleBarItem(getCompatDrawable(resIcon)));
    }

    /**
     * Direction 1 puts the icon before the text. rightLayout is never cleared, so each call
     * appends another wrapper. Calling both addRightText and addRightIcon gives two wrappers that
     * both report right_layout.
     */
    private void addRightItem(TitleBarItem item) {
        item.setDirection(1);
        addRightItem(R.id.right_layout, item);
    }

    private void addRightItem2(TitleBarItem item) {
        item.setDirection(1);
        addRightItem(R.id.right_layout2, item);
    }

    private void addRightItem(int parentLayoutId, TitleBarItem item) {
        addItem(rightLayout, parentLayoutId, item);
    }

    private void addRightItem(int id, String actionText, @ColorRes int stateColorRes) {
        addRightItem(new TitleBarItem(id, actionText, stateColorRes));
    }


    /**
     * Wraps one item in a horizontal, centered LinearLayout whose id is the one passed in. That id
     * is what onClick reports for taps that no child with its own id takes. An item with neither
     * text nor icon still adds an empty, clickable wrapper.
     */
    private void addItem(ViewGroup parentLayout, int id, TitleBarItem item) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setMinimumWidth(mBarHeight);
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setLayoutParams(params);
        parent.setOnClickListener(this);

        parentLayout.addView(parent);

        if (item.getDirection() == 0) {
            // 先文字后图标
            if (!TextUtils.isEmpty(item.getText())) {
                // Padding sits on the outer side of each child. With barItemPadding 20, direction
                // 0 gives the text and the icon 20 px on the left, while direction 1 gives both 20
                // px on the right.
                parent.addView(createTitle(item, barItemPadding, R.style.ToolBarMenuTextStyle,0));
            }
            if (item.getIcon() != null) {
                parent.addView(createIcon(item, barItemPadding, 0));
            }
        } else {
            // 先图标后文字
            if (item.getIcon() != null) {
                parent.addView(createIcon(item, 0, barItemPadding));
            }
            if (!TextUtils.isEmpty(item.getText())) {
                parent.addView(createTitle(item, 0, R.style.ToolBarMenuTextStyle,barItemPadding));
            }
        }

    }

    private ImageView createIcon(TitleBarItem item, int paddingLeft, int paddingRight) {
        ImageView iv = new ImageView(getContext());
        // An id of 0 means no id is set. The ImageView gets no listener, so its taps fall through
        // to the wrapper.
        if (item.getId() != 0) {
            iv.setId(item.getId());
        }
        iv.setImageDrawable(item.getIcon());
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setPadding(paddingLeft, 0, paddingRight, 0);
        return iv;
    }

    private TextView createTitle(TitleBarItem item, int paddingLeft, int styleRes,int paddingRight) {
        TextView tv = new TextView(getContext());
        if (item.getId() != 0) {
            tv.setId(item.getId());
            // A text with an id takes its own clicks, so the listener receives this id rather than
            // the wrapper's.
            tv.setOnClickListener(this);
        }
        tv.setTextAppearance(getContext(), styleRes);
        // colorRes is applied as a color value and wins over stateColorRes. stateColorRes is
        // resolved as a color-state-list resource, and with both at 0 the style's color remains.
        if (item.getColorRes() != 0) {
            tv.setTextColor(item.getColorRes());
        } else if (item.getStateColorRes() != 0) {
            tv.setTextColor(getContext().getResources().getColorStateList(item.getStateColorRes()));
        }

        // A size of 0 keeps the size from styleRes. Other values are taken as sp by setTextSize.
        if (item.getTextSize() != 0) {
            tv.setTextSize(item.getTextSize());
        }
        tv.setPadding(paddingLeft, 0, paddingRight, 0);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setSingleLine(true);
        tv.setText(item.getText());
        return tv;
    }

    private TextView createBack(TitleBarItem item, int paddingLeft, int styleRes) {
        TextView tv = new TextView(getContext());
        tv.setTextAppearance(getContext(), styleRes);
        tv.setCompoundDrawablePadding(5);
        Drawable drawable = getCompatDrawable(R.mipmap.bbzx_ta_back_icon);
        // setCompoundDrawables draws nothing unless bounds are set, so the arrow's minimum size is
        // used as its bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        // Unlike createTitle, this treats colorRes as a resource id, which matches the value init
        // passes in.
        tv.setTextColor(getContext().getResources().getColor(item.getColorRes()));
        tv.setPadding(paddingLeft, 0, 0, 0);
        tv.setTextSize(16);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setSingleLine(true);
        tv.setText(item.getText());
        return tv;
    }

    private Drawable getCompatDrawable(@DrawableRes int drawableResId) {
        return ContextCompat.getDrawable(getContext(), drawableResId);
    }

    private OnItemClickListener onItemClickListener;

    @Override
    public void onClick(View view) {
        // Clicks arriving before a listener is set are dropped. Because the field is read at click
        // time, the listener can be set before or after items are added.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view.getId());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseTitleBar bar, @IdRes int viewId);
    }

}
