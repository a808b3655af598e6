// Stand-in for the maker's location SDK listener (com.baidu.location.BDAbstractLocationListener).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
