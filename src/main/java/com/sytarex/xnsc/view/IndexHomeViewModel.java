/*
 * Exposes a String LiveData that a background thread fills, either with a given JSON string or
 * with the body of a POST to url with mapParam. Each setParam call makes a new MutableLiveData, so
 * callers must call getText after it. The four-argument overload only stores its arguments and
 * starts no thread.
 */
package com.sytarex.xnsc.view;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;

import java.util.HashMap;
import java.util.Map;

public class IndexHomeViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    FragmentManager fm;

    //回写数据用
    Context context;
    private Thread mThread;
    private String url="";
    //    分页数据的参数
    Map<String,String> mapParam=new HashMap<>();

    /**
     * The string is posted as it is, with no request.
     */
    public void setParam(String strJson){
        mText = new MutableLiveData<>();

        mThread = new Thread(new MyDataThread(strJson));
        mThread.start();
    }

    public void setParam(String url,  Map<String,String> mapParam){
        this.url=url;
        this.mapParam =mapParam;

        mText = new MutableLiveData<>();

        mThread = new Thread(new MyDataThread(null));
        mThread.start();
    }

    /**
     * Stores context and fm too, but fetches nothing.
     */
    public void setParam(String url, Context context, FragmentManager fm, Map<String,String> mapParam){
        this.url=url;

        this.context=context;
        this.fm=fm;
        this.mapParam =mapParam;

        mText = new MutableLiveData<>();
    }

    /**
     * Returns null before the first setParam call.
     */
    public LiveData<String> getText() {
        return mText;
    }

    private class MyDataThread implements Runnable {
        /**
         * Null selects the network path in run.
         */
        String innerJson=null;
        // The LiveData of the setParam call that started this thread, not a later one.
        final MutableLiveData<String> text = mText;

        MyDataThread(String innerJson) {
            this.innerJson=innerJson;
        }

        public void run() {
            Looper.prepare();
            try {
                if(innerJson !=null) {
                    // postValue is used because this runs off the main thread, where setValue
                    // throws.
                    text.postValue(innerJson);
                }else{
                    String strJson=CommuniAction.getHttpBackStrJson(url, mapParam,CommDictAction.METHOD_POST);
                    text.postValue(strJson);
                }
            } catch (Exception e) {
                // On failure nothing is posted and observers see no value.
                e.printStackTrace();
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }
}
