// Stand-in for the country picker's CountryPickerListener (com.mukesh.countrypicker), not served
// here: told which country was chosen.
package com.mukesh.countrypicker.interfaces;

public interface CountryPickerListener {
    /** flagDrawableResID is 0 here: the stand-in has no flags. */
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
