/*
 * A RelativeLayout that keeps a fixed aspect ratio. When both p_w and p_h are set to non-zero
 * values in XML, its width comes from the parent and its height is derived as width × p_h / p_w.
 * With either attribute left at 0, it measures as an ordinary RelativeLayout.
 */
package com.bridalix.queenbk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bridalix.queenbk.R;

public class ProportionRelativeLayout extends RelativeLayout {

	/** 布局宽高比例 */
	private int p_w, p_h;
	/** 当xml中没有设置p_w,p_h值时使用默认值 */
	private static final int default_w_h = 0;

	public ProportionRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// 获取自定义属性，第一个参数从R文件中获取，即自定义属性在xml中配置的属性
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ProportionRelativeLayout, defStyle, 0);
		p_w = ta.getInt(R.styleable.ProportionRelativeLayout_p_w, default_w_h);
		p_h = ta.getInt(R.styleable.ProportionRelativeLayout_p_h, default_w_h);
		ta.recycle();
	}

	public ProportionRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProportionRelativeLayout(Context context) {
		// No attributes are read here, so p_w and p_h remain 0 and the ratio is disabled.
		super(context);
	}

	/*
	 * 重写设定宽高的方法
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (p_w != default_w_h && p_h != default_w_h) {
			// 宽度取父布局给定的值，高度按 p_h/p_w 的比例由宽度算出
			setMeasuredDimension(
					getDefaultSize(0,
							widthMeasureSpec),
					getDefaultSize(0,
							heightMeasureSpec));
			int childWidthSize = getMeasuredWidth();
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
					MeasureSpec.EXACTLY);
			// The division is integer: a width of 720 with p_w 4 and p_h 3 gives 2160 / 4 = 540.
			// An UNSPECIFIED width spec makes getDefaultSize return 0, which zeroes the height
			// too.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(p_h
					* childWidthSize / p_w, MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
