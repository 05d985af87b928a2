/*
 * Keeps one shared manager for popup frames shown over an activity's content view. The add methods
 * build a PopupDialogFrame, show it, and push it onto a list whose length popupCount tracks, with
 * frameLy pointing at the newest frame. attach records the FrameLayout container and, when the
 * container changes, takes the current frame's view out of the old one. remove posts main-thread
 * work that hides the newest frame or all frames. Only when the list is empty does it tear down
 * frameLy and notify SdkManager.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog.PopupDialogFrame;

import java.util.ArrayList;
import java.util.List;

public class PopupFrameView {

    /**
     * volatile lets the double-checked lock in get publish a fully built instance to other
     * threads.
     */
    private static volatile PopupFrameView mInstance;
    private PopupDialogFrame frameLy;
    private FrameLayout mContainer;
    /**
     * Mirrors the list length after each add, so popupCount - 1 is the index of the newest frame.
     */
    private int popupCount = 0;
    private List<PopupDialogFrame> popupFrameLyList = new ArrayList<>();

    private PopupFrameView() {
    }

    /**
     * 获取浮窗唯一管理类
     */
    public static PopupFrameView get() {
        // The first check skips the lock once the instance exists. The second, inside the lock,
        // stops two racing threads from each creating one.
        if (mInstance == null) {
            synchronized (PopupFrameView.class) {
                if (mInstance == null) {
                    mInstance = new PopupFrameView();
                }
            }
        }
        return mInstance;
    }


    /**
     * 添加到全局
     */
    private void addViewToWindow(PopupDialogFrame frameLy) {
        if (mContainer == null) {
            return;
        }
        mContainer.addView(frameLy.getView());
    }

    /**
     * 构建悬浮窗布局参数
     *
     */
    private FrameLayout.LayoutParams getParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /***
     * 创建并显示新的弹窗
     */
    private void createPopup(int width, int height, String url, boolean shadeClose, boolean isAlpha, boolean closeBtn, String landscape, boolean closeDocker, IResult<String> handler) {
        // Locking on the singleton keeps frameLy, popupCount and the list consistent when add runs
        // from several threads.
        synchronized (this) {
                frameLy = new PopupDialogFrame();
                // The first argument is passed as null and a later one as an empty string; neither
                // is exposed through the public add methods.
                frameLy.showPopupDialog(null,width, height, url, shadeClose, isAlpha,closeBtn,landscape,closeDocker,"",handler);
                popupCount ++;
                popupFrameLyList.add(frameLy);
        }
    }

    /***
     * 获取当前activity的根容器
     * @param activity
     */
    private FrameLayout getActivityRoot(Activity activity) {
        // Returns null for a null activity or when the content view lookup or FrameLayout cast
        // throws. attach then treats that null as clearing the container.
        if (activity == null) {
            return null;
        }
        try {
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 添加popup界面
     * @param closeBtn 是否显示关闭按钮
     * @param landscape 屏幕方向
     * @param closeDocker 是否关闭悬浮球侧边栏
     */
    public PopupFrameView add(int width, int height, String url,boolean shadeClose, boolean isAlpha, boolean closeBtn, String landscape, boolean closeDocker)  {
            createPopup(width, height,url,shadeClose, isAlpha,closeBtn,landscape,closeDocker,null);
        return this;
    }

    public PopupFrameView add(int width, int height,String url,boolean shadeClose, boolean isAlpha,boolean closeBtn, String landscape, boolean closeDocker, IResult<String> handler) {
            createPopup(width, height,url,shadeClose, isAlpha,closeBtn,landscape,closeDocker,handler);
        return this;
    }

    /***
     * 绑定当前activity
     * @param activity 当前activity
     */
    public PopupFrameView attach(Activity activity) {
        attach(getActivityRoot(activity));
        return this;
    }

    /**
     * 跟根容器绑定
     *
     * @param container 根容器
     */
    public PopupFrameView attach(FrameLayout container) {
        // With no container or no frame yet there is no view to move, so only the container is
        // recorded. Passing null therefore forgets the old container.
        if (container == null || frameLy == null) {
            mContainer = container;
            return this;
        }
        // The frame's view already sits in this container, so the record and the view are left
        // untouched.
        if (frameLy.getView() != null && frameLy.getView().getParent() != null && frameLy.getView().getParent() == container) {
            return this;
        }
        //将弹窗view从原来的container中删除
        if (mContainer != null && frameLy.getView() != null && frameLy.getView().getParent() != null) {
            mContainer.removeView(frameLy.getView());
        }
        //记录新的根容器
        mContainer = container;
        return this;
    }

    /***
     * 删除view
     * @param isCloseAllView ture删除所有弹窗 false删除最新一条
     */
    public PopupFrameView remove(final boolean isCloseAllView) {
        // View changes must run on the main thread. The Runnable reads frameLy, the list and the
        // count when it runs, not when remove is called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (frameLy != null) {
                    if (popupFrameLyList.size() > 0) {
                        // The close-all path needs more than one listed popup. With exactly one,
                        // isCloseAllView true still takes the single-removal branch below.
                        if (isCloseAllView && popupFrameLyList.size() > 1) {
                            for (int i = 0; i < popupFrameLyList.size(); i++) {
                                if (ViewCompat.isAttachedToWindow(popupFrameLyList.get(popupCount - 1).getView()) && mContainer != null) {
                                    popupFrameLyList.get(popupCount - 1).onRemove();
                                    popupFrameLyList.get(popupCount - 1).getView().setVisibility(View.GONE);
                                    popupCount --;
                                }
                            }
                            // Afterwards the list and count are reset whether or not each view was
                            // attached.
                            popupFrameLyList.clear();
                            popupCount = 0;
                        } else {
                            // The newest popup is removed only if its view is attached and a
                            // container is recorded. Otherwise the list and count stay unchanged.
                            if (ViewCompat.isAttachedToWindow(popupFrameLyList.get(popupCount - 1).getView()) && mContainer != null) {
                                popupFrameLyList.get(popupCount - 1).onRemove();
                                popupFrameLyList.get(popupCount - 1).getView().setVisibility(View.GONE);
                                popupFrameLyList.remove(popupCount - 1);
                                popupCount --;
                            }
                        }
                    } else {
                        // An empty list with a frame still set means full teardown: callback,
                        // removal from the container, clearing frameLy, then
                        // SdkManager.removePopup(false).
                        frameLy.onRemove();
                        if (mContainer != null) {
                            mContainer.removeView(frameLy.getView());
                        }
                        frameLy = null;
                        SdkManager.removePopup(false);
                    }
                }
            }
        });
        return this;
    }



    /***
     * 隐藏当前弹窗
     */
    public PopupFrameView setVisibility() {
        // Hides only the newest frame. Its view stays in the container and the list, and
        // popupCount is unchanged.
        if (frameLy != null) {
            frameLy.getView().setVisibility(View.GONE);
        }
        return this;
    }

}
