// Stand-in for the maker's cross-promotion SDK (com.velrevik.Promotr): it does nothing.
package com.velrevik;

import android.content.Context;

public class Promotr {

    public Promotr(Context context) {
    }
}
