/*
 * Stand-in for the CountryCodePicker view of com.rilixtech, which no registry serves here: the
 * app's calls (getDefaultCountryCode, setCountryForPhoneCode, getSelectedCountryCode) are handed
 * on to com.hbb20's CountryCodePicker, which does that work.
 */
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;

public class CountryCodePicker extends com.hbb20.CountryCodePicker {

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
