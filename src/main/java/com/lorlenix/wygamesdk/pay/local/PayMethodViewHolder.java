/*
 * Holds the views of one pay method row so that the adapter looks them up once per inflated row
 * and then reuses them.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PayMethodViewHolder {
    RelativeLayout root;
    TextView titleText;
    TextView extend1Text;
    TextView extend2Text;
    TextView extend3Text;
    LinearLayout extendLayout;
    ImageView leftIcon;
    ImageView rightIcon;
}
