/*
 * Builds a javascript: URL string that, when loaded into a page, finds the first element matching
 * each of three class selectors and one id and detaches it from its parent.
 */
package com.renlabex.shoprebate.util;

public class AdRemovalScript {

    public static String getScript() {
        String detailScript = "";
        // Each statement declares its own variable and null-checks it, so an element missing from
        // the page is skipped and the statements after it still run.
        detailScript += "var adDiv0=document.getElementsByClassName('smart-banner-1-8 " +
                "smart-banner-top')[0];if(adDiv0 != null)adDiv0.parentNode.removeChild(adDiv0);";
        detailScript += "var adDiv1=document.getElementById('app_top_flag');" +
                "if(adDiv1 != null)adDiv1.parentNode.removeChild(adDiv1);";
        detailScript += "var adDiv2=document.getElementsByClassName('smart-banner-1-8 " +
                "smart-banner-bottom')[0];if(adDiv2 != null)adDiv2.parentNode.removeChild(adDiv2);";
        detailScript += "var adDiv3=document.getElementsByClassName('smart-banner-1-8__inner')[0];" +
                "if(adDiv3 != null)adDiv3.parentNode.removeChild(adDiv3);";

        return "javascript:" + detailScript;
    }
}
