/* Stand-in for an obfuscated GridView subclass of a library that can't be had: a plain GridView. */
package com.b.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class a_2 extends GridView {

	public a_2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
