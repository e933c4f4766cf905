/*
 * Base screen for choosing a share target, built on FakeActivity. A caller supplies platforms, the
 * anchor view and share params through setters before showing it. cancel only raises a flag that
 * subclasses can check, and finishing drops the cache before normal teardown.
 */
package com.sydaro.parking.share;

import android.view.View;

import cn.sharesdk.framework.Platform;

import com.mob.tools.FakeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享界面
 */
public class ShareActivity extends FakeActivity {

    /**
     * Set by cancel and never reset here, so a cancelled instance stays cancelled.
     */
    protected boolean cancelled;

    private ArrayList<Object> cache;
    protected List<Platform> platforms;
    protected View anchorView;
    protected HashMap<String, Object> params;

    public void cancel() {
        cancelled = true;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public void setPlatforms(List<Platform> platforms) {
        this.platforms = platforms;
    }

    @Override
    public boolean onFinish() {
        cache = null;
        return super.onFinish();
    }
}
