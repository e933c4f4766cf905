package com.sydaro.parking.status;

import android.content.Context;
import android.view.View;

/**
 * Lets status views be swapped into the place of some content view; StatusViewManager only talks
 * to this interface.
 */
public interface PlaceholderHost{
    /**
     * 返回上下文环境
     *
     * @return
     */
    Context getContext();

    /**
     * 加载占位的view
     *
     * @param layoutRes
     * @return
     */
   View inflate(int layoutRes);

    /**
     * 恢复内容视图
     */
    void restore();

    /**
     * 显示指定的view
     *
     * @param view
     */
    void show(View view);

}
