package com.zalnevex.utils;

import java.util.List;

public interface OnPermission {

    // granted: the permissions granted; isAll: every requested permission was granted
    void hasPermission(List<String> granted, boolean isAll);

    // denied: the permissions refused; quick: refused for good ("don't ask again"), the system dialog no longer shows
    void noPermission(List<String> denied, boolean quick);
}
