// Stand-in for the MyHttpUtils library (not served on Maven Central): only the members this app calls.
package com.hdl.myhttputils;

public interface CommCallback<T> {
    void onSucess(T data);

    void onFailed(String msg);
}
